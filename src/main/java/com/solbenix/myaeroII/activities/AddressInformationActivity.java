/*
 * Displays the signed-in user's full name and box address (two lines, city, state, zip code and
 * phone) as read-only text. onCreate sets up the toolbar, binds the seven TextViews to fields,
 * fills them through loadProfileInfo, logs a screen event and then applies fonts. The fields must
 * be bound before loadProfileInfo runs, or its setText calls would have no views to write to.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.solbenix.myaeroII.R;

public class AddressInformationActivity extends BaseActivity {

    private TextView txt_fullname;
    private TextView txt_line1;
    private TextView  txt_line2;
    private TextView  txt_city;
    private TextView  txt_state;
    private TextView txt_zipcode;
    private TextView  txt_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        txt_fullname = (TextView) findViewById(R.id.txt_fullname);
        txt_line1 = (TextView) findViewById(R.id.txt_line1);
        txt_line2 = (TextView) findViewById(R.id.txt_line2);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_state = (TextView) findViewById(R.id.txt_state);
        txt_zipcode = (TextView) findViewById(R.id.txt_zipcode);
        txt_phone = (TextView) findViewById(R.id.txt_phone);
        loadProfileInfo();

        try {
            if ( getAeroUser() != null )
                logEvents(getAeroUser().getAccountNumber(),getString(R.string.profile_personal_information_0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Commons_2.overrideFonts(this,this.findViewById(R.id.personal_information_container),R.string.font,R.string.font_bold);

    }


    /**
     * Each piece is optional: the name is set only when it is non-empty, and the six address views
     * only when a box address exists, so missing data leaves the layout's default text.
     * getAeroUser() is called again for every field. Any exception stops the fill, and the views
     * not yet reached keep their old text.
     */
    private void loadProfileInfo() {
        try {
            if (getAeroUser() != null) {

                if (!TextUtils.isEmpty(getAeroUser().getClientFullName())) {
                    txt_fullname.setText(getAeroUser().getClientFullName());
                }
                if (getAeroUser().getUserBoxAddress() != null) {

                    txt_line1.setText(getAeroUser().getUserBoxAddress().getLine1());
                    txt_line2.setText(getAeroUser().getUserBoxAddress().getLine2());
                    txt_city.setText(getAeroUser().getUserBoxAddress().getCity());
                    txt_state.setText(getAeroUser().getUserBoxAddress().getState());
                    txt_zipcode.setText(getAeroUser().getUserBoxAddress().getZipcode());
                    txt_phone.setText(getAeroUser().getUserBoxAddress().getPhone());

                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }



    /**
     * Back closes every activity in this task and removes the task from the recents list, while
     * the other screens here only finish themselves.
     */
    @Override
    public void onBackPressed() {
        finishAndRemoveTask();
        finish();
    }
    /**
     * The toolbar up arrow finishes only this activity, unlike back above.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Layout that holds the seven text views bound in onCreate.
     */
    @Override
    int getContentViewId() {
        return R.layout.activity_address_information;
    }

    /**
     * Returns the profile menu item id, shared with the other profile screens.
     */
    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_profile;
    }
}
