/*
 * Backs a list of authorized users, one inflated row per user showing full name, email and
 * identification number. Each row's edit button serializes that user to JSON with Jackson and
 * builds an intent for EditAuthUserActivity. The intent is started only when the held activity,
 * cast to AuthorizedUserActivity, approves it through validation. If the cast or validation
 * throws, the exception is printed and nothing opens. initDialog is independent of the rows and
 * shows a confirmation dialog whose send button only displays a success toast.
 */
package com.solbenix.myaeroII.adapters;

import Commons.Commons_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.AuthorizedUserActivity;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.EditAuthUserActivity;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import model.user.AuthorizedUser;

import utils.Utils;

public class AuthorizedUserAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflator;
    private List<AuthorizedUser> authorized_users;
    private Activity activity;
    AuthorizedUserActivity oneUp = null;

    public AuthorizedUserAdapter(Context context, List<AuthorizedUser> authorized_users, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.layoutInflator = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // The list is kept by reference, so changes the caller makes to it show up once the
        // adapter is notified.
        this.authorized_users = authorized_users;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return authorized_users.size();
    }

    @Override
    public Object getItem(int position) {
        return authorized_users.get(position);
    }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Utils utils = new Utils();
        // The signed-in user's language is reapplied on every row, which requires
        // BaseActivity.getAeroUser() to be non-null when the list draws.
        utils.setAppLanguage(BaseActivity.getAeroUser().getLanguage(), context);

        final AuthorizedUser authorizedUser = authorized_users.get(position);
        // A new row is inflated on every call and the recycled view passed in is ignored, so fonts
        // are applied to each fresh row.
        view = layoutInflator.inflate(R.layout.authorized_user_item, null);
        if (view != null) {
            Commons_2.overrideFonts(context, view, R.string.font, R.string.font_bold);
        }
        final View prealert_layout = view.findViewById(R.id.base_layout);
        view.setTag(prealert_layout);

        ((TextView) view.findViewById(R.id.name)).setText(authorizedUser.getName().getFirst() + " " + authorizedUser.getName().getMiddle() + "  " + authorizedUser.getName().getLast());
        ((TextView) view.findViewById(R.id.email_field)).setText(authorizedUser.getEmail().toString());
        ((TextView) view.findViewById(R.id.id_field)).setText(authorizedUser.getIdentification().getNumber());

        view.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EditAuthUserActivity.class);
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    // If serialization fails the stack trace is printed and the intent goes on
                    // without the "editAuthUser" extra.
                    intent.putExtra("editAuthUser", objectMapper.writeValueAsString(authorizedUser));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                intent.putExtra("loginValidator", "loginValidator");
                // FLAG_ACTIVITY_NEW_TASK allows startActivity to work even when the stored context
                // is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // The hosting AuthorizedUserActivity decides whether editing may proceed; a
                    // false result silently drops the intent.
                    boolean canDoIt = ((AuthorizedUserActivity)getActivity()).validation(intent);
                    if (canDoIt == true){
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return view;
    }

    /**
     * The dialog is built on the context passed in, not on the adapter's stored context, so a
     * caller can anchor it to any activity.
     */
    public void initDialog(Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.profile_generate_password));
        builder.setMessage(""+mContext.getResources().getString(R.string.profile_are_you_sure_send));

        builder.setPositiveButton(mContext.getResources().getString(R.string.profile_send_mail), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The positive button only reports success with a long green toast; nothing else
                // happens in this handler.
                Commons_2.AeroToast(mContext,mContext.getResources().getString(R.string.profile_succ_an_emai), Toast.LENGTH_LONG, R.color.green);
            }
        });

        builder.setNegativeButton(mContext.getResources().getString(R.string.global_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling dismisses the dialog and triggers any cancel listener, of which none
                // is set here.
                dialog.cancel();
            }
        });

        builder.show();
    }
}
