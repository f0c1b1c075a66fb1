package com.solbenix.myaeroII;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solbenix.myaeroII.activities.AddNewUserActivity;
import com.solbenix.myaeroII.activities.AuthorizedUserActivity;
import com.solbenix.myaeroII.activities.AuthorizedUserExplanationActivity;
import com.solbenix.myaeroII.activities.EditAuthUserActivity;

import controllers.AppController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthorizedUsersTest {

    @Test
    public void aPersonAddedFromTheListShowsInIt() throws Exception {
        AppDriver app = new AppDriver();
        Activity add = toNewPerson(app, toList(app));
        Spinner types = add.findViewById(R.id.identification_type_spinner);
        // Picks the second of the two ID types; the editor later shows this choice as Passport.
        types.setSelection(1);
        fill(add, "Marta", "Lopez", "P1234567");
        add.findViewById(R.id.btn_add_new_user).performClick();

        // Two rows are expected: the seeded person and the new one. The count is awaited because
        // the list reloads from the server.
        ListView people = loadedList(app, 2);
        String rows = AppDriver.rowsText(people);
        // The seeded person still being listed shows the new person was added beside them and did
        // not replace them.
        assertTrue(rows, rows.contains("Marta") && rows.contains("P1234567") && rows.contains("Luis"));

        // the editor opens on the person's ID type
        AppDriver.row(people, "Marta").findViewById(R.id.btn_edit).performClick();
        // The editor's ID types also come from the server, so its selection is checked only once
        // both entries have arrived.
        Spinner editTypes = app.follow(10000).findViewById(R.id.identification_type_spinner);
        assertTrue(app.settleUntil(() -> editTypes.getCount() == 2, 10000));
        assertEquals("Passport", String.valueOf(editTypes.getSelectedItem()));
    }

    @Test
    public void aChangeSavedFromAPersonsRowShowsInTheList() throws Exception {
        AppDriver app = new AppDriver();
        Activity edit = toEdit(app);
        // The seeded person's last name must already be filled in before it is changed.
        assertEquals("Tester", ((TextView) edit.findViewById(R.id.edit_last_name_input)).getText().toString());
        ((TextView) edit.findViewById(R.id.edit_last_name_input)).setText("Mora");
        edit.findViewById(R.id.btn_edit_user).performClick();

        // Exactly one row must hold the new last name and the unchanged ID, with the old name
        // gone. That means the save changed the person and did not add a second one.
        String rows = AppDriver.rowsText(loadedList(app, 1));
        assertTrue(rows, rows.contains("Mora") && rows.contains("1-2222-3333") && !rows.contains("Tester"));
    }

    @Test
    public void aDeletedPersonLeavesTheList() throws Exception {
        AppDriver app = new AppDriver();
        Activity edit = toEdit(app);
        edit.findViewById(R.id.txt_delete).performClick();
        // Idling lets the confirmation dialog show before the latest dialog is read; its positive
        // button confirms the delete.
        AppDriver.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After the delete the app returns from the editor to the list, possibly through other
        // screens, so followTo follows until the list shows.
        Activity list = app.followTo(AuthorizedUserActivity.class, 10000);
        // The empty-list message and a zero row count together show that the only person is gone.
        assertTrue(AppDriver.screenText(list), app.settleUntil(() -> list.findViewById(R.id.no_user).isShown(), 10000));
        assertEquals(0, ((ListView) list.findViewById(R.id.list_user_item)).getAdapter().getCount());
    }

    @Test
    public void anEmptyNameOrIdIsMarkedAndNothingIsSent() throws Exception {
        AppDriver app = new AppDriver();
        Activity add = toNewPerson(app, toList(app));
        // A single space as the ID must be flagged like the empty first name, while the filled
        // last name gets no error.
        fill(add, "", "Lopez", " ");
        List<String> sent = new ArrayList<>();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Records the URL of every request that finishes from here on, so any add request sent
        // would show up in sent.
        queue.addRequestFinishedListener(request -> sent.add(request.getUrl()));

        add.findViewById(R.id.btn_add_new_user).performClick();
        assertEquals("Error", ((TextView) add.findViewById(R.id.edit_first_name_input)).getError().toString());
        assertEquals("Error", ((TextView) add.findViewById(R.id.edit_text_id_input)).getError().toString());
        assertEquals(null, ((TextView) add.findViewById(R.id.edit_last_name_input)).getError());
        // Following for one second gives a request time to go out and confirms that no other
        // screen opens.
        assertTrue(app.follow(1000) instanceof AddNewUserActivity);
        assertFalse(sent.toString(), sent.toString().contains("AddPickupUser"));
    }

    /** From the profile, through the explanation shown the first time, to the loaded list. */
    private static Activity toList(AppDriver app) throws Exception {
        // The explanation screen is shown on the first visit, so it is expected here and continued
        // past.
        app.signInToProfile().findViewById(R.id.auth_users).performClick();
        Activity explanation = app.follow(10000);
        assertTrue(AppDriver.screenText(explanation), explanation instanceof AuthorizedUserExplanationActivity);
        explanation.findViewById(R.id.btn_continue).performClick();
        // Waiting for the single seeded person ensures the list is loaded before the caller uses
        // it.
        loadedList(app, 1);
        return app.current();
    }

    /** Follows to the list screen and waits until it shows count people. */
    private static ListView loadedList(AppDriver app, int count) throws Exception {
        Activity list = app.followTo(AuthorizedUserActivity.class, 10000);
        // followTo returns whatever is showing when time runs out, so the type is asserted here.
        assertTrue(AppDriver.screenText(list), list instanceof AuthorizedUserActivity);
        ListView people = list.findViewById(R.id.list_user_item);
        assertTrue(AppDriver.rowsText(people), app.settleUntil(() -> people.getAdapter().getCount() == count, 10000));
        return people;
    }

    private static Activity toNewPerson(AppDriver app, Activity list) throws Exception {
        list.findViewById(R.id.btn_add_new_user).performClick();
        Activity add = app.follow(10000);
        assertTrue(AppDriver.screenText(add), add instanceof AddNewUserActivity);
        Spinner types = add.findViewById(R.id.identification_type_spinner);
        // The form's two ID types come from the server; waiting for them keeps a later
        // setSelection within range.
        assertTrue(app.settleUntil(() -> types.getCount() == 2, 10000));
        return add;
    }

    private static Activity toEdit(AppDriver app) throws Exception {
        // The row is built by the list's adapter, so its edit button carries the listener the app
        // attached.
        View row = AppDriver.row(((ListView) toList(app).findViewById(R.id.list_user_item)), "Luis");
        row.findViewById(R.id.btn_edit).performClick();
        Activity edit = app.follow(10000);
        assertTrue(AppDriver.screenText(edit), edit instanceof EditAuthUserActivity);
        Spinner types = edit.findViewById(R.id.identification_type_spinner);
        assertTrue(app.settleUntil(() -> types.getCount() == 2, 10000));
        return edit;
    }

    /**
     * Email and phone always get the same valid values, so only first name, last name and ID
     * affect validation.
     */
    private static void fill(Activity add, String first, String last, String id) {
        ((TextView) add.findViewById(R.id.edit_first_name_input)).setText(first);
        ((TextView) add.findViewById(R.id.edit_last_name_input)).setText(last);
        ((TextView) add.findViewById(R.id.edit_text_id_input)).setText(id);
        ((TextView) add.findViewById(R.id.edit_email_input)).setText("marta.lopez@example.com");
        ((TextView) add.findViewById(R.id.edit_mobile_phone_input)).setText("506");
        ((TextView) add.findViewById(R.id.edit_mobile_phone_input_body)).setText("88889999");
    }
}
