/*
 * Entry screen of the buy section. Two tiles open the Amazon and eBay browsing activities, and the
 * search bar or the search icon opens BuySearch. onCreate logs a lobby event when a user is
 * loaded. Each navigation logs its own event first, except a tap on the search bar itself, which
 * opens BuySearch without logging.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.solbenix.myaeroII.R;

public class BuyEntrance extends BaseActivity {


    private AppCompatImageView imageView_banner;

    private AppCompatImageView imageView_search;
    private AppCompatEditText editText_search;
    private LinearLayout search_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.amazon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallAmazonWebView();
            }
        });
        findViewById(R.id.ebay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallEbayWebView();
            }
        });

        // A logging failure is printed and onCreate goes on to wire the search controls.
        try {
            if ( getAeroUser() != null )
                logEvents(getAeroUser().getAccountNumber(),getString(R.string.buy_lobby));
        } catch (Exception e) {
            e.printStackTrace();
        }

        search_bar = findViewById(R.id.search_bar);

        // Used only by the search bar. It opens BuySearch without logging anything, unlike the
        // search icon below.
        View.OnClickListener searchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuyEntrance.this, BuySearch.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };

        Commons_2.overrideFonts(this,this.findViewById(R.id.buy_entrance_container),R.string.font,R.string.font_bold);

        search_bar.setOnClickListener(searchClickListener);
        // The search icon logs its own event and starts the click animation. BuySearch is started
        // right away, without waiting for the animation to finish.
        findViewById(R.id.search_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (getAeroUser() != null)
                        logEvents(getAeroUser().getAccountNumber(),getString(R.string.buy_lobby_to_solbenix_search_pdp));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click));
                Intent intent = new Intent(BuyEntrance.this, BuySearch.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Logging and navigation share one try block, so an exception while logging also stops the
     * Amazon screen from opening. If BuyingFromAmazon is already in the task, CLEAR_TOP closes the
     * activities above it rather than adding another copy. NEW_TASK is required because the start
     * goes through the application context.
     */
    private void CallAmazonWebView(){

        try {
            if ( getAeroUser() != null )
                logEvents(getAeroUser().getAccountNumber(),getString(R.string.buy_lobby_to_amazon_search));

            Intent intent = new Intent(getApplicationContext(), BuyingFromAmazon.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern as CallAmazonWebView for BuyingFromEBay, including skipping the navigation when
     * logging throws.
     */
    private void CallEbayWebView(){
        try {
            if ( getAeroUser() != null )
                logEvents(getAeroUser().getAccountNumber(),getString(R.string.buy_lobby_to_ebay));

            Intent intent = new Intent(getApplicationContext(), BuyingFromEBay.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout holding the two store tiles, the search bar and the search icon.
     */
    @Override
    int getContentViewId() {
        return R.layout.activity_buy_entrance;
    }

    /**
     * Returns the buy menu item, while the profile screens return the profile item.
     */
    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_buy;
    }
}
