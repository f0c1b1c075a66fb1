/*
 * Shows four notification switches tied to the inherited profileData. onCreate sets up the toolbar
 * and fonts, copies the current preferences into the switches, and only then attaches the
 * listeners, so the initial setChecked calls trigger no updates. Each change writes the new value
 * into profileData's notification preferences and calls callUpdateServiceReport. Push and SMS are
 * kept mutually exclusive. Back and up navigation both finish the activity.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;

import com.solbenix.myaeroII.R;
import com.kyleduo.switchbutton.SwitchButton;

public class NotificationsManager extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // This relies on the toolbar installed just above as the support action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Commons_2.overrideFonts(NotificationsManager.this, findViewById(R.id.notifications_manager_container), R.string.font, R.string.font_bold);

        updateViewFromProfileData();

        setOnClickEvents();
    }

    private void updateViewFromProfileData() {
        // Without profile data, every switch keeps its state from the layout.
        if (profileData != null) {
            SwitchButton switch_PushNotification = (SwitchButton) findViewById(R.id.sb_text);
            SwitchButton switch_smsNotification = (SwitchButton) findViewById(R.id.sb_text2);
            SwitchButton switch_NotifyPromotion = (SwitchButton) findViewById(R.id.sb_text3);
            SwitchButton switch_NotifyPackageStatus = (SwitchButton) findViewById(R.id.sb_text4);

            // sb_text and sb_text2 map to mobile push and SMS, sb_text3 to promotions and sb_text4
            // to status alerts; setOnClickEvents uses the same ids.
            switch_PushNotification.setChecked(profileData.getProfileInformation().getNotificationsPreferences().getMobileNotification().getPush());
            switch_smsNotification.setChecked(profileData.getProfileInformation().getNotificationsPreferences().getMobileNotification().getSms());
            switch_NotifyPromotion.setChecked(profileData.getProfileInformation().getNotificationsPreferences().getPromotions());
            switch_NotifyPackageStatus.setChecked(profileData.getProfileInformation().getNotificationsPreferences().getStatusAlerts());
        }
    }


    private void setOnClickEvents() {

        // These two are final because each one's listener changes the other.
        final SwitchButton switch_PushNotification = (SwitchButton) findViewById(R.id.sb_text);
        final SwitchButton switch_SMSNotification = (SwitchButton) findViewById(R.id.sb_text2);
        SwitchButton switch_NotifyPromotion = (SwitchButton) findViewById(R.id.sb_text3);
        SwitchButton switch_NotifyPackageStatus = (SwitchButton) findViewById(R.id.sb_text4);

        switch_PushNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (profileData != null) {

                    // Turning push on clears SMS in the model and, if SMS was checked, unchecks
                    // its switch, whose listener then runs with false and sends its own update
                    // before push is stored. Turning push off leaves SMS untouched.
                    if (b) {
                        profileData.getProfileInformation().getNotificationsPreferences().getMobileNotification().setSms(!b);
                        switch_SMSNotification.setChecked(!b);
                    }

                    profileData.getProfileInformation().getNotificationsPreferences().getMobileNotification().setPush(b);

                    callUpdateServiceReport();
                }
            }
        });


        switch_SMSNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (profileData != null) {

                    // Mirror of the push rule: turning SMS on turns push off, both in the model
                    // and on screen.
                    if (b) {
                        profileData.getProfileInformation().getNotificationsPreferences().getMobileNotification().setPush(!b);
                        switch_PushNotification.setChecked(!b);
                    }
                    profileData.getProfileInformation().getNotificationsPreferences().getMobileNotification().setSms(b);
                    callUpdateServiceReport();
                }

            }
        });

        switch_NotifyPromotion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (profileData != null)
                {
                    profileData.getProfileInformation().getNotificationsPreferences().setPromotions(b);
                    callUpdateServiceReport();
                }
            }
        });

        switch_NotifyPackageStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (profileData != null) {
                    profileData.getProfileInformation().getNotificationsPreferences().setStatusAlerts(b);
                    callUpdateServiceReport();
                }
            }
        });
    }

    /**
     * The profile menu item and this screen's layout, supplied as overrides of BaseActivity.
     */
    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_profile;
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_notifications_manager;
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling the parent's back handling.
        this.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes first, then returns the default up-navigation result.
        this.finish();
        return super.onSupportNavigateUp();
    }
}
