/*
 * Lets a logged-in user change the account password. Three fields are checked locally, and then a
 * request holding the user's account details and the three typed values is posted to the
 * marketplace reset-password endpoint. validateFields gates changePasswordCall, which turns the
 * loader on before building the request; each exit path, whether updated, rejected, unparseable,
 * unreachable or failed while building, turns the loader off again. When the server reports the
 * password as updated, the user is sent to ProfileActivity with a success toast; otherwise the
 * screen stays open with an error message.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import handler.RequestHandler;

import java.util.HashMap;
import java.util.Map;

import model.database.RestCache;

import org.json.JSONObject;

import request.ResetPasswordRequest.ClientInformation;
import request.ResetPasswordRequest.Password;
import request.ResetPasswordRequest.ResetPasswordRequest;
import request.ResetPasswordRequest.ResetPasswordRequestObject;

import response.Default.GenericResponse;
import response.ResetPassword.ResetPasswordResponse;

import utils.InputValidatorHelper;
import utils.Utils;

/**
 *  EditPassword, handle change password customer.
 *
 */
public class EditPassword extends BaseActivity {
    /**
     * Bound in onCreate before the button listener is set, so validateFields and
     * changePasswordCall always find them assigned.
     */
    private AppCompatButton btn_change_password;
    private TextInputEditText edit_current_password;
    private TextInputEditText edit_new_password;
    private TextInputEditText edit_new_password_confirm;

    //Request Changes
    private RequestHandler requestHandler;
    /**
     * Helpers created in onCreate ahead of the click listener, so they exist by the first submit.
     */
    private Utils utils;
    private RestCache restCache;
    private ObjectMapper mapper;
    private InputValidatorHelper validator;
    /**
     * These hold the last request built and the last response converted; each submit replaces
     * them.
     */
    private ResetPasswordRequest resetPasswordRequest;
    private ResetPasswordResponse resetPasswordResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        //ActionBar config
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Resource
        utils = new Utils();
        mapper = new ObjectMapper();
        validator = new InputValidatorHelper();
        restCache = new RestCache();

        //Set form and action listeners
        edit_current_password = (TextInputEditText) findViewById(R.id.edit_current_password);
        edit_new_password = (TextInputEditText) findViewById(R.id.edit_new_password);
        edit_new_password_confirm = (TextInputEditText) findViewById(R.id.edit_new_password_confirm);

        btn_change_password = (AppCompatButton) findViewById(R.id.btn_change_password);
        btn_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server is called only when all three fields are filled and the two new
                // values match.
                if (validateFields()) {
                    changePasswordCall();
                }
            }
        });

        //Override fonts
        Commons_2.overrideFonts(this, findViewById(R.id.edit_password_container), R.string.font, R.string.font_bold);
    }

    /**
     * Builds the nested request in steps: app id, then client id and client information from the
     * logged-in user, then the password object. It converts the request to a map, passes that map
     * to applyRSAToParameters, and posts the same map. The loader is switched on first, and each
     * path below switches it off.
     */
    private void changePasswordCall() {

        try {

            //Enable loader
            setLoadingModeTo(true);

            //Set Global params
            Map<String, String> pHeaders = new HashMap<>();
            Map<String, String> pBody = new HashMap<>();
            pHeaders.put("content-type", getResources().getString(R.string.content_type));
            // The endpoint is made by inserting the reset-password resource into the API URL
            // format string.
            String endpoint = String.format(getResources().getString(R.string.marketplace_api_url), getResources().getString(R.string.reset_password_resource));

            resetPasswordRequest = new ResetPasswordRequest();
            resetPasswordRequest.setAppId(getResources().getString(R.string.app_id));

            ResetPasswordRequestObject resetPasswordRequestObject = new ResetPasswordRequestObject();
            // personID is parsed as an int. A non-numeric ID, or a missing user, throws here; the
            // outer catch then turns off the loader and shows an error, and nothing is sent.
            resetPasswordRequestObject.setClientId(Integer.parseInt(BaseActivity.getAeroUser().getPersonID()));

            ClientInformation clientInformation = new ClientInformation();
            clientInformation.setGateway(BaseActivity.getAeroUser().getGateway());
            clientInformation.setAccount(BaseActivity.getAeroUser().getAccountNumber());
            clientInformation.setLang(BaseActivity.getAeroUser().getLanguage());
            clientInformation.setIsOwner(BaseActivity.getAeroUser().isOwner());

            Password passwordObject = new Password();
            // The three texts go in exactly as typed, without trimming.
            passwordObject.setCurrent(edit_current_password.getText().toString());
            passwordObject.setNew_password(edit_new_password.getText().toString());
            passwordObject.setReEnteredNew(edit_new_password_confirm.getText().toString());

            resetPasswordRequestObject.setClientInformation(clientInformation);
            resetPasswordRequestObject.setPassword(passwordObject);

            resetPasswordRequest.setRequest(resetPasswordRequestObject);

            //Cast request to MAP
            Map requestMAP = mapper.convertValue(resetPasswordRequest, Map.class);
            Map<String, String> encryptedParam = new HashMap<>();
            String[] exceptionsParam = {"request"};
            // "request" is the only key listed in exceptionsParam. The map instance passed here is
            // the same one posted below.
            utils.applyRSAToParameters(requestMAP, exceptionsParam, this);

            //Call REST service
            requestHandler = new RequestHandler(EditPassword.this, restCache);
            requestHandler.CreateObjectRequest(endpoint, Request.Method.POST, pHeaders, requestMAP, new RequestHandler.RequestCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // If the body cannot be read as a GenericResponse, the exception goes to
                        // the catch below and shows the generic error toast.
                        GenericResponse response = mapper.readValue(result.toString(), GenericResponse.class);

                        if (response != null) {

                            // Success requires both status 200 and non-null results; any other
                            // status or a missing results object gives the generic error.
                            if (response.getStatus() == 200 && response.getResults() != null) {
                                //Convert to reset password response object
                                resetPasswordResponse = mapper.convertValue(response.getResults(), ResetPasswordResponse.class);

                                // The results are read as a ResetPasswordResponse, and only a true
                                // updated flag counts as a changed password.
                                if (resetPasswordResponse.getUpdated()) {
                                    //Analytics
                                    try {
                                        if (BaseActivity.getAeroUser() != null) {
                                            // The event log has its own try, so a logging failure
                                            // cannot block the redirect below.
                                            logEvents(getAeroUser().getAccountNumber(), getString(R.string.profile_changed_password));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    //Disable loader
                                    setLoadingModeTo(false);

                                    //Redirect to profile screen
                                    Intent resetPasswordIntent = new Intent(EditPassword.this, ProfileActivity.class);
                                    // ProfileActivity is started with FLAG_ACTIVITY_NEW_TASK, and
                                    // the success toast follows the start call.
                                    resetPasswordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(resetPasswordIntent);
                                    Toast.makeText(EditPassword.this, getResources().getString(R.string.password_changed_sucessful), Toast.LENGTH_SHORT).show();
                                } else {
                                    //Disable loader
                                    setLoadingModeTo(false);
                                    Toast.makeText(EditPassword.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                //Disable loader
                                setLoadingModeTo(false);
                                Toast.makeText(EditPassword.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            //Disable loader
                            setLoadingModeTo(false);
                            Toast.makeText(EditPassword.this, getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        //Disable loader
                        setLoadingModeTo(false);
                        // This catch also covers failures thrown inside any of the branches above,
                        // always ending with the loader off.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onRequestError(VolleyError statusCode) {
                    // A network or HTTP failure shows a snackbar rather than a toast, so it can be
                    // told apart from a rejected change.
                    utils.createSnackbarMessage(EditPassword.this, getResources().getString(R.string.global_can_not_connect));
                    setLoadingModeTo(false);
                }
            });
        } catch (Exception e) {
            // Catches failures while building or queuing the request, before any response callback
            // could run.
            setLoadingModeTo(false);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each empty field gets its own error marker, so all three can show at once. The match between
     * the new values is checked only when all three are filled.
     */
    private Boolean validateFields() {
        Boolean isValid = false;
        int invalidFields = 0;

        if (validator.isNullOrEmpty(edit_current_password.getText().toString())) {
            edit_current_password.setError(getResources().getString(R.string.login_password_validate));
            invalidFields++;
        }

        if (validator.isNullOrEmpty(edit_new_password.getText().toString())) {
            edit_new_password.setError(getResources().getString(R.string.change_password_error));
            invalidFields++;
        }

        if (validator.isNullOrEmpty(edit_new_password_confirm.getText().toString())) {
            edit_new_password_confirm.setError(getResources().getString(R.string.change_password_error));
            invalidFields++;
        }

        if (invalidFields == 0) {
            // Example: new "abc" and confirm "abd" are not equal, so a toast appears,
            // invalidFields becomes 1 and the method returns false. The comparison is exact and
            // case-sensitive, with no trimming.
            if (!edit_new_password.getText().toString().equals(edit_new_password_confirm.getText().toString())) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.change_password_not_same_error), Toast.LENGTH_SHORT).show();
                invalidFields++;
            }
        }

        if (invalidFields == 0) {
            isValid = true;
        }

        return isValid;
    }

    @Override
    public void onBackPressed() {
        // Leaves the screen without sending anything.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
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
        // The field, button and container ids looked up in onCreate belong to this layout.
        return R.layout.activity_edit_password;
    }
}
