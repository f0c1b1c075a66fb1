/*
 * Tests the delivery preference screens. From the profile, DeliveryPreferences shows the current
 * counter or address, and its edit button opens EditDeliveryPreferences, which has a store tab
 * with a counter spinner and an address tab with province and canton spinners. Saving needs Yes in
 * a confirm dialog and returns to DeliveryPreferences, whose label then shows what the stub saved.
 * The static DeliveryPreferences.profileData is shared state, checked after a fresh load and after
 * a save that was refused. Further tests cover the cached counter list when the server is down,
 * leaving the editor early and the map mode.
 */
package com.solbenix.myaeroII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.DeliveryPreferences;
import com.solbenix.myaeroII.activities.EditDeliveryPreferences;
import com.solbenix.myaeroII.activities.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class DeliveryPreferencesTest {

    @Test
    public void aCounterChosenInTheStoreTabBecomesTheDeliveryCounter() throws Exception {
        AppDriver app = new AppDriver();
        Activity profile = app.signInToProfile();
        Activity preferences = fromProfile(app, profile);
        TextView shown = preferences.findViewById(R.id.textview_counter);
        // The stub profile's counter is Escazu, and the label fills in once the profile has
        // loaded.
        assertTrue(shown.getText().toString(), app.settleUntil(() -> shown.getText().toString().equals("Counter: Escazu"), 10000));

        Activity edit = toEditor(app, preferences);
        Spinner counters = edit.findViewById(R.id.aero_store_spinner);
        // The stub lists 3 counters, and the profile's own counter is preselected.
        assertTrue(app.settleUntil(() -> counters.getCount() == 3, 10000));
        assertEquals("Escazu", counters.getSelectedItem().toString());
        // Index 2 is the counter that then shows as Heredia.
        counters.setSelection(2);
        Activity after = saveAndConfirm(app, edit);

        TextView counter = after.findViewById(R.id.textview_counter);
        assertTrue(AppDriver.screenText(after), app.settleUntil(() -> counter.getText().toString().equals("Counter: Heredia"), 10000));

        // a fresh load of the saved profile holds the chosen counter and its name
        after.finish();
        Activity fresh = fromProfile(app, profile);
        TextView again = fresh.findViewById(R.id.textview_counter);
        assertTrue(AppDriver.screenText(fresh), app.settleUntil(() -> again.getText().toString().equals("Counter: Heredia"), 10000));
        // The shared static profile holds the counter's description as well as its choice.
        assertEquals("Heredia", DeliveryPreferences.profileData.getProfileInformation().getDeliverySetting().getCounterDescription());
    }

    @Test
    public void whenTheServerCantBeReachedTheStoreTabListsTheCountersLastSent() throws Exception {
        AppDriver app = new AppDriver();
        Activity preferences = toDeliveryPreferences(app);
        Activity edit = toEditor(app, preferences);
        Spinner counters = edit.findViewById(R.id.aero_store_spinner);
        // Loading the counters once while the server runs is what makes them available later; back
        // then closes the editor.
        assertTrue(app.settleUntil(() -> counters.getCount() == 3, 10000));
        edit.onBackPressed();

        // The stub is stopped so the editor's counter request fails; finally restarts it for later
        // tests.
        ApiStub.start().stop();
        try {
            preferences.findViewById(R.id.btn_edit_delivery_preferences).performClick();
            Activity again = app.follow(10000);
            Spinner cached = again.findViewById(R.id.aero_store_spinner);
            // With no server, the spinner still has the 3 counters sent before, with the profile's
            // counter selected.
            assertTrue(app.settleUntil(() -> cached.getCount() == 3, 10000));
            assertEquals("Escazu", cached.getSelectedItem().toString());
        } finally {
            ApiStub.start();
        }
    }

    @Test
    public void leavingTheEditorBeforeItsCountersComeKeepsThePreferencesShown() throws Exception {
        AppDriver app = new AppDriver();
        Activity preferences = toDeliveryPreferences(app);
        TextView shown = preferences.findViewById(R.id.textview_counter);
        // The edit button is used only once the profile has loaded, since the editor reads it.
        assertTrue(app.settleUntil(() -> shown.getText().length() > 0, 10000));
        preferences.findViewById(R.id.btn_edit_delivery_preferences).performClick();
        // The started intent is taken as it is and the editor is created and destroyed at once,
        // before its counter response can arrive.
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(EditDeliveryPreferences.class, editor).create().destroy();

        // settle gives late responses 1000 ms to arrive; none of them may change the preferences
        // label.
        app.settle(1000);
        assertEquals("Counter: Escazu", shown.getText().toString());
    }

    @Test
    public void anAddressInTheChosenTerritoriesBecomesTheDeliveryAddress() throws Exception {
        AppDriver app = new AppDriver();
        Activity edit = toAddressTab(app);
        Spinner provinces = edit.findViewById(R.id.territory_level_1_spinner);
        Spinner cantons = edit.findViewById(R.id.territory_level_2_spinner);
        // the profile's province and city are preselected; a province brings its own cantons
        assertTrue(app.settleUntil(() -> "Escazu".equals(String.valueOf(cantons.getSelectedItem())), 10000));
        assertEquals("San Jose", provinces.getSelectedItem().toString());
        // Index 1 of the provinces is Heredia, which brings 2 cantons, Barva first; index 1 of
        // those is Belen.
        provinces.setSelection(1);
        assertTrue(app.settleUntil(() -> cantons.getAdapter().getCount() == 2 && "Barva".equals(cantons.getAdapter().getItem(0).toString()), 10000));
        cantons.setSelection(1);
        type(edit, R.id.edittext_address, "Calle 5");
        type(edit, R.id.edittext_address2, "Apartment 2");
        type(edit, R.id.edittext_delivery_instructions, "Ring twice");
        Activity after = saveAndConfirm(app, edit);

        TextView address = after.findViewById(R.id.textview_counter);
        // The label joins province, canton, both address lines and the instructions with commas
        // and ends with a period, for example Heredia, Belen, Calle 5, Apartment 2, Ring twice.
        assertTrue(AppDriver.screenText(after), app.settleUntil(() -> address.getText().toString()
                .equals("Heredia, Belen, Calle 5, Apartment 2, Ring twice."), 10000));
    }

    @Test
    public void anAddressWithoutItsSecondLineShowsTheMessageAndAsksNothing() throws Exception {
        AppDriver app = new AppDriver();
        Activity edit = toAddressTab(app);
        Spinner cantons = edit.findViewById(R.id.territory_level_2_spinner);
        assertTrue(app.settleUntil(() -> cantons.getSelectedItem() != null, 10000));
        // The shared profile is serialized as JSON before any edit, so its later state can be
        // compared as a whole.
        String loaded = BaseActivity.mapper.writeValueAsString(DeliveryPreferences.profileData);
        // A second line of only a space counts as missing.
        type(edit, R.id.edittext_address2, " ");

        edit.findViewById(R.id.btn_save_change).performClick();
        AppDriver.idle();
        assertEquals("Could not set the address", ShadowToast.getTextOfLatestToast());
        // The refusal comes before the confirm dialog, so no support AlertDialog is open.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // the profile that other screens show holds none of the edits that were not sent
        assertEquals(loaded, BaseActivity.mapper.writeValueAsString(DeliveryPreferences.profileData));
    }

    @Test
    public void theMapModeOpensFromTheAddressTabAndItsBackButtonReturns() throws Exception {
        AppDriver app = new AppDriver();
        Activity edit = toAddressTab(app);
        View map = edit.findViewById(R.id.fragment_edit_delivery_preferences_map);
        View address = edit.findViewById(R.id.fragment_edit_delivery_preferences_custom_address);

        // The edit-on-map button shows the map fragment over the address form.
        address.findViewById(R.id.btn_mapEdit).performClick();
        assertTrue(map.isShown());
        map.findViewById(R.id.search_button).performClick();
        // Searching the map with an empty field gives only this toast.
        assertEquals("Enter text to search", ShadowToast.getTextOfLatestToast());

        map.findViewById(R.id.btn_mapEditBack).performClick();
        // Back hides the map as INVISIBLE, not GONE, and shows the address form again.
        assertEquals(View.INVISIBLE, map.getVisibility());
        assertTrue(address.isShown());
    }

    private static Activity toDeliveryPreferences(AppDriver app) throws Exception {
        return fromProfile(app, app.signInToProfile());
    }

    private static Activity fromProfile(AppDriver app, Activity profile) throws Exception {
        // The screen text is the failure message, so the test shows where navigation ended up.
        assertTrue(AppDriver.screenText(profile), profile instanceof ProfileActivity);
        profile.findViewById(R.id.delivery_preferences).performClick();
        Activity preferences = app.follow(10000);
        assertTrue(AppDriver.screenText(preferences), preferences instanceof DeliveryPreferences);
        return preferences;
    }

    private static Activity toEditor(AppDriver app, Activity preferences) throws Exception {
        // the editor reads the profile that the screen has loaded
        TextView shown = preferences.findViewById(R.id.textview_counter);
        assertTrue(app.settleUntil(() -> shown.getText().length() > 0, 10000));
        preferences.findViewById(R.id.btn_edit_delivery_preferences).performClick();
        Activity edit = app.follow(10000);
        assertTrue(AppDriver.screenText(edit), edit instanceof EditDeliveryPreferences);
        return edit;
    }

    private static Activity toAddressTab(AppDriver app) throws Exception {
        Activity edit = toEditor(app, toDeliveryPreferences(app));
        // Tapping the custom-address label switches to the address tab.
        edit.findViewById(R.id.textview_custom_address).performClick();
        assertTrue(edit.findViewById(R.id.fragment_edit_delivery_preferences_custom_address).isShown());
        return edit;
    }

    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /** Presses Save and Yes in its dialog; returns the screen that then opens. */
    private static Activity saveAndConfirm(AppDriver app, Activity edit) throws Exception {
        edit.findViewById(R.id.btn_save_change).performClick();
        AppDriver.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // followTo waits up to 10000 ms for a DeliveryPreferences screen, not just for the next
        // activity.
        return app.followTo(DeliveryPreferences.class, 10000);
    }
}
