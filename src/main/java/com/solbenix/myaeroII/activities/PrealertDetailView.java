/*
 * Shows the read-only details of one prealert, passed in as a JSON string under the
 * "prealertDetail" extra and decoded with Jackson into a PrealertDetail. onCreate sets up the
 * toolbar, logs a view event, applies fonts and wires the edit button. It then parses the extra
 * and calls init to fill the text views only if parsing succeeds. The edit button serializes the
 * same object back to JSON and passes it to PrealertDetailEditor.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.solbenix.myaeroII.R;
import com.fasterxml.jackson.databind.ObjectMapper;

import model.prealert.PrealertDetail;

import utils.Utils;

public class PrealertDetailView extends BaseActivity {

    private AppCompatTextView txt_consignee;
    private AppCompatTextView txt_product_description;
    private AppCompatTextView txt_value;
    private AppCompatTextView txt_carrier;
    private AppCompatTextView txt_tracking_number;
    private ObjectMapper mapper = new ObjectMapper();
    private PrealertDetail prealertDetail;
    private Utils utils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handle toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Event logging is best-effort: any exception is printed and setup continues.
        try {
            if (getAeroUser() != null)
                logEvents(getAeroUser().getAccountNumber(), getString(R.string.prealert_detail));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Commons_2.overrideFonts(this, findViewById(R.id.PrealertDetailViewer), R.string.font, R.string.font_bold);

        findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PrealertDetailEditor.class);
                // If serialization fails, the editor still opens, just without the prealertDetail
                // extra.
                try {
                    String mapperStringObj = mapper.writeValueAsString(prealertDetail);
                    intent.putExtra("prealertDetail", mapperStringObj);
                } catch (Exception e) {
                }
                intent.putExtra("loginValidator", "loginValidator");
                // Starting an activity from the application context rather than from an activity
                // requires FLAG_ACTIVITY_NEW_TASK. The launch happens only when loginValidation
                // returns true.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(loginValidation(intent,getApplicationContext(),null))
                    getApplicationContext().startActivity(intent);
            }
        });

        // When the extras are missing or fail to parse, init is never called, so the fields keep
        // their layout text and prealertDetail stays null for the edit button.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                String serializedPrealert = extras.getString("prealertDetail");
                prealertDetail = mapper.readValue(serializedPrealert, PrealertDetail.class);
                init();
            } catch (Exception e) {
            }
        }
    }

    private void init() {
        txt_consignee = (AppCompatTextView) findViewById(R.id.txt_consignee);
        txt_product_description = (AppCompatTextView) findViewById(R.id.txt_product_description);
        txt_value = (AppCompatTextView) findViewById(R.id.txt_value);
        txt_carrier = (AppCompatTextView) findViewById(R.id.txt_carrier);
        txt_tracking_number = (AppCompatTextView) findViewById(R.id.txt_tracking_number);


        // Each field is set only when its source text is non-empty, so blank values leave the text
        // from the layout.
        if (!TextUtils.isEmpty(prealertDetail.getConsignee())) {
            txt_consignee.setText(prealertDetail.getConsignee());
        }

        if (!TextUtils.isEmpty(prealertDetail.getDescription())) {
            txt_product_description.setText(prealertDetail.getDescription());
        }

        // The value is shown only when a user is available, because formatting through
        // parseCurrency needs that user's currency list.
        if (!TextUtils.isEmpty(String.valueOf(prealertDetail.getValue())) && getAeroUser() != null) {
            String value = utils.parseCurrency(prealertDetail.getValue(),getAeroUser().getCurrencyList(), this, false);
            txt_value.setText(value);
        }

        if (!TextUtils.isEmpty(prealertDetail.getCourierName())) {
            txt_carrier.setText(prealertDetail.getCourierName());
        }

        if (!TextUtils.isEmpty(prealertDetail.getCourierTracking())) {
            // The tracking number is shown underlined through the Utils helper.
            txt_tracking_number.setText(utils.applyUnderlineText(prealertDetail.getCourierTracking()));
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, since there is no history to walk.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }


    @Override
    int getContentViewId() {
        return R.layout.activity_prealert_detail_viewer;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_prealert;
    }
}
