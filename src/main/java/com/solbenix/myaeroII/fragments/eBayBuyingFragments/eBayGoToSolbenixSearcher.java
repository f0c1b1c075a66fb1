/*
 * Offers a button that leaves the eBay browsing activity for the app's own search screen. It
 * passes the URL of the page that BuyingFromEBay is showing. A click acts only after updateInfo
 * has stored a non-empty URL, and only when the host is BuyingFromEBay.
 */
package com.solbenix.myaeroII.fragments.eBayBuyingFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.BuySearch;
import com.solbenix.myaeroII.activities.BuyingFromEBay;

public class eBayGoToSolbenixSearcher extends Fragment {

    /**
     * Starts empty, so clicks do nothing until updateInfo sets a value; after a click it holds the
     * activity's current URL.
     */
    String urlRequest = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buying_ebay_go_to_solbenix_searcher, container, false);

        ((View) view.findViewById(R.id.btn_go_to_aero)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a null and an empty value block the click.
                if (urlRequest != null && !urlRequest.equals(""))
                {
                    BaseActivity currActivity = ((BaseActivity) getActivity());
                    if (currActivity != null) {
                        try {
                            if (BaseActivity.getAeroUser() != null)
                                currActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.buy_web_view_ebay_to_pdp));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(getActivity() instanceof BuyingFromEBay) {
                        // The value given to updateInfo is only a gate; the URL actually sent is
                        // read again from the activity's Showing page at click time.
                        urlRequest = ((BuyingFromEBay) getActivity()).Showing.getUrl();
                        Intent intent = new Intent(getContext(), BuySearch.class);
                        // BuySearch reads the URL from the "SearchThis" extra.
                        intent.putExtra("SearchThis", urlRequest);
                        getContext().startActivity(intent);
                    }
                }
            }
        });

        return view;
    }

    public void updateInfo(String urlRequest) {
        this.urlRequest = urlRequest;
    }
}
