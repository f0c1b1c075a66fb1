/*
 * Collects a product description and a value for a prealert and then moves on to attaching an
 * invoice. The continue button starts disabled, and text watchers on both fields turn it on only
 * while both contain text. The currency label is first set from getAeroUser's currency list.
 * fillView then replaces it with the symbol from the "user_info" extra when that extra parses. On
 * click, launchInvoice rebuilds the prealert from the "prealert_info" extra, adds the description
 * and numeric value, and passes the prealert plus the untouched "user_info" to
 * PrealertInvoiceAttachActivity.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.solbenix.myaeroII.R;

import model.loginData.SolbenixUser;
import model.prealert.SolbenixPrealert;

import org.json.JSONObject;

import utils.InputValidatorHelper;
import utils.Utils;

public class InTheBoxActivity extends BaseActivity {

    private Utils utils = new Utils();
    private InputValidatorHelper validator;
    private AppCompatTextView txt_in_the_box_currency;
    private AppCompatEditText txt_in_the_box_product_description, txt_in_the_box_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Commons_2.overrideFonts(this, findViewById(R.id.prealert_in_box_container), R.string.font, R.string.font_bold);

        // The value field is the view whose id is txt_in_the_box_currency; launchInvoice reads its
        // price from the same id.
        txt_in_the_box_value = findViewById(R.id.txt_in_the_box_currency);
        txt_in_the_box_product_description = findViewById(R.id.txt_in_the_box_product_description);
        txt_in_the_box_currency = findViewById(R.id.lbl_in_the_box_currency);

        try {
            if (BaseActivity.getAeroUser() != null) {
                txt_in_the_box_currency.setText(utils.getCurrencySymbol(getAeroUser().getCurrencyList(), this, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The button stays disabled until the watchers see text in both fields.
        Commons_2.disableButton((AppCompatButton) findViewById(R.id.btn_manual_int_the_box), this);
        validator = new InputValidatorHelper();
        // fillView runs after the label was set from getAeroUser, so its symbol wins whenever
        // "user_info" parses.
        fillView();
        setEvents();
    }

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
     * Counts empty fields and returns true only when neither the description nor the value is
     * empty.
     */
    private Boolean validateFields() {

        int invalidFields = 0;

        if (validator.isNullOrEmpty(txt_in_the_box_product_description.getText().toString())) {
            invalidFields++;
        }

        if (validator.isNullOrEmpty(txt_in_the_box_value.getText().toString())) {
            invalidFields++;
        }

        return (invalidFields == 0) ? true : false;
    }

    private void setButtonState() {

        if (validateFields()) {
            Commons_2.enableButton((AppCompatButton) findViewById(R.id.btn_manual_int_the_box), this);
        } else {
            Commons_2.disableButton((AppCompatButton) findViewById(R.id.btn_manual_int_the_box), this);
        }
    }

    private void setEvents() {
        txt_in_the_box_product_description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each edit in either field re-checks both fields, so the button state always
                // reflects the current pair of values.
                setButtonState();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txt_in_the_box_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((AppCompatButton) findViewById(R.id.btn_manual_int_the_box)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                launchInvoice();
            }
        });
    }

    private void launchInvoice() {

        try {
            // Built again from the intent extra on every click, so repeated taps start from the
            // same original prealert data.
            SolbenixPrealert prealert = new SolbenixPrealert(getIntent().getStringExtra("prealert_info"));
            prealert.setPackageDescription(((AppCompatEditText) findViewById(R.id.txt_in_the_box_product_description)).getText().toString());
            // Non-numeric text makes Double.valueOf throw, for example "12,5". A missing or bad
            // "prealert_info" extra also fails. Either way nothing is launched; non-numeric text is
            // flagged on the value field.
            prealert.setValue(Double.valueOf(((AppCompatEditText) findViewById(R.id.txt_in_the_box_currency)).getText().toString()));

            Intent intent = new Intent(InTheBoxActivity.this.getApplicationContext(), PrealertInvoiceAttachActivity.class);
            intent.putExtra("prealert_info", prealert.toJson().toString());
            // The user JSON is forwarded as received, for use by the next screen.
            intent.putExtra("user_info", getIntent().getStringExtra("user_info"));
            startActivity(intent);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Only non-numeric input marks the value field; any other failure is only printed.
            txt_in_the_box_value.setError(getString(R.string.global_validation_price));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillView() {
        try {
            // A missing or invalid "user_info" extra is logged as a warning, and the label keeps
            // the symbol set in onCreate.
            JSONObject userObject = new JSONObject(getIntent().getStringExtra("user_info"));
            SolbenixUser user = new SolbenixUser(userObject);
            AppCompatTextView currencyTextView = findViewById(R.id.lbl_in_the_box_currency);
            currencyTextView.setText(user.getCurrencySymbol());
        } catch (Exception e) {
            Log.w("JSON parsing in the box", e);

        }
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_prealert_aero_in_box;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_prealert;
    }
}
