/*
 * Lets the user choose how deliveries are addressed by switching one screen between three fragment
 * panels: a store counter, a hand-typed address, and a map that sets the address. onCreate looks
 * up the three fragments, loads a copy of the shared profile into them, wires the two tab labels
 * and the Save button, and ends by showing the store panel. Each switch method makes exactly one
 * panel visible, and Save uses that visibility to pick which fragments write into profileData.
 * After a complete address check and a confirmed dialog, profileData goes to callUpdateService.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.fragments.EditDeliveryPreferencesSolbenixStore;
import com.solbenix.myaeroII.fragments.EditDeliveryPreferencesCustomAddress;
import com.solbenix.myaeroII.fragments.EditDeliveryPreferencesMaps;
import com.google.android.gms.maps.MapView;

import response.Profile.ResponseProfileData;

/**
 *  EditDeliveryPreferences, handle all delivery  preferences submodules (Custom address, Add stores, Maps)
 *
 */
public class EditDeliveryPreferences extends BaseActivity {
    /**
     * Fragment handles looked up from the layout in onCreate; the Save listener calls them
     * directly, so each one must exist once onCreate has run.
     */
    private EditDeliveryPreferencesCustomAddress interfaceFragmentAddress = null;
    private EditDeliveryPreferencesSolbenixStore interfaceFragmentStore   = null;
    private EditDeliveryPreferencesMaps interfaceFragmentMap              = null;
    /**
     * Working copy the fragments edit; Save reassigns it from the values returned by saveLocation
     * and writeCounterOnProfile.
     */
    private ResponseProfileData profileData                               = null;
    /**
     * Container shown only together with the map panel; the other two switch methods and onCreate
     * hide it.
     */
    private RelativeLayout layoutMap                                      = null;
    /**
     * Keeps the empty default when there is no user or the lookup fails; it is passed to the
     * address fragment with the profile.
     */
    private String gateway = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons_2.overrideFonts(this, (View) findViewById(R.id.edit_payment_method_container), R.string.font, R.string.font_bold);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        layoutMap = (RelativeLayout) findViewById(R.id.layoutMap);
        // Hidden at start because the screen opens in store mode, where only switchFocusToMap
        // makes it visible again.
        layoutMap.setVisibility(View.INVISIBLE);

        //ActionBar config
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The store and address labels act as a two-way tab; the map panel has no label and is
        // opened through the address fragment's map button, wired in switchFocusToAeroAddress.
        findViewById(R.id.textview_solbenix_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFocusToAeroStore();
            }
        });

        findViewById(R.id.textview_custom_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFocusToAeroAddress();
            }
        });

        //Analytics
        try {
            // Any exception from the user lookup or the event log is printed and ignored, so the
            // screen still opens and gateway stays empty.
            if (getAeroUser() != null) {
                logEvents(getAeroUser().getAccountNumber(), getString(R.string.profile_edit_delivered_preferences));
                gateway = getAeroUser().getGateway();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Get fragment Interfaces
        FragmentManager fm = getSupportFragmentManager();

        // The casts require these ids to host exactly these fragment classes; a different fragment
        // at any id throws ClassCastException during onCreate.
        interfaceFragmentAddress = (EditDeliveryPreferencesCustomAddress)
                fm.findFragmentById(R.id.fragment_edit_delivery_preferences_custom_address);
        interfaceFragmentStore = (EditDeliveryPreferencesSolbenixStore)
                fm.findFragmentById(R.id.fragment_edit_delivery_preferences_solbenix_store);
        interfaceFragmentMap = (EditDeliveryPreferencesMaps)
                fm.findFragmentById(R.id.fragment_edit_delivery_preferences_map);

        //Load data into map and clear fields of solbenix store
        if (BaseActivity.profileData != null) {
            // A copy of BaseActivity.profileData, so edits that are never sent stay off the shared
            // profile. When it is null, nothing is loaded into the fragments and Save does nothing.
            profileData = mapper.convertValue(BaseActivity.profileData, ResponseProfileData.class);
            // The store fragment's counter list is refreshed before the profile's counter is read
            // into it, and the map fragment gets the same copy the address fragment reads from.
            interfaceFragmentStore.refreshCounterArray();
            interfaceFragmentAddress.readAddressFromProfile(profileData, gateway);
            interfaceFragmentStore.readCounterFromProfile(profileData);
            interfaceFragmentMap.setProfileData(profileData);
        }

        //Enable save button
        (findViewById(R.id.btn_save_change)).setOnClickListener(new View.OnClickListener() {
            // Does nothing while profileData is null. Otherwise the visible panel decides which
            // fragments write into profileData, and then the address check decides between the
            // confirm dialog and an error toast.
            @Override
            public void onClick(View v) {
                //Save changes
                if (profileData != null) {

                    //Save new custom address
                    if (interfaceFragmentAddress.isVisible()) {
                        // Address mode: the typed address is written first, and then saveLocation
                        // is applied to the same copy, with its return value replacing
                        // profileData.
                        interfaceFragmentAddress.writeAddresOnProfile(profileData);
                        profileData = interfaceFragmentMap.saveLocation(profileData);
                    }

                    //Save solbenix store number
                    if (interfaceFragmentStore.isVisible()) {
                        // Store mode: only the counter is written, and the address check below is
                        // false because neither address panel is visible.
                        profileData = interfaceFragmentStore.writeCounterOnProfile(profileData);
                    }

                    //Set address from map
                    if (interfaceFragmentMap.isVisible()) {
                        //Write data on profile
                        profileData = interfaceFragmentMap.saveLocation(profileData);
                        // Map mode uses the reverse order: the location is saved first, and the
                        // address fragment then writes onto the profile that saveLocation
                        // returned.
                        interfaceFragmentAddress.writeAddresOnProfile(profileData);
                    }

                    //An address edited by hand or on the map needs every field filled in
                    boolean shouldDisplayErrorMessage = (interfaceFragmentAddress.isVisible() || interfaceFragmentMap.isVisible())
                            && (profileData.getProfileInformation().getDeliverySetting().getAddress().getCity().getValue().trim().isEmpty()
                            || profileData.getProfileInformation().getDeliverySetting().getAddress().getLine1().getValue().trim().isEmpty()
                            || profileData.getProfileInformation().getDeliverySetting().getAddress().getLine2().getValue().trim().isEmpty()
                            || profileData.getProfileInformation().getDeliverySetting().getAddress().getStateProvinceDeparment().getValue().trim().isEmpty());

                    // Example: in address or map mode with line2 entered as "   ", trim() leaves
                    // it empty, so the flag is true and only the error toast appears. In store
                    // mode the flag is false whatever the address holds. The getter chain above is
                    // read without checks, so every level down to each field value must be
                    // non-null whenever an address panel is visible.
                    if (!shouldDisplayErrorMessage) {
                        //Set alert dialog
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EditDeliveryPreferences.this);
                        // The dialog is the last step before the update is sent; it appears only
                        // for store mode or a complete address.
                        alertDialogBuilder.setTitle(getResources().getString(R.string.profile_delivery_preferences));
                        alertDialogBuilder
                                .setMessage(getResources().getString(R.string.profile_delivery_preferences_confirm))
                                .setPositiveButton(getResources().getString(R.string.global_yes), new DialogInterface.OnClickListener() {
                                    // The callback reads the profileData field when Yes is tapped,
                                    // so it sends the copy with the edits written above.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Send update profile
                                        callUpdateService(profileData);
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.global_no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // No only closes the dialog; the edits already written
                                        // stay in profileData, and a later Save starts from them.
                                        dialog.dismiss();
                                    }
                                });

                        alertDialogBuilder.create().show();
                    } else {
                        // Nothing is sent; the user stays on the same panel to fill in the missing
                        // fields.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_set_adress), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        //First time to present
        switchFocusToAeroStore();
    }

    //Switch mode (Custom address, Add stores, Map)
    void switchFocusToMap() {
        // Map mode hides the store and address panels and shows the map with layoutMap. The tab
        // labels keep the address-mode styling because this method does not change them.
        final View aeroStore = findViewById(R.id.fragment_edit_delivery_preferences_solbenix_store);
        final View customAddress = findViewById(R.id.fragment_edit_delivery_preferences_custom_address);
        final View map = findViewById(R.id.fragment_edit_delivery_preferences_map);

        final View cleanMap        = map.findViewById(R.id.btn_mapEditBack);
        // The map's back button asks the MapView for its map and clears everything drawn on it
        // through MapClearCallback, then returns to address mode. The clearing runs when
        // getMapAsync delivers the map, which can be after the panel switch.
        cleanMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MapView) map.findViewById(R.id.editMapView)).getMapAsync(new MapClearCallback(this));
                switchFocusToAeroAddress();
            }
        });

        aeroStore.setVisibility(View.INVISIBLE);
        customAddress.setVisibility(View.INVISIBLE);
        map.setVisibility(View.VISIBLE);
        layoutMap.setVisibility(View.VISIBLE);
    }

    /**
     * Store mode, and also the starting state: only the store panel is visible, and the store
     * label gets the active style.
     */
    void switchFocusToAeroStore() {
        View aeroStore = findViewById(R.id.fragment_edit_delivery_preferences_solbenix_store);
        View customAddress = findViewById(R.id.fragment_edit_delivery_preferences_custom_address);
        View map = findViewById(R.id.fragment_edit_delivery_preferences_map);

        TextView aeroStoreText = (TextView) findViewById(R.id.textview_solbenix_store);
        TextView customAddressText = (TextView) findViewById(R.id.textview_custom_address);

        aeroStore.setVisibility(View.VISIBLE);
        customAddress.setVisibility(View.INVISIBLE);
        map.setVisibility(View.INVISIBLE);
        layoutMap.setVisibility(View.INVISIBLE);

        // API 23 added setTextAppearance(int), so older devices need the form that takes a
        // Context. The Context-free getDrawable(int) in the other branch needs API 21 or later.
        if (Build.VERSION.SDK_INT < 23) {
            aeroStoreText.setBackground(getResources().getDrawable(R.drawable.square_share_filled)); //left
            aeroStoreText.setTextAppearance(this, R.style.AppTheme_SwitchButtonActiveLeft);

            customAddressText.setBackground(getResources().getDrawable(R.drawable.square_share_filled_disable)); //right
            customAddressText.setTextAppearance(this, R.style.AppTheme_SwitchButtonDisableRight);
        } else {
            aeroStoreText.setBackground(getDrawable(R.drawable.square_share_filled)); //left
            aeroStoreText.setTextAppearance(R.style.AppTheme_SwitchButtonActiveLeft);

            customAddressText.setBackground(getDrawable(R.drawable.square_share_filled_disable));
            customAddressText.setTextAppearance(R.style.AppTheme_SwitchButtonDisableRight);
        }
    }

    /**
     * Address mode: only the custom address panel is visible, and the address label gets the
     * active style.
     */
    void switchFocusToAeroAddress() {
        View aeroStore = findViewById(R.id.fragment_edit_delivery_preferences_solbenix_store);
        View customAddress = findViewById(R.id.fragment_edit_delivery_preferences_custom_address);
        View map = findViewById(R.id.fragment_edit_delivery_preferences_map);

        TextView aeroStoreText = (TextView) findViewById(R.id.textview_solbenix_store);
        TextView customAddressText = (TextView) findViewById(R.id.textview_custom_address);

        aeroStore.setVisibility(View.INVISIBLE);
        customAddress.setVisibility(View.VISIBLE);
        map.setVisibility(View.INVISIBLE);
        layoutMap.setVisibility(View.INVISIBLE);

        // The listener is set again on every switch; setOnClickListener replaces the previous one,
        // so repeated switches do not stack listeners.
        final View mapLocation = customAddress.findViewById(R.id.btn_mapEdit);
        mapLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFocusToMap();
            }
        });

        // The store label gets the disabled left-side background and the address label the active
        // right-side one, the mirror of switchFocusToAeroStore.
        if (Build.VERSION.SDK_INT < 23) {
            aeroStoreText.setBackground(getResources().getDrawable(R.drawable.square_share_filled_disable_left));
            aeroStoreText.setTextAppearance(this, R.style.AppTheme_SwitchButtonDisableRight);

            customAddressText.setBackground(getResources().getDrawable(R.drawable.square_share_filled_right)); //right
            customAddressText.setTextAppearance(this, R.style.AppTheme_SwitchButtonActiveLeft);
        } else {
            aeroStoreText.setBackground(getResources().getDrawable(R.drawable.square_share_filled_disable_left));
            aeroStoreText.setTextAppearance(R.style.AppTheme_SwitchButtonDisableRight);

            customAddressText.setBackground(getResources().getDrawable(R.drawable.square_share_filled_right)); //right
            customAddressText.setTextAppearance(R.style.AppTheme_SwitchButtonActiveLeft);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without saving; edits that were never confirmed are lost with the
        // copy.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish runs before the superclass handles the Up navigation.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    int getNavigationMenuItemId() {
        // Profile menu item this screen reports to BaseActivity.
        return R.id.men_btn_profile;
    }

    @Override
    int getContentViewId() {
        // The views looked up after super.onCreate are expected in this layout.
        return R.layout.activity_edit_delivery_preferences;
    }
}
