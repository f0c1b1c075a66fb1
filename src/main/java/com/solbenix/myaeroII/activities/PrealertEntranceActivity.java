/*
 * Entry screen for the prealert section. It sets up a toolbar without an up button, creates its
 * cache and helper objects, and initializes DatabaseManager with this activity as context. It then
 * applies the configured regular and bold fonts to the prealert container.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.solbenix.myaeroII.R;
import com.fasterxml.jackson.databind.ObjectMapper;

import database.DatabaseManager;

import handler.RequestHandler;

import java.util.List;

import model.currency.Currency;
import model.database.RestCache;

import request.GetPackageInformation.GetPackageInformationRequest;

import utils.Utils;

public class PrealertEntranceActivity extends BaseActivity {
    ObjectMapper mapper = new ObjectMapper();
    private boolean isThereAnyPrealert = false;
    private RequestHandler requestHandler;
    private RestCache restCache;
    private Utils utils;
    private GetPackageInformationRequest getPackageInformationRequest;
    private List<Currency> currencyList;
    public static final String EXTRA_MESSAGE_IND = "{}";
    /**
     * Static, so other classes can read it without an instance. onCreate overwrites it from the
     * "refresh" extra, which defaults to false when absent.
     */
    public static  boolean isUpdated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        restCache = new RestCache();
        utils = new Utils();
        DatabaseManager.getInstance();
        DatabaseManager.init(this);
        isUpdated= getIntent().getBooleanExtra("refresh",false);
        Commons_2.overrideFonts(this, findViewById(R.id.prealert_container), R.string.font, R.string.font_bold);
    }

    @Override
    int getContentViewId() {
        return R.layout.activity_prealert_entrance;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_prealert;
    }
}
