/*
 * Sets up the settings screen inside the shell that BaseActivity provides. The subclass supplies
 * its layout and the bottom menu item to highlight. onCreate gives the toolbar an up arrow and no
 * title, applies the regular and bold app fonts to the container, and makes the notifications row
 * open its own screen.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.solbenix.myaeroII.R;

/**
 * General settings opened from the profile. Its notifications row opens NotificationsManager.
 */
public class SettingsAndNotifications extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Commons_2.overrideFonts(SettingsAndNotifications.this, findViewById(R.id.settings_and_notifications_container), R.string.font, R.string.font_bold);

        findViewById(R.id.notifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsAndNotifications.this, NotificationsManager.class));
            }
        });
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_profile;
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_settings_and_notifications;
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * The activity is finished before the superclass handles the up arrow, so up and back both
     * close it and return to whichever screen opened it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return super.onSupportNavigateUp();
    }
}
