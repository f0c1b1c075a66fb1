/*
 * Lists the account's authorized users. It fetches them with a POST to the marketplace API and
 * shows them in a ListView through AuthorizedUserAdapter, with swipe-to-refresh and two buttons
 * that open AddNewUserActivity. findAuthorizedUsers clears the shared userList and sends the
 * account's gateway, number, language and owner flag. On success it refills the list and writes
 * the response to the RestCache table; on a network error it falls back to the last cached
 * response. Boolean intent extras choose which of four success toasts events() shows when the
 * screen opens.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.AuthorizedUserAdapter;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;

import database.DatabaseManager;

import handler.RequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.database.RestCache;
import model.user.AuthorizedUser;
import model.user.ClientInformation;

import org.json.JSONObject;

import response.AuthUser.AuthorizedUserResponse;
import response.Default.GenericResponse;
import response.NewGetOrders.PairOrder;

public class AuthorizedUserActivity extends BaseActivity {


    /**
     * Read once from the launching intent in onCreate and used only by events(). Each defaults to
     * false when its extra is absent.
     */
    private boolean isEditUser;
    private boolean isNewUser;
    private boolean isEmail;
    private boolean isDelete;

    private Button addNewUserButton;
    private Button addNewUserButton2;
    private ListView gv;
    /**
     * Replaced with a new adapter on every onCreate.
     */
    public AuthorizedUserAdapter myAdapter;
    private List<AuthorizedUser> userList;
    ObjectMapper mapper;
    private ClientInformation clientInformation;
    /**
     * Cache record for the list request. It is handed to RequestHandler, gets its response field
     * filled on a non-empty success, and supplies the resource and context used as the lookup key
     * on error.
     */
    private RestCache restCache;
    private RestCache restCacheAddAuthUser;
    private RestCache restCacheDeleteAuthUser;
    private RestCache restCacheUpdateAuthUser;
    private PairOrder pairOrder;
    /**
     * Holds the last parsed list response and is replaced on each successful fetch.
     */
    private AuthorizedUserResponse responseList;

    private SwipeRefreshLayout swipeContainer;

    /**
     * Runs before the activity is attached, so it only creates plain objects. Inside
     * findAuthorizedUsers, a local mapper of the same name hides this field.
     */
    public AuthorizedUserActivity(){
        pairOrder = null;
        mapper = new ObjectMapper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must be initialized before findAuthorizedUsers, because both request callbacks call
        // DatabaseManager.getInstance().
        DatabaseManager.init(this);

        // Loading mode stays on until one of the request callbacks turns it off.
        setLoadingModeTo(true);

        // Unlike the other screens, a failure while logging here is dropped without even being
        // printed.
        try {
            if ( getAeroUser() != null )
                logEvents(getAeroUser().getAccountNumber(),getString(R.string.profile_authorized_user_0));
        } catch (Exception e) {}

        restCache = new RestCache();


        //Request REST Add Auth User
        restCacheAddAuthUser = new RestCache();
        //Request REST Delete Auth User
        restCacheDeleteAuthUser = new RestCache();
        //Request REST Update Auth User
        restCacheUpdateAuthUser = new RestCache();


        // The adapter holds this same list instance, so the later clear and addAll calls on
        // userList appear on screen once notifyDataSetChanged runs.
        gv = findViewById(R.id.list_user_item);
        userList = new ArrayList<>();
        myAdapter = new AuthorizedUserAdapter(getApplicationContext(),userList,this);
        gv.setAdapter(myAdapter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        //Flags conditions
        isNewUser = getIntent().getBooleanExtra("isNew",false);
        // Missing extras default to false, so a plain launch shows no toast.
        isEditUser = getIntent().getBooleanExtra("isEdit",false);
        isEmail = getIntent().getBooleanExtra("isEmail",false);
        isDelete = getIntent().getBooleanExtra("isDelete",false);

        Commons_2.overrideFonts(this,this.findViewById(R.id.auth_user_container),R.string.font,R.string.font_bold);

        // Toasts are shown right away, from the flags just read, before the list has loaded.
        events();


        // Both add buttons behave the same way. Each builds an AddNewUserActivity intent with the
        // loginValidator extra and starts it only when loginValidation approves it. NEW_TASK is
        // set because the start goes through the application context rather than this activity.
        addNewUserButton = findViewById(R.id.btn_add_new_user);
        addNewUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddNewUserActivity.class);
                intent.putExtra("loginValidator","loginValidator");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(loginValidation(intent,getApplicationContext(),null))
                   getApplicationContext().startActivity(intent);
            }
        });

        addNewUserButton2 = findViewById(R.id.button_add_new_user);
        addNewUserButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddNewUserActivity.class);
                intent.putExtra("loginValidator","loginValidator");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(loginValidation(intent,getApplicationContext(),null))
                   getApplicationContext().startActivity(intent);
            }
        });

        swipeContainer = findViewById(R.id.swipeContainer);
        // Pull-to-refresh reruns the whole fetch. Both request callbacks stop the spinner.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findAuthorizedUsers();
            }
        }
        );
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // Initial load, done once all views and listeners are ready.
        findAuthorizedUsers();
    }

    /**
     * Exposes loginValidation, called with the application context and a null third argument, to
     * code outside this class.
     */
    public boolean validation(Intent a){
        return loginValidation(a, getApplicationContext(), null );
    }


    /**
     * Function to retrieve users
     * */
    private void findAuthorizedUsers() {
        // A fresh local mapper builds the request body and parses both the success and the cached
        // responses.
        final ObjectMapper mapper = new ObjectMapper();
        final Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();

        headers.put("content-type", getString(R.string.content_type));

        // Formats the marketplace base URL string with the authorized-users path resource.
        final String url = getString(R.string.marketplace_api_url,getString(R.string.URLGetAuthorizedUsers));

        //POST
        clientInformation = new ClientInformation();
        // If no user is loaded or a getter throws, the request still goes out with whichever
        // fields were set by then, possibly none.
        try{
            if ( getAeroUser() != null ) {
                clientInformation.setGateway(getAeroUser().getGateway());
                clientInformation.setAccount(getAeroUser().getAccountNumber());
                clientInformation.setLang(getAeroUser().getLanguage());
                clientInformation.setIsOwner(getAeroUser().isOwner());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Jackson converts the ClientInformation bean into a map of its properties, and
        // RequestHandler sends that map as the POST body.
        final Map<String, Object> params1 = mapper.convertValue(clientInformation,Map.class);

        // The list is emptied before every request, so both callbacks start from an empty list.
        // For example, a second pull-to-refresh does not show the users twice.
        userList.clear();
        RequestHandler requestHandler= new RequestHandler(getApplicationContext(),restCache);
        requestHandler.CreateObjectRequest(url, Request.Method.POST, headers, params1, new RequestHandler.RequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonReponse) {

                try {
                    GenericResponse genericResponse;
                    // The reply is first read as a GenericResponse envelope. Only status 200
                    // counts as success, and then its results are converted into
                    // AuthorizedUserResponse. Any other status, a null envelope or a parse failure
                    // shows the same error toast.
                    genericResponse = mapper.readValue(jsonReponse.toString(), GenericResponse.class);

                    if (genericResponse != null) {
                        if (genericResponse.getStatus() == 200) {

                            try{
                                responseList = new AuthorizedUserResponse();
                                responseList = mapper.convertValue(genericResponse.getResults(), AuthorizedUserResponse.class);

                                // An empty list swaps the user section for the no-user view and
                                // skips the cache write, so the previously cached list stays in
                                // the database.
                                if (responseList.getAuthorizedUsers().isEmpty()) {
                                    findViewById(R.id.user).setVisibility(View.GONE);
                                    findViewById(R.id.no_user).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.no_user).setVisibility(View.GONE);
                                    findViewById(R.id.user).setVisibility(View.VISIBLE);
                                    userList.addAll(responseList.getAuthorizedUsers());
                                    myAdapter.notifyDataSetChanged();

                                    // Only a non-empty result is serialized back to JSON and
                                    // upserted into the cache row that the error path reads.
                                    restCache.response = mapper.writeValueAsString(responseList);
                                    DatabaseManager.getInstance().upsertRestCache(restCache);
                                }
                            }catch (Exception e){

                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // general error message
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // error in communication
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // error in communication
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_processing_request),
                            Toast.LENGTH_SHORT).show();
                }
                // Reached after every outcome handled above, including the error toasts, so the
                // loading mode and the refresh spinner stop in each case.
                setLoadingModeTo(false);
                swipeContainer.setRefreshing(false);
            }
            @Override
            public void onRequestError(VolleyError error) {
                try {
                    // Loading mode is switched off first, so it goes off even if reading the cache
                    // fails.
                    setLoadingModeTo(false);

                    // Looks up cached rows by restCache's resource and context, and uses only the
                    // first match.
                    List<RestCache> result = DatabaseManager.getInstance().getRestCacheByResource(restCache.resource, restCache.context);

                    if(!result.isEmpty()) {

                        // The cache holds the serialized AuthorizedUserResponse, not the envelope,
                        // so it is read straight into that type. Any failure here is ignored,
                        // which leaves the list empty.
                        AuthorizedUserResponse cachedResponse = mapper.readValue(result.get(0).response, AuthorizedUserResponse.class);
                        userList.addAll(cachedResponse.getAuthorizedUsers());
                        myAdapter.notifyDataSetChanged();
                    }

                }catch (Exception e){}
                // Outside the try, so the spinner stops even when the cache fallback throws.
                swipeContainer.setRefreshing(false);
            }
        });

    }

    /**
     * Each flag is checked on its own, so an intent with several flags set shows several green
     * toasts in a row.
     */
    public void events(){
        if (isNewUser) {
            Commons_2.AeroToast(this,getResources().getString(R.string.auth_user_create),Toast.LENGTH_LONG,R.color.green);
        }
        if (isEditUser) {
            Commons_2.AeroToast(this,getResources().getString(R.string.auth_user_modify),Toast.LENGTH_LONG,R.color.green);
        }
        if (isEmail) {
            Commons_2.AeroToast(this,getResources().getString(R.string.profile_succ_an_emai),Toast.LENGTH_LONG,R.color.green);
        }
        if (isDelete) {
            Commons_2.AeroToast(this,getResources().getString(R.string.auth_user_delete),Toast.LENGTH_LONG,R.color.green);
        }
    }

    /**
     * Builds a confirmation dialog with fixed English strings. Its send button shows a success
     * toast through Commons_2.AeroToast, and cancel dismisses the dialog. The given context is
     * used both for the builder and for the toast.
     */
    public void initDialog(final Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        StringBuilder dialog_msg = new StringBuilder();

        builder.setTitle("Generate password");
        builder.setMessage(dialog_msg.append("Are you sure you want to send log in information for this authorized user?").toString());
        builder.setPositiveButton("Send email",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Commons_2.AeroToast(mContext, "Success! an email was sent to the user with log in information", Toast.LENGTH_LONG, R.color.green);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Back only finishes this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The toolbar up arrow finishes the activity, then returns the default up handling's result.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Layout with the user list, the user and no-user sections, both add buttons and the swipe
     * container.
     */
    @Override
    int getContentViewId() {
        return R.layout.activity_authorized_user;
    }

    /**
     * Returns the profile menu item id, shared with the other profile screens.
     */
    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_profile;
    }
}
