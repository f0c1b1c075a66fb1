/*
 * Provides a form screen for adding an authorized user to the signed-in account. On creation it
 * binds the form views, wires the add button, and requests identification types from the
 * marketplace API to fill the spinner; if that request fails, it falls back to a locally cached
 * copy. Pressing the button validates every field and, only when all of them pass, builds an
 * AddUpdateAuthUserRequest from the form plus the account data from getAeroUser() and posts it. A
 * successful reply with no errors opens AuthorizedUserActivity flagged as new, and every other
 * outcome shows a toast or snackbar. The spinner must be filled before submission, because the
 * request reads its selected item.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.helpers.SpinnerHelper;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kyleduo.switchbutton.SwitchButton;

import database.DatabaseManager;

import handler.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.account.IdentificationType;
import model.database.RestCache;
import model.user.AuthorizedUser;
import model.user.ClientInformation;
import model.user.Identification;
import model.user.MobileNotification;
import model.user.Name;
import model.user.NotificationsPreferences;
import model.user.Phone;

import org.json.JSONObject;

import request.AuthUser.AddAuthUser.AddUpdateAuthUserRequest;

import response.AuthUser.AddUpdateAuthUserResponse;
import response.Default.GenericResponse;

import utils.InputValidatorHelper;
import utils.Utils;

public class AddNewUserActivity extends BaseActivity {

    //region Instances

    private RequestHandler requestHandler;
    /**
     * Holds null until setIdentificationTypes fills it, either from the network reply or from the
     * cached JSON.
     */
    private List<IdentificationType> identificationTypes;
    private ObjectMapper mapper;
    private AddUpdateAuthUserRequest authUserRequest;
    private AddUpdateAuthUserResponse authUserResponse;
    private Utils utils;
    private AppCompatButton addNewUserButton;

    //endregion

    //region Layout declaration

    private AppCompatEditText edit_first_name_input, edit_last_name_input, edit_text_id_input, edit_email_input, edit_mobile_phone_input, edit_mobile_phone_input_body;
    private SpinnerHelper spinnerHelper;
    private SwitchButton switch_email, switch_push, switch_sms;
    /**
     * Each request gets its own RestCache. restCacheIdType also stores the serialized id-type list
     * and serves as the lookup key when the network fails.
     */
    private RestCache restCacheAddUser, restCacheIdType;
    private InputValidatorHelper validator;

    //endregion

    @Override
    int getContentViewId() {
        return R.layout.activity_add_new_user;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar must be set as the support action bar before getSupportActionBar() is used
        // on the next lines, otherwise that call has nothing to return.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        spinnerHelper = new SpinnerHelper(findViewById(R.id.identification_type_spinner));
        edit_first_name_input = (AppCompatEditText) findViewById(R.id.edit_first_name_input);
        edit_last_name_input = (AppCompatEditText) findViewById(R.id.edit_last_name_input);
        edit_text_id_input = (AppCompatEditText) findViewById(R.id.edit_text_id_input);
        edit_email_input = (AppCompatEditText) findViewById(R.id.edit_email_input);
        edit_mobile_phone_input = (AppCompatEditText) findViewById(R.id.edit_mobile_phone_input);
        edit_mobile_phone_input_body = (AppCompatEditText) findViewById(R.id.edit_mobile_phone_input_body);
        switch_email = (SwitchButton) findViewById(R.id.sb_email);
        switch_push = (SwitchButton) findViewById(R.id.sb_push);
        switch_sms = (SwitchButton) findViewById(R.id.sb_sms);
        spinnerHelper = new SpinnerHelper(findViewById(R.id.identification_type_spinner));
        restCacheAddUser = new RestCache();
        restCacheIdType = new RestCache();
        addNewUserButton = (AppCompatButton) findViewById(R.id.btn_add_new_user);
        utils = new Utils();
        mapper = new ObjectMapper();
        validator = new InputValidatorHelper();

        // Validation runs first, and the POST is sent only when it returns true. Any exception
        // thrown during validation or request setup is caught here, so a tap cannot crash the
        // screen.
        addNewUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (validateFields()) {
                        createUserCall();
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
        });

        // Started after all views exist, so the async callback can safely reach the spinner
        // through spinnerHelper.
        setIdentificationTypes();

        // Fonts are applied to every view under the form container, using the regular and bold
        // font resources.
        Commons_2.overrideFonts(this, findViewById(R.id.add_new_user_container), R.string.font, R.string.font_bold);


    }

    /**
     * Assembles the request object graph from the form and the account, converts it to a Map with
     * Jackson, and POSTs it. The endpoint is built by inserting the add_pickup_user resource into
     * the marketplace_api_url format string.
     */
    private void createUserCall() {

        final Map<String, String> headers = new HashMap<String, String>();
        final Map<String, String> replacingValues = new HashMap<>();
        headers.put("content-type", getResources().getString(R.string.content_type));
        String resource = getResources().getString(R.string.add_pickup_user);
        String endpoint = String.format(getResources().getString(R.string.marketplace_api_url), resource);
        StringBuilder str = new StringBuilder();

        ClientInformation clientInformation = new ClientInformation();
        AuthorizedUser authorizedUser = new AuthorizedUser();
        Name name = new Name();
        ArrayList<Phone> phoneList = new ArrayList<>();
        Phone phone = new Phone();
        NotificationsPreferences preferences = new NotificationsPreferences();
        IdentificationType idType = new IdentificationType();
        Identification identification = new Identification();
        MobileNotification mobileNotification = new MobileNotification();


        try {

            authUserRequest = new AddUpdateAuthUserRequest();
            // If the id types never loaded, the spinner has no selected item, so type is null. In
            // that case type.getIdentificationType() below throws, and the outer catch shows the
            // error toast.
            IdentificationType type = (IdentificationType) ((AppCompatSpinner) findViewById(R.id.identification_type_spinner)).getSelectedItem();

            // Setup Object Fields
            clientInformation.setGateway(getAeroUser().getGateway());
            clientInformation.setAccount(getAeroUser().getAccountNumber());
            clientInformation.setLang(getAeroUser().getLanguage());
            clientInformation.setIsOwner(getAeroUser().isOwner());
            name.setFirst(edit_first_name_input.getText().toString());
            name.setMiddle("");
            name.setLast(edit_last_name_input.getText().toString());
            name.setMotherMaiden("");
            str.append(edit_mobile_phone_input.getText().toString()).append(edit_mobile_phone_input_body.getText().toString());
            // Country code and number come from two separate inputs and are sent as separate
            // fields of a single Phone entry.
            phone.setNumber(edit_mobile_phone_input_body.getText().toString());
            phone.setType(2);
            phone.setCountryCode(edit_mobile_phone_input.getText().toString());
            phoneList.add(phone);
            preferences.setMobile(0);

            // The email switch drives both promotions and status alerts together. When it is off,
            // both are left unset rather than set to false.
            if (switch_email.isChecked()) {
                preferences.setPromotions(true);
                preferences.setStatusAlerts(true);
            }
            // Push and SMS are set to true only when their switches are checked; otherwise
            // MobileNotification keeps its own defaults.
            if (switch_push.isChecked())
                mobileNotification.setPush(true);
            if (switch_sms.isChecked())
                mobileNotification.setSms(true);

            preferences.setMobileNotification(mobileNotification);
            identification.setType(type.getIdentificationType());
            identification.setNumber(edit_text_id_input.getText().toString());
            authorizedUser.setUniqueId("");
            authorizedUser.setEmail(edit_email_input.getText().toString());
            authorizedUser.setName(name);
            authorizedUser.setIdentification(identification);
            authorizedUser.setNotificationsPreferences(preferences);
            authorizedUser.setPhones(phoneList);

            authUserRequest.setClientInformation(clientInformation);
            authUserRequest.setAuthorizedUser(authorizedUser);
            // RequestHandler takes the body as a Map, so the request bean is flattened with the
            // same ObjectMapper that parses the reply.
            final Map<String, Object> requestBody = mapper.convertValue(authUserRequest, Map.class);

            // A new RequestHandler replaces the field on each call and is bound to
            // restCacheAddUser.
            requestHandler = new RequestHandler(this, restCacheAddUser);
            requestHandler.CreateObjectRequest(endpoint, Request.Method.POST, headers, requestBody,
                    new RequestHandler.RequestCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {

                            try {
                                // Success needs all of the following: a parsed reply, status 200,
                                // non-null results, and an empty errors list. Each failing case
                                // shows the same processing-error toast. A null errors list throws
                                // and falls into the catch, which also shows the toast.
                                GenericResponse mResponse = mapper.readValue(response.toString(), GenericResponse.class);

                                if (mResponse != null) {
                                    if (mResponse.getStatus() == 200 && mResponse.getResults() != null) {

                                        authUserResponse = mapper.convertValue(mResponse.getResults(), AddUpdateAuthUserResponse.class);
                                        if (authUserResponse.getErrors().isEmpty()) {



                                            //log added user
                                            try {
                                                // Event logging sits in its own try block, so a
                                                // logging failure cannot stop the navigation below.
                                                if (getAeroUser() != null) {
                                                    logEvents(getAeroUser().getAccountNumber(),getString(R.string.profile_add_authorized_user));
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            // Starting an activity from the application context
                                            // requires FLAG_ACTIVITY_NEW_TASK. The "isNew" extra
                                            // is set to true, and this screen is not finished
                                            // here.
                                            Intent i = new Intent(getApplicationContext(), AuthorizedUserActivity.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            i.putExtra("isNew", true);
                                            getApplicationContext().startActivity(i);
                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT)
                                                    .show();
                                        }

                                    } else {
                                        Toast.makeText(getApplicationContext(),
                                                getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (Exception ex) {
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT)
                                        .show();
                            }

                        }

                        @Override
                        public void onRequestError(VolleyError error) {
                            utils.createSnackbarMessage(AddNewUserActivity.this, getResources().getString(R.string.global_can_not_connect));
                        }
                    });


        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Binds identificationTypes to the spinner. The default ArrayAdapter labels each entry with
     * its toString. The spinner is made focusable in touch mode and opens its dropdown whenever it
     * gains focus, so moving into it shows the choices right away.
     */
    private void idTypeSpinnerHandler() {
        ArrayAdapter<IdentificationType> adapter = new ArrayAdapter<>(
                AddNewUserActivity.this, android.R.layout.simple_spinner_item, identificationTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerHelper.getSpinner().setAdapter(adapter);
        spinnerHelper.getSpinner().setFocusableInTouchMode(true);
        spinnerHelper.getSpinner().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                if (hasFocus) {
                    spinnerHelper.getSpinner().performClick();
                }
            }
        });
    }

    /**
     * The id-types resource is a format string filled with the user's gateway and language, then
     * inserted into the API URL. On success the list is saved to the database cache before the
     * spinner is built. On failure the cached copy is used instead.
     */
    private void setIdentificationTypes() {
        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("content-type", getResources().getString(R.string.content_type));
        String resource = getResources().getString(R.string.get_id_types_resource);
        resource = String.format(resource, getAeroUser().getGateway(), getAeroUser().getLanguage());
        String endpoint = String.format(getResources().getString(R.string.marketplace_api_url), resource);

        requestHandler = new RequestHandler(this, restCacheIdType);
        requestHandler.CreateObjectRequest(endpoint, Request.Method.GET, headers, null,
                new RequestHandler.RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            GenericResponse mResponse = mapper.readValue(response.toString(), GenericResponse.class);

                            if (mResponse != null) {
                                if (mResponse.getStatus() == 200
                                        && mResponse.getResults() != null) {

                                    identificationTypes = mapper.convertValue(mResponse.getResults(),
                                            new TypeReference<List<IdentificationType>>() {
                                            });
                                    // Stores the list as JSON text so the error path can read it
                                    // back with the same TypeReference.
                                    restCacheIdType.response = mapper.writeValueAsString(identificationTypes);
                                    DatabaseManager.getInstance().upsertRestCache(restCacheIdType);
                                    idTypeSpinnerHandler();

                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onRequestError(VolleyError error) {
                        utils.createSnackbarMessage(AddNewUserActivity.this, getResources().getString(R.string.global_can_not_connect));

                        // Display Cache data instead
                        try {

                            // Reads cached rows by the resource and context of restCacheIdType and
                            // uses only the first row. With no rows, the spinner stays empty.
                            // Parse or database errors are ignored, leaving the snackbar as the
                            // only feedback.
                            List<RestCache> restCaches = DatabaseManager.getInstance().getRestCacheByResource(restCacheIdType.resource, restCacheIdType.context);
                            if (!restCaches.isEmpty()) {
                                identificationTypes = mapper.readValue(restCaches.get(0).response,
                                        new TypeReference<List<IdentificationType>>() {
                                        });
                                idTypeSpinnerHandler();
                            }
                        } catch (Exception ex) {

                        }
                    }
                });
    }

    /**
     * Runs every check rather than stopping at the first failure, so each invalid field gets its
     * own error marker. For example, an empty last name plus a bad email gives fieldError 2, so
     * the method returns false. Names must pass isValidWord, the email must pass isValidEmail, and
     * the id and both phone parts only need to be non-empty.
     */
    private Boolean validateFields() {

        int fieldError = 0;

        if (!validator.isValidWord(edit_first_name_input.getText().toString())) {
            fieldError += 1;
            edit_first_name_input.setError("Error");
        }
        if (!validator.isValidWord(edit_last_name_input.getText().toString())) {
            fieldError += 1;
            edit_last_name_input.setError("Error");
        }

        if (validator.isNullOrEmpty(edit_text_id_input.getText().toString())) {
            fieldError += 1;
            edit_text_id_input.setError("Error");
        }

        if (!validator.isValidEmail(edit_email_input.getText().toString())) {
            fieldError += 1;
            edit_email_input.setError("Error");
        }


        if (validator.isNullOrEmpty(edit_mobile_phone_input.getText().toString())) {
            fieldError += 1;
            edit_mobile_phone_input.setError("Error");
        }

        if (validator.isNullOrEmpty(edit_mobile_phone_input_body.getText().toString())) {
            fieldError += 1;
            edit_mobile_phone_input_body.setError("Error");
        }


        return (fieldError == 0) ? true : false;
    }

    /**
     * Closes the screen directly instead of calling the superclass handler.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Finishes the activity before handing off to the default up-navigation, which returns its
     * result.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
