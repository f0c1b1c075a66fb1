/*
 * Shows the signed-in user's personal profile: e-mail, birthday and a list of phones. onCreate
 * sets up the toolbar and binds the views, and it asks for the profile through
 * callGetProfileInformation, which posts the user's account data and waits for a callback. On
 * success the callback stores the parsed results in the base class's profileData field. It then
 * calls loadProfileInfo, which fills the text views and hands off to loadPhones to rebuild the
 * phone list adapter. The buttons open the contact edit, password edit and document screens.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.PhoneViewAdapter;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import handler.RequestHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.database.RestCache;

import org.json.JSONObject;

import request.Profile.RequestProfileData;

import response.Default.GenericResponse;
import response.Profile.Phones;
import response.Profile.ResponseProfileData;

public class PersonalInformationActivity extends BaseActivity {

    /**
     * Bound in onCreate. loadProfileInfo writes to them when the profile response arrives.
     */
    private TextView txt_email;
    private TextView txt_birthday;
    /**
     * Backing list for the phone adapter. loadPhones clears and refills it on every load, so
     * phones from an earlier response are never kept.
     */
    List<Phones> phonesList = new ArrayList<>();
    /**
     * Replaced by a new adapter each time loadPhones runs.
     */
    PhoneViewAdapter phoneViewAdapter;

    /**
     * Layout resource this screen supplies to BaseActivity.
     */
    @Override
    int getContentViewId() {
        return R.layout.activity_personal_information;
    }

    /**
     * Navigation menu item that BaseActivity links to this screen.
     */
    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_profile;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows the up arrow but hides the title text.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // Starts the profile request with the loading indicator switched on. Its result is handled
        // later in the request callback.
        callGetProfileInformation(true);

        // loadProfileInfo writes to these views, so they must be bound before it runs.
        txt_email = (TextView) findViewById(R.id.txt_email);
        txt_birthday = (TextView) findViewById(R.id.txt_birthday);



        callGetProfileInformation(true);

        // Event logging is wrapped so that a failure here does not stop the rest of the screen
        // setup.
        try{
            if(getAeroUser() != null) {
                logEvents(getAeroUser().getAccountNumber(),getString(R.string.profile_personal_information_0));
            }
        }catch (Exception e){e.printStackTrace(); }

        // Applies the regular and bold fonts to every view inside the container.
        Commons_2.overrideFonts(this, findViewById(R.id.personal_information_container), R.string.font, R.string.font_bold);
        setOnClickEvents();
    }

    /**
     * The mode value only sets the loading indicator. Each exit path turns it off again: the
     * success callback's finally block, the error callback, and the outer catch when building or
     * sending the request fails.
     */
    @Override
    public void callGetProfileInformation(boolean mode) {
        setLoadingModeTo(mode);
        final ObjectMapper mapper = BaseActivity.mapper;
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();

        // The header value comes from string resources, so changing the content type needs no code
        // change.
        headers.put("content-type", getString(R.string.content_type));

        // Builds the endpoint by inserting the GetUserInfo path resource into the marketplace API
        // URL format string.
        String mURL = getString(R.string.marketplace_api_url, getString(R.string.GetUserInfo));

        RequestProfileData requestGetProfileInfo = new RequestProfileData();

        try {
            // A null user makes these calls throw. The outer catch then shows the generic error
            // toast and clears the loading indicator.
            requestGetProfileInfo.setAccount(getAeroUser().getAccountNumber());
            requestGetProfileInfo.setGateway(getAeroUser().getGateway());
            requestGetProfileInfo.setIsOwner(getAeroUser().isOwner());
            requestGetProfileInfo.setLang(getAeroUser().getLanguage());
            requestGetProfileInfo.setUniqueId(getAeroUser().getPersonID());

            // Jackson turns the request bean's properties into a map that is used as the request
            // parameters. The cast is unchecked, so property values are not checked to be strings.
            @SuppressWarnings("unchecked")
            Map<String, String> paramsMap = mapper.convertValue(requestGetProfileInfo, Map.class);

            // A new handler and RestCache are created for every call.
            new RequestHandler(
                    this.getApplicationContext(),
                    new RestCache()
            ).CreateObjectRequest(mURL, Request.Method.POST, headers, paramsMap, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // The response is used only when it parses, has status 200 and has
                        // non-null results. Any other outcome, including a parse exception, shows
                        // the same generic error toast.
                        GenericResponse mResponse = mapper.readValue(response.toString(), GenericResponse.class);
                        if (mResponse != null) {
                            if (mResponse != null && mResponse.getStatus() == 200 && mResponse.getResults() != null) {
                                // Converts the generic results object into the typed profile model
                                // and keeps it in the shared profileData field, which
                                // loadProfileInfo and getPhoneByType read.
                                profileData = mapper.convertValue(mResponse.getResults(), ResponseProfileData.class);

                                loadProfileInfo();
                            } else {
                                Toast.makeText(
                                        getApplicationContext(),
                                        getResources().getString(R.string.global_error_processing_request),
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        } else {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getResources().getString(R.string.global_error_processing_request),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.global_error_processing_request),
                                Toast.LENGTH_SHORT
                        ).show();
                    } finally {
                        // Runs after success, a non-200 status and parse failures alike, so the
                        // loading indicator never stays on after a response.
                        setLoadingModeTo(false);
                    }
                }

                // A network error only clears the loading indicator. No message is shown to the
                // user.
                @Override
                public void onRequestError(VolleyError error) {
                    setLoadingModeTo(false);
                }
            });

        }catch (Exception e){
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(R.string.global_error_processing_request),
                    Toast.LENGTH_SHORT
            ).show();
            setLoadingModeTo(false);
        }
    }

    /**
     * Shows birthday, e-mail and phones of the loaded profile.
     */
    private void loadProfileInfo() {
        try {
            if (profileData != null) {
                try {
                    try {
                        // The birthdate is expected as yyyy-MM-dd and is reformatted with the base
                        // class's df format. For example, "1990-05-17" is parsed into a Date and
                        // shown in df's style. If it cannot be parsed, the ParseException branch
                        // shows the raw string instead.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = format.parse(profileData.getProfileInformation().getBirthdate());
                        DateFormat fmt = df;
                        String birthdate = fmt.format(date);
                        txt_birthday.setText(birthdate);
                    } catch (ParseException pe) {
                        String birthdate = profileData.getProfileInformation().getBirthdate();
                        txt_birthday.setText(birthdate);
                    }
                } catch (Exception e) {
                    Log.d("DATE", String.valueOf(e.getMessage()));
                }

                // If the profile information is null, this throws and the outer catch swallows it,
                // so the phone list is not rebuilt.
                txt_email.setText(profileData.getProfileInformation().getEmail());
                loadPhones();

            }
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Starts from the user's stored home phone as a fallback. It then scans every profile phone,
     * matching the type without regard to case, and the last match wins. With country code "506"
     * and number "88887777" the result is "(506)88887777". A blank country code gives just the
     * number.
     */
    private String getPhoneByType(String type) {
        String code = getAeroUser().getHomePhone();
        if (profileData != null) {
            for (Phones phones : profileData.getProfileInformation().getPhones()) {
                if (phones.getTypeName().equalsIgnoreCase(type)) {
                    if (phones.getCountryCode().trim().isEmpty()) {
                        code = phones.getNumber();
                    } else {
                        code = "(" + String.valueOf(phones.getCountryCode()) + ")" + String.valueOf(phones.getNumber());
                    }
                }
            }
        }
        return code;
    }

    /**
     * Copies the profile's phones into phonesList. If the profile or its phone list is missing,
     * the list stays empty. A new adapter is then attached to the ListView.
     */
    private void loadPhones() {
        phonesList.clear();

        if (profileData != null && profileData.getProfileInformation().getPhones() != null) {
            for (Phones phones : profileData.getProfileInformation().getPhones()) {
                phonesList.add(phones);
            }
        }


        phoneViewAdapter = new PhoneViewAdapter(this, phonesList);
        ListView mListView = (ListView) findViewById(R.id.phones);
        mListView.setAdapter(phoneViewAdapter);
        phoneViewAdapter.notifyDataSetChanged();

    }


    /**
     * The edit contact and password buttons start their screens only when loginValidation returns
     * true for the prepared intent. The document viewer opens without that check.
     */
    private void setOnClickEvents() {

        findViewById(R.id.btn_edit_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(getApplicationContext(), EditPersonalInformation.class);
                intent.putExtra("loginValidator","loginValidator");
                // FLAG_ACTIVITY_NEW_TASK is required because these activities are started from the
                // application context rather than from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(loginValidation(intent, getApplicationContext(), null)){
                    getApplicationContext().startActivity(intent);}
            }
        });

        findViewById(R.id.btn_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EditPassword.class);
                intent.putExtra("loginValidator","loginValidator");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(loginValidation(intent, getApplicationContext(), null)){
                    getApplicationContext().startActivity(intent);}
            }
        });

        findViewById(R.id.personal_information_part_8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DocumentViewer.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });
    }

    /**
     * finishAndRemoveTask removes this screen's task as well, rather than only returning to the
     * previous screen.
     */
    @Override
    public void onBackPressed() {
        finishAndRemoveTask();
        finish();
    }

    /**
     * Closes the screen before letting the support library handle the up navigation.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();

        return super.onSupportNavigateUp();
    }


}
