/*
 * Shows an explanation screen for authorized users with one continue button that opens
 * AuthorizedUserActivity. Back and the toolbar up arrow both just finish it.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.solbenix.myaeroII.R;

public class AuthorizedUserExplanationActivity extends BaseActivity {

    /**
     * Holds the activity itself, set in onCreate, so that authorizedIntentCall can build its
     * intent.
     */
    private Context context;
    private Button continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Applies the regular and bold fonts under the explanation container.
        Commons_2.overrideFonts(this,this.findViewById(R.id.authorized_user_explanation_container),R.string.font,R.string.font_bold);

        continueButton = findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authorizedIntentCall();
            }
        });

    }

    /**
     * Starts the user list screen through the application context, which is why
     * FLAG_ACTIVITY_NEW_TASK is set. This activity is not finished here.
     */
    private void authorizedIntentCall(){
        Intent intent = new Intent(context,AuthorizedUserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Back only finishes this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Layout holding the explanation text and the continue button.
     */
    @Override
    int getContentViewId() {
        return R.layout.activity_authorized_user_explanation;
    }

    /**
     * Returns the profile menu item id, shared with the other profile screens.
     */
    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_profile;
    }
}
