/*
 * Fragment that shows status messages for the prealert flow. Its toStyle switch sets the message
 * text and picks either the plain message or the manual-prealert panel. Only ERROR shows the
 * manual panel; every other style hides it. That panel's button logs an event and opens
 * PrealertAeroPurchaseArrival. PrealertCreated additionally logs a success event through the host
 * BaseActivity.
 */
package com.solbenix.myaeroII.fragments.AmazonPrealertFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.PrealertAeroPurchaseArrival;

public class PrealertMessageViewer extends Fragment {

    /**
     * Each constant selects one case in toStyle. ERROR is the only one that reveals the manual
     * panel.
     */
    public enum StyleView {
        ChooseOrder,
        PrealertCreated,
        ERROR,
        ORDERSLIST,
        PostAlertCreated,
        PostAlertError
    }

    /**
     * The views are bound in onCreateView. A toStyle call made before that reaches a null field,
     * and its catch only prints the exception, so nothing on screen changes.
     */
    private TextView message = null;
    private Button prealert_solbenix;
    private LinearLayout prealert_manual;
    private TextView message_prealert = null;

    public PrealertMessageViewer() {
        //Constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_prealert_message_viewer, container, false);
        message = (TextView) rootView.findViewById(R.id.textview_message);
        prealert_solbenix = (Button) rootView.findViewById(R.id.btn_prealert);
        prealert_manual = (LinearLayout) rootView.findViewById(R.id.prealert_manual);
        message_prealert = (TextView) rootView.findViewById(R.id.message);
        // Offers manual prealerting when the automatic attempt reports an error.
        prealert_solbenix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BaseActivity baseActivity = (BaseActivity)getActivity();
                if (baseActivity != null) {
                    try {
                        // Logging is skipped without a user, and any logging failure is only
                        // printed, so navigation always follows.
                        if (BaseActivity.getAeroUser() != null)
                        baseActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(),getString(R.string.prealert_amazon_ebay_to_manual_prealert));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(getActivity(), PrealertAeroPurchaseArrival.class);
                // The activity is started with a new-task flag, the same way the other fragments
                // launch their screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        return rootView;
    }

    //Overload method toStyle
    /**
     * Method toStyle will define which type of view to present when triggered
     * @Param style, coming from enum StyleView
     *
     * @StyleView.ChooseOrder: message with text choose order
     * @StyleView.PrealertCreated: message with text Success
     */
    public void toStyle(StyleView style) {

        // The whole switch is inside the try, so a failure in any case, including logging, is
        // printed rather than thrown to the host.
        try {
            switch (style) {

                case ChooseOrder:
                    message.setVisibility(View.VISIBLE);
                    message.setText(getString(R.string.prealert_choo_one_of));
                    prealert_manual.setVisibility(View.GONE);
                    break;

                // The plain message is hidden while the manual panel shows the create-error text
                // beside its button.
                case ERROR:
                    message.setVisibility(View.GONE);
                    prealert_manual.setVisibility(View.VISIBLE);
                    message_prealert.setText(getString(R.string.prealert_err_create));
                    break;
                case ORDERSLIST:
                    message.setVisibility(View.VISIBLE);
                    prealert_manual.setVisibility(View.GONE);
                    message.setText(getString(R.string.prealert_go_to_your_orders));
                    break;

                // Shows the success text and also logs the prealert-created event when a host and
                // user are present.
                case PrealertCreated:
                    message.setVisibility(View.VISIBLE);
                    prealert_manual.setVisibility(View.GONE);
                    message.setText(getString(R.string.prealert_success_message));
                    BaseActivity baseActivity = (BaseActivity)getActivity();
                    if (baseActivity != null) {
                        try {
                            if (BaseActivity.getAeroUser() != null)
                            baseActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(),getString(R.string.prealert_amazon_prealert_created));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // The postalert outcomes reuse the plain message; the error case shows no
                // manual-prealert option, unlike ERROR.
                case PostAlertCreated:
                    message.setVisibility(View.VISIBLE);
                    prealert_manual.setVisibility(View.GONE);
                    message.setText(getString(R.string.postalert_success_message));
                    break;

                case PostAlertError:
                    message.setVisibility(View.VISIBLE);
                    prealert_manual.setVisibility(View.GONE);
                    message.setText(getString(R.string.postalert_error_message));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
