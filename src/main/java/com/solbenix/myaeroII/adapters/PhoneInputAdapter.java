/*
 * Shows the user's phones as editable rows, each displaying a type label, country code and number,
 * with an edit button that opens a dialog for a new number. getView reuses recycled rows through a
 * ViewHolder stored as the row tag. Confirming the dialog splits the typed text into a country
 * code and a number and writes both into the Phones object in the list. It then calls
 * notifyDataSetChanged so the list redraws from the changed data. The list passed to the
 * constructor is modified in place, so the caller sees the edits without a separate callback.
 */
package com.solbenix.myaeroII.adapters;

import Commons.Commons_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solbenix.myaeroII.R;

import java.util.List;

import response.Profile.Phones;

/**
 * Adapter of the editable phones list.
 */
public class PhoneInputAdapter extends BaseAdapter {
    public Handler handler;
    /* Context used to access all the context related to the Application.*/
    private Context context;
    /* The obects that "inflates" the ListView item.*/
    private LayoutInflater layoutInflator;
    /*The Activity that called the adapter .*/
    private Activity Linker = null;
    private List<Phones> products;
    private int lastFocussedPosition = -1;

    /**
     * Constructor que carga la lista de telefonos.
     *
     * @param context context del activity.
     * @param items   telefonos a mostrar.
     */
    public PhoneInputAdapter(Context context, List<Phones> items,
                             Activity l) {
        // The Handler is bound to the thread that runs the constructor.
        this.handler = new Handler();
        this.context = context;
        layoutInflator = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Linker = l;
        products = items;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // variable for gettings and setting data when building the list.
        Phones tempValues;
        // Initializing variables.
        View row;
        ViewHolder holder;

        // A new row is built only when nothing can be recycled, and the holder caches its views so
        // later calls skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();

            row = layoutInflator.inflate(R.layout.phone_input_line, null);

            // Setting fonts.
            if (row != null) {
                Commons_2.overrideFonts(context, row, R.string.font, R.string.font_bold);
            }
            holder.phoneDescription = (TextView) row.findViewById(R.id.textview_home_phone_descriptor);
            holder.countryCode = (TextView) row.findViewById(R.id.edittext_country_code);
            holder.phoneBody = (TextView) row.findViewById(R.id.edittext_phone_body);
            holder.edit = (Button) row.findViewById(R.id.btn_edit);

            row.setTag(holder);
        } else {
            // Recycled rows must come from this adapter, since the tag is cast to ViewHolder.
            holder = (ViewHolder) convertView.getTag();
            row = convertView;
        }
        holder.ref = position;

        // Setting all values in listView.
        tempValues = products.get(position);

        // All three fields and the listener are reassigned on every call, so a recycled row never
        // shows or edits another position's phone.
        holder.phoneDescription.setText(context.getString(R.string.profile_phone_description, tempValues.getTypeName()));
        holder.countryCode.setText(tempValues.getCountryCode());
        holder.phoneBody.setText(tempValues.getNumber());

        //Set onClickListener for edit phone number button.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.profile_massage_edit_phone));

                // The dialog's input starts empty rather than holding the current number.
                final EditText input = new EditText(context);
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                builder.setView(input);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Get number text.
                        String numberText = input.getText().toString().trim();
                        String code = "";
                        // Text longer than 8 characters is split after its third character, so
                        // "12345678901" gives code "123" and number "45678901". Text of 8
                        // characters or fewer becomes the whole number with an empty country code,
                        // which clears the previous code.
                        if (numberText.length() > 8) {
                            //Split the text in country code and number.
                            code = numberText.substring(0, 3);
                            numberText = numberText.substring(3);
                        }
                        // position is the one captured when this row was last bound, and the
                        // listener is replaced at each bind, so it addresses the phone the row is
                        // showing.
                        products.get(position).setNumber(numberText);
                        products.get(position).setCountryCode(code);
                        // The redraw makes getView re-read the edited Phones object for the
                        // affected row.
                        notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the dialog without touching the list.
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });

        // Returning Row (item) for the list.
        return row;
    }

    /**
     * Internal class for Row Lazy Loading.
     */
    private class ViewHolder {
        int ref;
        TextView phoneDescription;
        TextView countryCode;
        TextView phoneBody;
        Button edit;
    }
}
