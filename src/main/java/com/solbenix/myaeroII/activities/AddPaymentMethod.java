/*
 * Lets the user pick between two payment-method panels, credit card and PayPal, which share one
 * layout and are toggled by two text-view switches. onCreate applies fonts, sets up the toolbar,
 * logs a screen event when a user is loaded, wires each switch to its method and starts with the
 * credit card panel selected. Each switch method looks up the views again, shows one panel, hides
 * the other, and gives the chosen switch the active background and text style and the other switch
 * the disabled ones.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.solbenix.myaeroII.R;

public class AddPaymentMethod extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Swaps in the app's regular and bold font resources for the views under the screen's
        // container before any listeners are attached.
        Commons_2.overrideFonts(this,this.findViewById(R.id.add_payment_method_container),R.string.font,R.string.font_bold);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Shows the toolbar back arrow, whose tap reaches onSupportNavigateUp, and hides the
        // default title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Analytics logging is wrapped so that any exception from the user lookup or logEvents is
        // only printed and the rest of onCreate still runs.
        try {
            if ( getAeroUser() != null )
                logEvents(getAeroUser().getAccountNumber(),getString(R.string.profile_add_payment_method_0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.textview_switch_credit_card).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchFocusToCreditCard();
                    }
                }
        );

        findViewById(R.id.textview_switch_paypal).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchFocusToPaypalMethod();
                    }
                });
        // Sets the opening state explicitly: the credit card panel is visible and its switch is
        // styled active.
        switchFocusToCreditCard();
    }

    /**
     * Hides the PayPal panel with INVISIBLE rather than GONE, so it keeps its space in the layout,
     * then styles the credit card switch active and the PayPal switch disabled. Views are looked
     * up on every call rather than kept in fields.
     */
    void switchFocusToCreditCard(){
        View creditCardFragment = findViewById(R.id.fragment_add_payment_method_credit_card);
        View paypalFragment = findViewById(R.id.fragment_add_payment_method_paypal);

        TextView creditCardSwitch = (TextView) findViewById(R.id.textview_switch_credit_card);
        TextView paypalSwitch = (TextView) findViewById(R.id.textview_switch_paypal);

        creditCardFragment.setVisibility(View.VISIBLE);
        paypalFragment.setVisibility(View.INVISIBLE);

        // setTextAppearance(int) exists only from API 23 and Context.getDrawable only from API 21,
        // so older devices use the Resources.getDrawable and setTextAppearance(Context, int)
        // forms. Both branches give the same look.
        if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            creditCardSwitch.setBackground(getResources().getDrawable(R.drawable.square_share_filled_payment));
            creditCardSwitch.setTextAppearance(getApplicationContext(), R.style.AppTheme_SwitchButtonActivePayment);

            paypalSwitch.setBackground(getResources().getDrawable(R.drawable.square_share_filled_disable_payment));
            paypalSwitch.setTextAppearance(getApplicationContext(), R.style.AppTheme_SwitchButtonDisablePayment);

        } else {
            creditCardSwitch.setBackground(getDrawable(R.drawable.square_share_filled_payment));
            creditCardSwitch.setTextAppearance(R.style.AppTheme_SwitchButtonActivePayment);

            paypalSwitch.setBackground(getDrawable(R.drawable.square_share_filled_disable_payment));
            paypalSwitch.setTextAppearance(R.style.AppTheme_SwitchButtonDisablePayment);
        }
    }

    /**
     * Mirror of switchFocusToCreditCard: the PayPal panel is shown, the credit card panel is
     * INVISIBLE, and the active and disabled styles are swapped between the two switches.
     */
    void switchFocusToPaypalMethod(){
        View creditCardFragment = findViewById(R.id.fragment_add_payment_method_credit_card);
        View paypalFragment = findViewById(R.id.fragment_add_payment_method_paypal);

        TextView creditCardSwitch = (TextView) findViewById(R.id.textview_switch_credit_card);
        TextView paypalSwitch = (TextView) findViewById(R.id.textview_switch_paypal);

        creditCardFragment.setVisibility(View.INVISIBLE);
        paypalFragment.setVisibility(View.VISIBLE);

        // Same API 23 split as in switchFocusToCreditCard, except that here both branches load the
        // drawables through getResources().
        if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            creditCardSwitch.setBackground(getResources().getDrawable(R.drawable.square_share_filled_disable_payment));
            creditCardSwitch.setTextAppearance(getApplicationContext(), R.style.AppTheme_SwitchButtonDisablePayment);

            paypalSwitch.setBackground(getResources().getDrawable(R.drawable.square_share_filled_payment));
            paypalSwitch.setTextAppearance(getApplicationContext(), R.style.AppTheme_SwitchButtonActivePayment);
        } else {
            creditCardSwitch.setBackground(getResources().getDrawable(R.drawable.square_share_filled_disable_payment));
            creditCardSwitch.setTextAppearance(R.style.AppTheme_SwitchButtonDisablePayment);
            paypalSwitch.setBackground(getResources().getDrawable(R.drawable.square_share_filled_payment));
            paypalSwitch.setTextAppearance(R.style.AppTheme_SwitchButtonActivePayment);
        }
    }


    /**
     * Back only finishes this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The toolbar up arrow finishes the activity first, then returns whatever the default up
     * handling returns.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Layout for this screen; the ids looked up in onCreate and in both switch methods come from
     * it.
     */
    @Override
    int getContentViewId() {
        return R.layout.activity_add_payment_method;
    }

    /**
     * Returns the profile menu item id, the same one the other profile screens here return.
     */
    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_profile;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
