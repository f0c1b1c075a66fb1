/*
 * A profile-section screen that renders a bundled PDF asset. onCreate sets up the toolbar with an
 * Up arrow and no title, records a usage event only when a user is signed in, then loads the
 * document and applies the app fonts.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.solbenix.myaeroII.R;
import com.github.barteksc.pdfviewer.PDFView;

/**
 * Shows the contract (assets/contract.pdf) in a PDFView under the toolbar and logs a profile
 * contract event when opened. Back and Up both finish the screen.
 */
public class DocumentViewer extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // A failure while logging is silently ignored, so the document still opens.
        try{
            if(this.getAeroUser()!=null){
                logEvents(this.getAeroUser().getAccountNumber(),getString(R.string.profile_solbenix_contract_0));
            }
        }catch (Exception ex){
        }

        PDFView pdfView = (PDFView) findViewById(R.id.pdfView);
        // fromAsset reads the file from the app's assets folder, and load starts rendering it into
        // the view.
        pdfView.fromAsset("contract.pdf").load();
        Commons_2.overrideFonts(this, findViewById(R.id.document_viewer_container),R.string.font, R.string.font_bold);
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
    @Override
    int getContentViewId() {
        return  R.layout.activity_document_viewer;
    }

    /**
     * The profile menu item is reported as this screen's navigation entry.
     */
    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_profile;
    }
}
