/*
 * Edits the user's personal data held in profileData. onCreate copies the names, email and
 * birthday into the form when profileData exists. It also fills the phone list through
 * PhoneInputAdapter and grows the ListView tall enough to show every row. Tapping the birthday
 * opens DatePickerFragment, which writes the chosen date back through updateBirthday. Save logs an
 * event, then updateUserProfileData copies every non-empty field into profileData.
 * callUpdateServicePersonalInformation runs only after that, so it sees the edited values.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.PhoneInputAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import response.Profile.Phones;

public class EditPersonalInformation extends BaseActivity {

    /**
     * The adapter and this activity share the same list, which is cleared and refilled from
     * profileData in onCreate.
     */
    public List<Phones> phones = new ArrayList<Phones>();
    public PhoneInputAdapter phoneAdapter = null;


    /**
     * Updates the birthday TextView
     *
     * @param year
     * @param month
     * @param day
     */
    private void updateBirthday(int year, int month, int day) {

        // The constructor's values are replaced by setTime below, so only the Calendar fields
        // decide the date shown.
        Date date = new Date(year, month, day);


        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based like the picker's, so picking 5 March 2000 arrives as
        // (2000, 2, 5) and becomes midnight of that day.
        calendar.set(year, month, day, 0, 0);
        date.setTime(calendar.getTimeInMillis());

        TextView bdateShower = findViewById(R.id.textview_birthday_shower);
        // updateUserProfileData later parses this text back with df, so the text written here must
        // be something df can parse.
        bdateShower.setText(df.format(date));
    }

    public void showDatePickerDialog() {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        //Load user data just if has been saved in the session
        if (profileData != null) {
            loadUserProfileData();
        }


        //Build the phone list view
        if (profileData != null) {

            // Clearing first keeps the list free of duplicate phones if onCreate runs again for
            // this instance.
            phones.clear();
            for (Phones phone : profileData.getProfileInformation().getPhones()) {
                phones.add(phone);
            }

            phoneAdapter = new PhoneInputAdapter(this, phones, this);
            ListView lv = findViewById(R.id.phone_list);
            // Lets the editable views inside each phone row take focus instead of the row itself.
            lv.setItemsCanFocus(true);
            lv.setAdapter(phoneAdapter);

            // Fixes the list height to the total height of its rows, so every phone row is visible
            // without the list scrolling internally.
            setListViewHeightBasedOnChildren(lv);


        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Override default fonts
        Commons_2.overrideFonts(this,findViewById(R.id.edit_personal_information_container),R.string.font,R.string.font_bold);

        //Sets the datePickerDialog listener
        findViewById(R.id.textview_birthday_shower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });

        //Sets save button listener
        findViewById(R.id.btn_save_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (BaseActivity.getAeroUser() != null) {
                        logEvents(getAeroUser().getAccountNumber(), getString(R.string.profile_edit_personal_information_0));
                    }
                }catch (Exception e){
                }

                updateUserProfileData();
                callUpdateServicePersonalInformation();
            }
        });
    }

    /**
     * Set the ListView height using the measured height of each item in the list
     *
     * @param listView ListView that will be resized
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // In onCreate the list has not been laid out yet, so its width is usually 0. With
        // UNSPECIFIED the width does not limit the measurement.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convert view, so the adapter may reuse
            // one view for every measurement.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds the dividers between rows: three rows of 120px with a 2px divider give 360 + 2 × 2
        // = 364px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /***
     * Update the proccess for pre load the user data
     *
     */
    private void loadUserProfileData() {

        if (profileData != null) {

            /*
             * load personal information fields
             */

            //Load name information
            String firstName = profileData.getProfileInformation().getName().getFirst();
            EditText firstNameInput = findViewById(R.id.edittext_fisrt_name_input);
            firstNameInput.setText(firstName);

            String lastName = profileData.getProfileInformation().getName().getLast();
            EditText lastNameInput = findViewById(R.id.edittext_last_name_input);
            lastNameInput.setText(lastName);

            String maidenName = profileData.getProfileInformation().getName().getMotherMaiden();
            EditText maidenNameInput = findViewById(R.id.edittext_maiden_name_input);
            maidenNameInput.setText(maidenName);

            //Load Email
            String emailInput = profileData.getProfileInformation().getEmail();
            EditText email = findViewById(R.id.edittext_email_input);
            email.setText(emailInput);

            //Load Birthday
            String dateString;
            try {
                // parse reads only from the start of the text, so both "2000-03-05" and the saved
                // form "2000-03-05T00:00:00" yield 5 March 2000.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(profileData.getProfileInformation().getBirthdate());
                dateString = df.format(date);
                TextView birthDayInput = findViewById(R.id.textview_birthday_shower);
                birthDayInput.setText(dateString);

            } catch (ParseException e) {
                // Unparseable text is shown as it was stored instead of in the display format.
                dateString = profileData.getProfileInformation().getBirthdate();
                TextView birthDayInput = findViewById(R.id.textview_birthday_shower);
                birthDayInput.setText(dateString);
            }
        }
    }

    /***
     * Method for update the profileData variable with the modifications for user personal data on this screen
     *
     */
    private void updateUserProfileData() {

        if (profileData != null) {

            //Null Address
            profileData.getProfileInformation().getDeliverySetting().setAddress(null);

            //First name
            EditText firstName = findViewById(R.id.edittext_fisrt_name_input);
            String firstNameString = firstName.getText().toString().trim();
            // An empty field leaves the stored value unchanged. The same rule applies to the
            // fields below, so a name or email cannot be cleared from this screen.
            if (!firstNameString.isEmpty()) {
                profileData.getProfileInformation().getName().setFirst(firstNameString);
            }
            //Last name
            EditText lastName = findViewById(R.id.edittext_last_name_input);
            String lastNameString = lastName.getText().toString().trim();
            if (!lastNameString.isEmpty()) {
                profileData.getProfileInformation().getName().setLast(lastNameString);
            }

            //Maiden name
            EditText maidenName = findViewById(R.id.edittext_maiden_name_input);
            String maidenNameString = maidenName.getText().toString().trim();
            if (!maidenNameString.isEmpty()) {
                profileData.getProfileInformation().getName().setMotherMaiden(maidenNameString);
            }

            //Email
            EditText email = findViewById(R.id.edittext_email_input);
            String emailString = email.getText().toString().trim();
            if (!emailString.isEmpty()) {
                profileData.getProfileInformation().setEmail(emailString);
            }

            //Birthday
            TextView birthday = findViewById(R.id.textview_birthday_shower);
            String birhdayString = birthday.getText().toString().trim();
            try {
                // Reads back the text shown in the view. If df cannot parse it, the catch only
                // changes a local variable, and profileData keeps its stored birthdate.
                Date dateVar = df.parse(birhdayString);
                String newFormat;
                // HH is 24-hour, so a midnight date such as 5 March 2000 becomes
                // "2000-03-05T00:00:00".
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                newFormat = simpleDateFormat.format(dateVar);
                TextView birthDayInput = findViewById(R.id.textview_birthday_shower);
                // After saving, the view shows the ISO text, and a second save on this screen
                // parses that text with df again.
                birthDayInput.setText(newFormat);

                profileData.getProfileInformation().setBirthdate(newFormat);


            } catch (ParseException e) {
                birhdayString = profileData.getProfileInformation().getBirthdate();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Leaves without saving; edits not yet saved are lost and profileData keeps its state.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_edit_personal_information;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_profile;
    }

    /**
     * Must be hosted by EditPersonalInformation, because onDateSet casts its activity to that
     * class to reach the private updateBirthday.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the current date as the default date in the picker
            final Date calendar = new Date(System.currentTimeMillis());
            // Day, month and year are read as numbers from formatted text of the current time.
            int day = Integer.parseInt(DateFormat.format("dd", calendar).toString());
            // DatePickerDialog expects a zero-based month
            int month = Integer.parseInt(DateFormat.format("MM", calendar).toString()) - 1;
            int year = Integer.parseInt(DateFormat.format("yyyy", calendar).toString());

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // Do something with the date chosen by the user
            ((EditPersonalInformation) getActivity()).updateBirthday(year, month, day);
        }

    }
}
