/*
 * Drives the profile area end to end under Robolectric: editing personal data, changing the
 * password, showing the box address and the contract, toggling notification switches, and logging
 * out. The private helpers chain together. openProfile signs in and opens the profile from the
 * bottom navigation, open clicks a row and follows the activity it starts, and openEditor,
 * openPasswordForm and openNotifications build on these two. Tests check that a change was stored
 * by reopening screens, by signing in again after logOut, or by waiting for
 * BaseActivity.profileData, a static the screens share, to be replaced by a newer fetch.
 * ShadowToast's latest text and count show when the app has answered an update.
 */
package com.solbenix.myaeroII;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Checkable;
import android.widget.TextView;

import com.solbenix.myaeroII.activities.AddressInformationActivity;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.DocumentViewer;
import com.solbenix.myaeroII.activities.EditPassword;
import com.solbenix.myaeroII.activities.EditPersonalInformation;
import com.solbenix.myaeroII.activities.LoginActivity;
import com.solbenix.myaeroII.activities.NotificationsManager;
import com.solbenix.myaeroII.activities.PersonalInformationActivity;
import com.solbenix.myaeroII.activities.ProfileActivity;
import com.solbenix.myaeroII.activities.TrackingActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import response.Profile.ResponseProfileData;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * This value is used as both the new password and its confirmation; appending "x" to it gives
     * an unequal pair.
     */
    private static final String NEW_PASSWORD = "New-Pass-2025";

    @Test
    public void anEditedNameAndEmailShowWhenTheProfileOpensAgain() throws Exception {
        AppDriver app = new AppDriver();
        Activity edit = openEditor(app);
        // These fields are set without idling, because the save click reads them directly.
        text(edit, R.id.edittext_fisrt_name_input, "Anna");
        text(edit, R.id.edittext_email_input, "anna.t@example.com");
        edit.findViewById(R.id.btn_save_change).performClick();

        Activity profile = app.follow(10000);
        assertTrue(profile instanceof ProfileActivity);
        // The name is polled because the profile screen fetches the account after it opens.
        assertTrue(app.settleUntil(() -> shows(profile, R.id.profile_name, "Anna"), 10000));
        Activity info = open(app, profile, R.id.personal_information);
        assertTrue(app.settleUntil(() -> shows(info, R.id.txt_email, "anna.t@example.com"), 10000));

        // the changed e-mail signs in, and the new name comes with the account
        AppDriver.typeCredentials(logOut(app, profile), "anna.t@example.com", AppDriver.PASSWORD);
        Activity home = app.follow(10000);
        assertFalse(AppDriver.screenText(home), home instanceof LoginActivity);
        Activity address = open(app, app.tapMenu(home, R.id.men_btn_profile), R.id.address_information);
        // The address screen shows the full name: the edited first name with the unchanged last
        // name.
        assertTrue(AppDriver.screenText(address), AppDriver.screenText(address).contains("Anna Tester"));
    }

    @Test
    public void aBlankFieldKeepsItsStoredValue() throws Exception {
        AppDriver app = new AppDriver();
        Activity edit = openEditor(app);
        // A first name made only of a space and an empty e-mail both count as blank, so the stored
        // "Ana" and the account e-mail are kept while only the last name changes.
        text(edit, R.id.edittext_fisrt_name_input, " ");
        text(edit, R.id.edittext_email_input, "");
        text(edit, R.id.edittext_last_name_input, "Testera");
        // The current object is captured before saving, so the wait below can tell a newer fetch
        // by identity.
        ResponseProfileData edited = BaseActivity.profileData;
        edit.findViewById(R.id.btn_save_change).performClick();

        // the profile that opens fetches what the server saved
        Activity profile = app.follow(10000);
        // Both conditions are needed: a new object alone could still be a fetch of the old data,
        // so it must also carry "Testera".
        assertTrue(app.settleUntil(() -> BaseActivity.profileData != edited
                && "Testera".equals(BaseActivity.profileData.getProfileInformation().getName().getLast()), 10000));
        assertEquals("Ana", BaseActivity.profileData.getProfileInformation().getName().getFirst());
        assertEquals(AppDriver.ACCOUNT, BaseActivity.profileData.getProfileInformation().getEmail());
        assertTrue(shows(profile, R.id.profile_name, "Ana"));
    }

    @Test
    public void aChangedPasswordSignsInAndTheOldOneIsRefused() throws Exception {
        AppDriver app = new AppDriver();
        Activity change = openPasswordForm(app);
        // fillPasswords also clicks the change button, so the form is sent here.
        fillPasswords(change, AppDriver.PASSWORD, NEW_PASSWORD, NEW_PASSWORD);

        Activity profile = app.follow(10000);
        assertTrue(profile instanceof ProfileActivity);
        // The success toast is shown by the time the profile opens.
        assertEquals(change.getString(R.string.password_changed_sucessful), ShadowToast.getTextOfLatestToast());

        Activity login = logOut(app, profile);
        AppDriver.typeCredentials(login, AppDriver.ACCOUNT, AppDriver.PASSWORD);
        String refused = login.getString(R.string.login_can_not_logi);
        assertTrue(app.settleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A refused sign-in stays on the login screen.
        assertTrue(app.follow(500) instanceof LoginActivity);
        AppDriver.typeCredentials(login, AppDriver.ACCOUNT, NEW_PASSWORD);
        // Reaching TrackingActivity is how a successful sign-in is recognised.
        assertTrue(app.followTo(TrackingActivity.class, 10000) instanceof TrackingActivity);
    }

    @Test
    public void emptyOrUnequalPasswordFieldsShowTheFormsMessagesAndSendNothing() throws Exception {
        AppDriver app = new AppDriver();
        Activity change = openPasswordForm(app);
        // With every field empty, each field gets its own error. The current-password field uses
        // the login validation text, and the two new-password fields share one message.
        fillPasswords(change, "", "", "");
        assertEquals(change.getString(R.string.login_password_validate), error(change, R.id.edit_current_password));
        assertEquals(change.getString(R.string.change_password_error), error(change, R.id.edit_new_password));
        assertEquals(change.getString(R.string.change_password_error), error(change, R.id.edit_new_password_confirm));

        fillPasswords(change, AppDriver.PASSWORD, NEW_PASSWORD, NEW_PASSWORD + "x");
        assertEquals(change.getString(R.string.change_password_not_same_error), ShadowToast.getTextOfLatestToast());
        // After the mismatch toast, no new screen opens within 1000 ms.
        assertTrue(app.follow(1000) instanceof EditPassword);
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedAndTheOldOneStillSignsIn() throws Exception {
        AppDriver app = new AppDriver();
        Activity change = openPasswordForm(app);
        fillPasswords(change, "not-the-password", NEW_PASSWORD, NEW_PASSWORD);
        String error = change.getString(R.string.global_error_processing_request);
        assertTrue(app.settleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The refusal leaves the password form open.
        assertTrue(app.follow(500) instanceof EditPassword);

        // The profile is reached again through the bottom navigation of the password form; the old
        // password then still signs in.
        Activity login = logOut(app, app.tapMenu(app.current(), R.id.men_btn_profile));
        AppDriver.typeCredentials(login, AppDriver.ACCOUNT, AppDriver.PASSWORD);
        assertTrue(app.followTo(TrackingActivity.class, 10000) instanceof TrackingActivity);
    }

    @Test
    public void theBoxAddressAndTheContractOpenFromTheProfile() throws Exception {
        AppDriver app = new AppDriver();
        Activity profile = openProfile(app);
        Activity address = open(app, profile, R.id.address_information);
        assertTrue(address instanceof AddressInformationActivity);
        String shown = AppDriver.screenText(address);
        // The address screen must show the name, the street, the box and account code, the city
        // and the postal code.
        assertTrue(shown, shown.contains("Ana Tester") && shown.contains("8000 NW 25th St") && shown.contains("SJO 700123")
                && shown.contains("Doral") && shown.contains("33122"));

        Activity info = open(app, profile, R.id.personal_information);
        Activity contract = open(app, info, R.id.personal_information_part_8);
        assertTrue(contract instanceof DocumentViewer);
        // pdfium, which draws it, is native code that can't run here: the viewer's copy of the contract is what shows that it was handed on
        File handedOn = new File(contract.getCacheDir(), "contract.pdf-pdfview.pdf");
        // The file is polled because the viewer writes its copy after it opens.
        assertTrue(app.settleUntil(handedOn::isFile, 10000));
        try (InputStream asset = contract.getAssets().open("contract.pdf")) {
            // The copy must match the bundled contract byte for byte.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(handedOn.toPath()));
        }
    }

    @Test
    public void aChangedNotificationSwitchShowsAtTheNextVisit() throws Exception {
        AppDriver app = new AppDriver();
        Activity notifications = openNotifications(app, openProfile(app));
        // This is the account's starting state, listed in switchesOn's fixed order.
        assertEquals("push, status alerts", switchesOn(notifications));

        // The toast count is recorded before the change so the wait can count only new toasts.
        int toasts = ShadowToast.shownToastCount();
        ((Checkable) notifications.findViewById(R.id.sb_text3)).setChecked(true);
        awaitSaved(app, notifications, toasts + 1);
        // The profile is opened anew and refetched, so the switches shown come from the saved
        // data.
        assertEquals("push, promotions, status alerts", switchesOn(openNotifications(app, reopenProfile(app))));
    }

    @Test
    public void smsAndPushExcludeEachOtherAndBothChangesAreSaved() throws Exception {
        AppDriver app = new AppDriver();
        Activity notifications = openNotifications(app, openProfile(app));
        int toasts = ShadowToast.shownToastCount();
        ((Checkable) notifications.findViewById(R.id.sb_text2)).setChecked(true);
        assertEquals("sms, status alerts", switchesOn(notifications));
        // push's switch sends its own update first
        awaitSaved(app, notifications, toasts + 2);
        assertEquals("sms, status alerts", switchesOn(openNotifications(app, reopenProfile(app))));
    }

    @Test
    public void logOutEndsTheSessionAndTheNextStartShowsLogin() throws Exception {
        AppDriver app = new AppDriver();
        assertTrue(logOut(app, openProfile(app)) instanceof LoginActivity);

        // A fresh launch after logging out goes back to the login screen, so the session was not
        // kept.
        app.launch();
        assertTrue(app.followTo(LoginActivity.class, 10000) instanceof LoginActivity);
    }

    /** Signs in and opens the profile from the bottom navigation, once it shows the account. */
    private static Activity openProfile(AppDriver app) throws Exception {
        app.signInToLoadedTracking();
        Activity profile = app.tapMenu(app.current(), R.id.men_btn_profile);
        assertTrue(profile instanceof ProfileActivity);
        // The profile counts as loaded only once it shows both the account code and the first
        // name.
        assertTrue(app.settleUntil(() -> shows(profile, R.id.profile_account, "700123") && shows(profile, R.id.profile_name, "Ana"), 10000));
        return profile;
    }

    /** From the current screen, opens the profile anew and waits until it has fetched the profile again. */
    private static Activity reopenProfile(AppDriver app) throws Exception {
        ResponseProfileData before = BaseActivity.profileData;
        Activity profile = app.tapMenu(app.current(), R.id.men_btn_profile);
        assertTrue(profile instanceof ProfileActivity);
        // Identity is compared, not content, because a refetch can return equal data.
        assertTrue(app.settleUntil(() -> BaseActivity.profileData != before, 10000));
        return profile;
    }

    private static Activity openEditor(AppDriver app) throws Exception {
        Activity info = open(app, openProfile(app), R.id.personal_information);
        assertTrue(info instanceof PersonalInformationActivity);
        // The editor is opened only after the information screen shows the account's e-mail.
        assertTrue(app.settleUntil(() -> shows(info, R.id.txt_email, AppDriver.ACCOUNT), 10000));
        Activity edit = open(app, info, R.id.btn_edit_contact);
        assertTrue(edit instanceof EditPersonalInformation);
        return edit;
    }

    private static Activity openPasswordForm(AppDriver app) throws Exception {
        Activity change = open(app, open(app, openProfile(app), R.id.personal_information), R.id.btn_password);
        assertTrue(change instanceof EditPassword);
        return change;
    }

    private static Activity openNotifications(AppDriver app, Activity profile) throws Exception {
        Activity notifications = open(app, open(app, profile, R.id.general), R.id.notifications);
        assertTrue(notifications instanceof NotificationsManager);
        return notifications;
    }

    /** Logs out from the profile, confirming its dialog; returns the login screen that opens. */
    private static Activity logOut(AppDriver app, Activity profile) throws Exception {
        profile.findViewById(R.id.layout_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = app.followTo(LoginActivity.class, 10000);
        assertTrue(login instanceof LoginActivity);
        // The login spinner must have items before typeCredentials is used on this screen.
        assertTrue(app.settleUntil(() -> ((android.widget.Spinner) login.findViewById(R.id.login_spinner)).getCount() > 0, 10000));
        return login;
    }

    /** Waits until the app has told of count toasts, the last one the profile's update. */
    private static void awaitSaved(AppDriver app, Activity screen, int count) throws Exception {
        // The string is resolved once, outside the polled condition.
        String updated = screen.getString(R.string.profile_updated);
        // ">=" allows extra toasts, but the latest one must still be the update message.
        assertTrue(app.settleUntil(() -> ShadowToast.shownToastCount() >= count && updated.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    private static Activity open(AppDriver app, Activity from, int row) throws Exception {
        from.findViewById(row).performClick();
        // Every screen transition waits up to 10000 ms.
        return app.follow(10000);
    }

    private static void fillPasswords(Activity change, String current, String next, String again) {
        text(change, R.id.edit_current_password, current);
        text(change, R.id.edit_new_password, next);
        text(change, R.id.edit_new_password_confirm, again);
        change.findViewById(R.id.btn_change_password).performClick();
    }

    /**
     * The switches are always reported in the order push, sms, promotions, status alerts, whatever
     * order they were changed in. For example, push and status alerts on gives "push, status
     * alerts", and nothing on gives "".
     */
    private static String switchesOn(Activity notifications) {
        StringBuilder on = new StringBuilder();
        String[] names = {"push", "sms", "promotions", "status alerts"};
        int[] ids = {R.id.sb_text, R.id.sb_text2, R.id.sb_text3, R.id.sb_text4};
        for (int i = 0; i < ids.length; i++) {
            if (((Checkable) notifications.findViewById(ids[i])).isChecked()) {
                on.append(on.length() > 0 ? ", " : "").append(names[i]);
            }
        }
        return on.toString();
    }

    /**
     * Unlike PrealertTest.type, this does not idle afterwards.
     */
    private static void text(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    private static boolean shows(Activity screen, int id, String value) {
        return ((TextView) screen.findViewById(id)).getText().toString().contains(value);
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        // A field without an error gives null, which an assertEquals against a message then fails.
        return error == null ? null : error.toString();
    }
}
