/*
 * Fragment with a single button that opens the BuySearch activity, passing the stored urlRequest
 * as the "SearchThis" extra. The host sets that value through updateInfo. If it was never set, or
 * is null or empty, a click does nothing. Before launching, the click logs an analytics event
 * through the host BaseActivity when a user is present. A logging exception is only printed and
 * does not stop the navigation.
 */
package com.solbenix.myaeroII.fragments.AmazonBuyingFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.BuySearch;

import utils.Utils;

public class AmazonGoToSolbenixSearcher extends Fragment {
    Utils utils = new Utils();
    /**
     * Starts empty, so a click that comes before any updateInfo call is ignored by the guard in
     * onClick.
     */
    String urlRequest = "";

    public AmazonGoToSolbenixSearcher() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_buying_amazon_go_to_solbenix_searcher, container, false);
        utils.setAppLanguage(BaseActivity.getAeroUser().getLanguage(), getActivity());
        rootView.findViewById(R.id.btn_go_to_aero).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read at click time, not at view creation, so an updateInfo call
                // made after the view exists still takes effect.
                if (urlRequest != null && !urlRequest.equals("")) {
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    if (baseActivity != null){
                        // Logging is wrapped so that any failure in it cannot block the search
                        // launch that follows.
                        try {
                            if (BaseActivity.getAeroUser() != null)
                                baseActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.buy_web_view_amazon_to_pdp));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Intent intent = new Intent(getContext(), BuySearch.class);
                    intent.putExtra("SearchThis", urlRequest);
                    getContext().startActivity(intent);
                }


            }
        });
        return rootView;
    }

    /**
     * Only stores the value; the last call before a click wins, and passing null or "" disables
     * the button's action.
     */
    public void updateInfo(String urlRequest) {
        this.urlRequest = urlRequest;
    }
}
