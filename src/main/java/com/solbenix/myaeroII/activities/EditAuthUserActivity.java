/*
 * Lets the user edit or delete one authorized user. onCreate finds the views, creates the caches
 * and helpers, then calls init. init reads the user from the intent extra "editAuthUser", fills
 * the form and switches, wires the save button, the delete link and the SMS/push toggle, and
 * starts loading identification types. Saving runs validateFields and then editUserCall, which
 * PUTs the rebuilt user. Deleting asks for confirmation and then deleteUserCall POSTs the unique
 * id. Both calls, on success, reopen AuthorizedUserActivity in a cleared task with a flag extra.
 * Identification types come from a GET whose result is cached in the database and read back when
 * the network fails; idTypeSpinnerHandler then fills the spinner.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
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
import request.AuthUser.DeleteUserRequest.DeleteUserRequest;
import request.AuthUser.UpdateUserRequest.UpdateUserRequest;

import response.AuthUser.AddUpdateAuthUserResponse;
import response.Default.GenericResponse;

import utils.InputValidatorHelper;
import utils.Utils;

public class EditAuthUserActivity extends BaseActivity {
    /**
     * Replaced by a new handler on every call (delete, edit, id types), so it only refers to the
     * most recent request.
     */
    private RequestHandler requestHandler;

    /**
     * Each request has its own cache object. Only restCacheIdType is written to and read from the
     * database in this class.
     */
    private RestCache restCacheEditUser;
    private RestCache restCacheIdType;
    private RestCache restCacheDelete;

    private ObjectMapper mapper;
    private SpinnerHelper spinnerHelper;
    private InputValidatorHelper validator;
    private Utils utils;

    private UpdateUserRequest updateUserRequest;
    /**
     * Filled from the results of a successful edit or delete response; its error list decides
     * whether navigation happens.
     */
    private AddUpdateAuthUserResponse authUserResponse;
    private AddUpdateAuthUserRequest authUserRequest;
    private DeleteUserRequest deleteUserRequest;

    private AppCompatEditText edit_first_name_input;
    private AppCompatEditText edit_last_name_input;
    private AppCompatEditText edit_text_id_input;
    private AppCompatEditText edit_mobile_phone_input;
    private AppCompatEditText edit_mobile_phone_input_body;
    private AppCompatEditText edit_email_input;

    private AppCompatTextView txt_delete;

    private SwitchButton switch_email;
    private SwitchButton switch_push;
    private SwitchButton switch_sms;

    /**
     * Set by setIdentificationTypes, from the network or from the cache, and used as the spinner
     * adapter's backing list.
     */
    private List<IdentificationType> identificationTypes;

    /**
     * Parsed from the intent in init. editUserCall overwrites its email, name, identification,
     * preferences and phones in place before sending it.
     */
    private AuthorizedUser authorizedUser;
    private AppCompatButton editUserButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Applies the regular and bold fonts to the views under the form container.
        Commons_2.overrideFonts(this, findViewById(R.id.edit_auth_user_container), R.string.font, R.string.font_bold);

        spinnerHelper = new SpinnerHelper(findViewById(R.id.identification_type_spinner));

        edit_first_name_input = findViewById(R.id.edit_first_name_input);
        edit_last_name_input = findViewById(R.id.edit_last_name_input);
        edit_text_id_input = findViewById(R.id.edit_text_id_input);
        edit_mobile_phone_input = findViewById(R.id.edit_mobile_phone_input);
        edit_mobile_phone_input_body = findViewById(R.id.edit_mobile_phone_input_body);
        edit_email_input = findViewById(R.id.edit_email_input);
        txt_delete = findViewById(R.id.txt_delete);
        switch_email = findViewById(R.id.sb_email);
        switch_push = findViewById(R.id.sb_push);
        switch_sms = findViewById(R.id.sb_sms);

        spinnerHelper = new SpinnerHelper(findViewById(R.id.identification_type_spinner));

        restCacheEditUser = new RestCache();
        restCacheIdType = new RestCache();
        restCacheDelete = new RestCache();

        editUserButton = findViewById(R.id.btn_edit_user);

        utils = new Utils();
        mapper = new ObjectMapper();
        validator = new InputValidatorHelper();

        // Must come after every findViewById above, because init reads and writes these views and
        // attaches listeners to them.
        init();

    }

    private void init() {
        try {
            // If the extra cannot be parsed, the exception jumps to the outer catch. Only a toast
            // is shown, and the buttons, the toggle listener and the id type loading are never set
            // up.
            authorizedUser = mapper.readValue(getIntent().getStringExtra("editAuthUser"), AuthorizedUser.class);

            // Starts every switch off, so below only preferences that are true turn a switch on.
            switch_email.setChecked(false);
            switch_push.setChecked(false);
            switch_sms.setChecked(false);


            if (authorizedUser != null) {
                // Each text field is filled only when its value is non-empty, so missing values
                // leave the input blank.
                if (!TextUtils.isEmpty(authorizedUser.getName().getFirst())) {
                    edit_first_name_input.setText(authorizedUser.getName().getFirst());
                }
                if (!TextUtils.isEmpty(authorizedUser.getName().getLast())) {
                    edit_last_name_input.setText(authorizedUser.getName().getLast());
                }
                if (authorizedUser.getIdentification() != null
                        && !TextUtils.isEmpty(authorizedUser.getIdentification().getNumber())) {
                    edit_text_id_input.setText(authorizedUser.getIdentification().getNumber());

                }
                // Only the first phone is shown: its country code goes to one input and its number
                // to the other.
                if (!TextUtils.isEmpty(((Phone) authorizedUser.getPhones().get(0)).getCountryCode())) {
                    edit_mobile_phone_input.setText(((Phone) authorizedUser.getPhones().get(0)).getCountryCode());

                }
                if (!TextUtils.isEmpty(((Phone) authorizedUser.getPhones().get(0)).getNumber())) {
                    edit_mobile_phone_input_body.setText(((Phone) authorizedUser.getPhones().get(0)).getNumber());

                }
                if (!TextUtils.isEmpty(authorizedUser.getEmail())) {
                    edit_email_input.setText(authorizedUser.getEmail());
                }


                // The email switch stands for two flags together. It is on only when promotions
                // and status alerts are both true. For example, promotions true and statusAlerts
                // false leaves it off, and editUserCall sets both flags only when the switch is
                // checked.
                if (authorizedUser.getNotificationsPreferences().getPromotions() && authorizedUser.getNotificationsPreferences().getStatusAlerts()) {
                    switch_email.setChecked(true);
                }
                // These switches are set before toggleListener is attached, so loading both as on
                // does not trigger the mutual exclusion.
                if (authorizedUser.getNotificationsPreferences().getMobileNotification().getPush()) {
                    switch_push.setChecked(true);
                }
                if (authorizedUser.getNotificationsPreferences().getMobileNotification().getSms()) {
                    switch_sms.setChecked(true);
                }

            }

            // Save flow: invalid fields are marked by validateFields and nothing is sent. Any
            // exception while building or sending shows the generic error toast.
            editUserButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    try {

                        if (validateFields()) {
                            if (authorizedUser != null) {
                                editUserCall();
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();

                    }


                }
            });
            // Delete flow: a Yes/No dialog comes first. Only Yes, with a parsed user, calls
            // deleteUserCall; No just dismisses the dialog.
            txt_delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditAuthUserActivity.this);
                    builder.setTitle(getResources().getString(R.string.delete_user_title));
                    builder.setMessage(getResources().getString(R.string.delete_user_confirm));

                    String positiveText = getResources().getString(R.string.global_yes);
                    builder.setPositiveButton(positiveText,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (authorizedUser != null) {
                                        deleteUserCall();
                                    } else {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                    String negativeText = getResources().getString(R.string.global_no);
                    builder.setNegativeButton(negativeText,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });


                    AlertDialog ad = builder.create();
                    ad.show();
                }
            });

            // SMS and push share one listener that keeps at most one of them on after a change.
            // The email switch is independent.
            switch_sms.setOnCheckedChangeListener(toggleListener);
            switch_push.setOnCheckedChangeListener(toggleListener);

            // Runs last and asynchronously; the spinner is filled only when the response or the
            // cache fallback arrives.
            setIdentificationTypes();

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        }


    }

    private void deleteUserCall() {

        String serviceUrl;
        String content_type = getResources().getString(R.string.content_type);
        Map<String, String> headers = new HashMap<>();
        Map<String, Object> params = new HashMap<>();

        headers.put("content-type", content_type);

        // The base API template is formatted with the delete resource name to build the endpoint.
        serviceUrl = String.format(getResources().getString(R.string.marketplace_api_url), getResources().getString(R.string.delete_pickup_user));

        // Account context comes from the logged-in user in BaseActivity and is sent with every
        // call in this class.
        ClientInformation clientInformation = new ClientInformation();
        deleteUserRequest = new DeleteUserRequest();


        try {
            clientInformation.setGateway(getAeroUser().getGateway());
            clientInformation.setAccount(getAeroUser().getAccountNumber());
            clientInformation.setLang(getAeroUser().getLanguage());
            clientInformation.setIsOwner(getAeroUser().isOwner());

            // The delete request identifies the user only by its unique id, not by the form
            // contents.
            deleteUserRequest.setUniqueId(authorizedUser.getUniqueId());
            deleteUserRequest.setClientInformation(clientInformation);


            // Jackson turns the request bean into a map, which RequestHandler sends as the POST
            // body.
            params = mapper.convertValue(deleteUserRequest, Map.class);

            // This tells the request handler what POST call to make and what to do with the response
            requestHandler = new RequestHandler(this, restCacheDelete);
            requestHandler.CreateObjectRequest(serviceUrl, Request.Method.POST, headers, params, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    GenericResponse genericResponse;

                    try {
                        genericResponse = mapper.readValue(response.toString(), GenericResponse.class);
                        if (genericResponse != null) {
                            // Success needs status 200, non-null results and, below, an empty
                            // error list. Every other outcome shows the same generic error toast.
                            if (genericResponse.getStatus() == 200 && genericResponse.getResults() != null) {
                                authUserResponse = mapper.convertValue(genericResponse.getResults(), AddUpdateAuthUserResponse.class);

                                if (authUserResponse.getErrors().isEmpty()) {

                                    Intent authUserListIntent = new Intent(getApplicationContext(), AuthorizedUserActivity.class);
                                    // As in the edit path, the task is cleared as well as the new
                                    // task flag being set for starting from the application
                                    // context.
                                    authUserListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    // Tells the list screen that it was opened after a delete.
                                    authUserListIntent.putExtra("isDelete", true);
                                    getApplicationContext().startActivity(authUserListIntent);
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    // Transport failures show a connection snackbar instead of a toast, so the
                    // user can tell network problems from server rejections.
                    utils.createSnackbarMessage(EditAuthUserActivity.this, getResources().getString(R.string.global_can_not_connect));

                }
            });

        } catch (Exception ex) {
        }
    }

    private void editUserCall() {
        String serviceUrl;
        String content_type = getResources().getString(R.string.content_type);
        Map<String, String> headers = new HashMap<>();
        Map<String, Object> params = new HashMap<>();

        headers.put("content-type", content_type);

        // Same endpoint template as delete, with the edit resource name.
        serviceUrl = String.format(getResources().getString(R.string.marketplace_api_url), getResources().getString(R.string.edit_pickup_user));
        StringBuilder phoneBuilder = new StringBuilder();


        ClientInformation clientInformation = new ClientInformation();
        Name userName = new Name();
        ArrayList<Phone> userPhones = new ArrayList<>();
        Phone newPhone = new Phone();
        NotificationsPreferences userNotificationsPreferences = new NotificationsPreferences();
        IdentificationType identificationTypeUser = new IdentificationType();
        Identification identificationType = new Identification();
        MobileNotification userMobileNotification = new MobileNotification();


        try {
            authUserRequest = new AddUpdateAuthUserRequest();

            // The spinner holds IdentificationType objects once its adapter is set. If the types
            // never loaded, this returns null and the call at identificationType.setType throws
            // into the catch below, which shows the error toast.
            AppCompatSpinner identificationTypeSpinner = (AppCompatSpinner) findViewById(R.id.identification_type_spinner);
            identificationTypeUser = (IdentificationType) identificationTypeSpinner.getSelectedItem();

            clientInformation.setGateway(getAeroUser().getGateway());
            clientInformation.setAccount(getAeroUser().getAccountNumber());
            clientInformation.setLang(getAeroUser().getLanguage());
            clientInformation.setIsOwner(getAeroUser().isOwner());

            userName.setFirst(edit_first_name_input.getText().toString());
            // Middle name and mother's maiden name are always sent empty, replacing whatever the
            // user had.
            userName.setMiddle("");
            userName.setLast(edit_last_name_input.getText().toString());
            userName.setMotherMaiden("");


            phoneBuilder.append(edit_mobile_phone_input.getText().toString()).append(edit_mobile_phone_input_body.getText().toString());


            // The user's phone list is replaced by this single entry built from the two inputs,
            // with a fixed type of 2.
            newPhone.setNumber(edit_mobile_phone_input_body.getText().toString());
            newPhone.setType(2);
            newPhone.setCountryCode(edit_mobile_phone_input.getText().toString());
            userPhones.add(newPhone);

            userNotificationsPreferences.setMobile(0);
            // Checked switches become true flags. Unchecked ones are not set here, so their value
            // is whatever the new objects start with.
            if (switch_email.isChecked()) {
                userNotificationsPreferences.setPromotions(true);
                userNotificationsPreferences.setStatusAlerts(true);
            }
            if (switch_push.isChecked()) {
                userMobileNotification.setPush(true);
            }
            if (switch_sms.isChecked()) {
                userMobileNotification.setSms(true);
            }

            userNotificationsPreferences.setMobileNotification(userMobileNotification);

            identificationType.setType(identificationTypeUser.getIdentificationType());
            identificationType.setNumber(edit_text_id_input.getText().toString());


            // These setters change the same authorizedUser shown in the form. A later save
            // rebuilds all of these fields from the inputs again.
            authorizedUser.setEmail(edit_email_input.getText().toString());
            authorizedUser.setName(userName);
            authorizedUser.setIdentification(identificationType);
            authorizedUser.setNotificationsPreferences(userNotificationsPreferences);
            authorizedUser.setPhones(userPhones);


            authUserRequest.setClientInformation(clientInformation);
            authUserRequest.setAuthorizedUser(authorizedUser);


            // The whole request, with client information and the updated user, becomes the PUT
            // body map.
            params = mapper.convertValue(authUserRequest, Map.class);

            // This tells the request handler what PUT call to make and what to do with the response
            requestHandler = new RequestHandler(this, restCacheEditUser);
            requestHandler.CreateObjectRequest(serviceUrl, Request.Method.PUT, headers, params, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    GenericResponse genericResponse;

                    try {
                        genericResponse = mapper.readValue(response.toString(), GenericResponse.class);
                        if (genericResponse != null) {
                            if (genericResponse.getStatus() == 200 && genericResponse.getResults() != null) {
                                authUserResponse = mapper.convertValue(genericResponse.getResults(), AddUpdateAuthUserResponse.class);

                                if (authUserResponse.getErrors().isEmpty()) {
                                    try {
                                        // Analytics logging has its own try/catch, so a logging
                                        // failure cannot stop the navigation below.
                                        if (BaseActivity.getAeroUser() != null) {
                                            logEvents(getAeroUser().getAccountNumber(), getString(R.string.profile_edit_authorized_user));
                                        }
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                    Intent authUserListIntent = new Intent(getApplicationContext(), AuthorizedUserActivity.class);
                                    // NEW_TASK is needed because the activity is started from the
                                    // application context. CLEAR_TASK removes this edit screen
                                    // from the back stack.
                                    authUserListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    // Tells the list screen that it was opened after an edit.
                                    authUserListIntent.putExtra("isEdit", true);
                                    getApplicationContext().startActivity(authUserListIntent);
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onRequestError(VolleyError error) {
                    utils.createSnackbarMessage(EditAuthUserActivity.this, getResources().getString(R.string.global_can_not_connect));

                }
            });

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        }
    }

    private void idTypeSpinnerHandler() {
        // ArrayAdapter shows each IdentificationType by its toString in both the closed spinner
        // and the dropdown.
        ArrayAdapter<IdentificationType> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, identificationTypes);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinnerHelper.getSpinner().setAdapter(dataAdapter);
        // Making the spinner focusable in touch mode and opening it when it gains focus lets focus
        // moving from another field pop the dropdown open.
        spinnerHelper.getSpinner().setFocusableInTouchMode(true);
        spinnerHelper.getSpinner().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    spinnerHelper.getSpinner().performClick();
                }

            }
        });

        // Preselects the user's current type by its id. If no item matches, the spinner keeps its
        // default selection.
        if (authorizedUser != null && authorizedUser.getIdentification() != null) {
            // Only the type value is compared in the loop below; the name set here is never read.
            IdentificationType existingIdType = new IdentificationType();
            existingIdType.setIdentificationType(authorizedUser.getIdentification().getType());
            existingIdType.setIdentificationName(authorizedUser.getIdentification().getNumber());
            // Linear search over the adapter items. For example, with a user type of 3 and list
            // types 1, 3 and 5, position 1 is selected and the loop stops.
            for (int i = 0; i < spinnerHelper.getCount(); i++) {
                if (((IdentificationType) spinnerHelper.getItemAtPosition(i)).getIdentificationType() == existingIdType.getIdentificationType()) {
                    spinnerHelper.setSelection(i);
                    break;
                }
            }
        }
    }

    private void setIdentificationTypes() {
        String serviceUrl;
        String content_type = getResources().getString(R.string.content_type);
        Map<String, String> headers = new HashMap<>();

        headers.put("content-type", content_type);

        // Two formats are nested: the id types resource is filled with gateway and language, and
        // the result is inserted into the base API URL.
        serviceUrl = String.format(getResources().getString(R.string.marketplace_api_url),
                String.format(getResources().getString(R.string.get_id_types_resource),
                        getAeroUser().getGateway(),
                        getAeroUser().getLanguage()));

        // This tells the request handler what GET call to make and what to do with the response
        requestHandler = new RequestHandler(this, restCacheIdType);
        // A GET has no body, so params is null.
        requestHandler.CreateObjectRequest(serviceUrl, Request.Method.GET, headers, null, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                GenericResponse genericResponse;

                try {
                    genericResponse = mapper.readValue(response.toString(), GenericResponse.class);
                    if (genericResponse != null) {
                        if (genericResponse.getStatus() == 200 && genericResponse.getResults() != null) {
                            // A TypeReference is needed because a plain List class would lose the
                            // element type and give maps instead of IdentificationType objects.
                            identificationTypes = mapper.convertValue(
                                    genericResponse.getResults(),
                                    new TypeReference<List<IdentificationType>>() {
                                    });
                            // The parsed list is stored as JSON and upserted, so the error path
                            // below can rebuild the spinner while offline.
                            restCacheIdType.response = mapper.writeValueAsString(identificationTypes);
                            DatabaseManager.getInstance().upsertRestCache(restCacheIdType);
                            // The spinner is filled only after identificationTypes is set, because
                            // the adapter is built from that list.
                            idTypeSpinnerHandler();

                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onRequestError(VolleyError error) {
                // The connection snackbar is shown even when the cache then fills the spinner.
                utils.createSnackbarMessage(EditAuthUserActivity.this, getResources().getString(R.string.global_can_not_connect));


                // Fall back to the cached identification types
                try {
                    // Looks up cache rows by this cache's resource and context and uses the first
                    // one. With no rows, the spinner stays empty and saving fails with the error
                    // toast.
                    List<RestCache> idTypeRestCaches = DatabaseManager.getInstance().getRestCacheByResource(restCacheIdType.resource, restCacheIdType.context);
                    if (!idTypeRestCaches.isEmpty()) {
                        identificationTypes = mapper.readValue(idTypeRestCaches.get(0).response, new TypeReference<List<IdentificationType>>() {
                        });
                        idTypeSpinnerHandler();
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Validates the form fields and marks the invalid ones.
     *
     * @return true if every field is valid
     */
    private Boolean validateFields() {
        // Every check runs without returning early, so all invalid fields are marked at once.
        // Names must pass isValidWord; the id and both phone parts only need to be non-empty.
        // Email is not checked.
        int errors = 0;
        if (!validator.isValidWord(edit_first_name_input.getText().toString())) {
            edit_first_name_input.setError("Error");
            errors++;
        }
        if (!validator.isValidWord(edit_last_name_input.getText().toString())) {
            edit_last_name_input.setError("Error");
            errors++;
        }
        if (validator.isNullOrEmpty(edit_text_id_input.getText().toString())) {
            edit_text_id_input.setError("Error");
            errors++;
        }

        if (validator.isNullOrEmpty(edit_mobile_phone_input.getText().toString())) {
            edit_mobile_phone_input.setError("Error");
            errors++;
        }

        if (validator.isNullOrEmpty(edit_mobile_phone_input_body.getText().toString())) {
            edit_mobile_phone_input_body.setError("Error");
            errors++;
        }


        // For example, an empty last name and an empty phone body give errors = 2 and return
        // false, with both inputs showing the error marker.
        return errors == 0;
    }

    private CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
        // Calling setChecked from inside this listener fires it again for the other switch. The
        // flag makes that nested call return at once.
        boolean avoidRecursions = false;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (avoidRecursions) {
                return;
            }
            avoidRecursions = true;

            // Runs on any change, whatever the new state: whichever switch changed, the other is
            // turned off if it is on. For example, with SMS on, turning push on clears SMS. If
            // both were loaded as on, turning push off also clears SMS.
            if (buttonView != switch_sms && switch_sms.isChecked()) {
                switch_sms.setChecked(false);
            } else if (buttonView != switch_push && switch_push.isChecked()) {
                switch_push.setChecked(false);
            }


            avoidRecursions = false;
        }


    };

    //Override methods of "BaseActivity"

    @Override
    int getContentViewId() {
        // Layout that BaseActivity inflates for this screen.
        return R.layout.activity_edit_auth_user;
    }

    @Override
    int getNavigationMenuItemId() {
        // Bottom menu item that BaseActivity marks for this screen.
        return R.id.men_btn_profile;
    }


    /**
     * Back only closes this screen. Nothing is saved or sent.
     */
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow closes this screen the same way before the default handling runs.
        finish();
        return super.onSupportNavigateUp();
    }
}
