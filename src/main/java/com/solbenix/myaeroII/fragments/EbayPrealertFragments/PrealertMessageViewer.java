/*
 * Shows the outcome of the eBay prealert flow, either as a single message line or as a panel
 * offering a manual prealert instead. toStyle chooses between them: ERROR hides the message line
 * and shows the panel, and every other style shows the message and hides the panel. The panel's
 * button logs an analytics event and opens PrealertAeroPurchaseArrival. PrealertCreated also logs
 * an event when the activity and user are available.
 */
package com.solbenix.myaeroII.fragments.EbayPrealertFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.activities.BaseActivity;
import com.solbenix.myaeroII.activities.PrealertAeroPurchaseArrival;

public class PrealertMessageViewer extends Fragment {

    private TextView message = null;
    private TextView message_prealert = null;
    private Button prealert_solbenix;

    /**
     * Each value selects one message resource in toStyle; only ERROR uses the manual-prealert
     * panel.
     */
    public enum StyleView {ChooseOrder, PrealertCreated, ERROR, GO_ORDERS_LIST, PostalertCreated, PostAlertError}

    private LinearLayout prealert_manual;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_prealert_message_viewer, container, false);
        message = (TextView) view.findViewById(R.id.textview_message);
        prealert_solbenix = (Button) view.findViewById(R.id.btn_prealert);
        prealert_manual = (LinearLayout) view.findViewById(R.id.prealert_manual);
        message_prealert = (TextView) view.findViewById(R.id.message);

        // Logging is skipped when there is no activity or user, and a logging failure is printed
        // without stopping the navigation below.
        prealert_solbenix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity currActivity = ((BaseActivity) getActivity());
                if (currActivity != null) {
                    try {
                        if (BaseActivity.getAeroUser() != null)
                            currActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.prealert_amazon_ebay_to_manual_prealert));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(getActivity(), PrealertAeroPurchaseArrival.class);
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from this fragment's context as a
                // new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        return view;
    }


    /**
     * Uses views bound in onCreateView, so it must run after the view is created.
     */
    public void toStyle(StyleView style) {
        switch (style) {
            case ChooseOrder:
                message.setVisibility(View.VISIBLE);
                message.setText(getString(R.string.prealert_choo_one_of));
                prealert_manual.setVisibility(View.GONE);
                break;
            case PrealertCreated:
                message.setVisibility(View.VISIBLE);
                prealert_manual.setVisibility(View.GONE);
                message.setText(getString(R.string.prealert_success_message));
                // Only this success case records an event; the postalert success and error cases
                // just set text.
                BaseActivity currActivity = ((BaseActivity) getActivity());
                if (currActivity != null) {
                    try {
                        if (BaseActivity.getAeroUser() != null)
                            currActivity.logEvents(BaseActivity.getAeroUser().getAccountNumber(), getString(R.string.prealert_ebay_prealert_created));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case PostAlertError:
                message.setVisibility(View.VISIBLE);
                prealert_manual.setVisibility(View.GONE);
                message.setText(getString(R.string.postalert_error_message));
                break;
            case PostalertCreated:
                message.setVisibility(View.VISIBLE);
                prealert_manual.setVisibility(View.GONE);
                message.setText(getString(R.string.postalert_success_message));
                break;
            // The error text goes into the message view inside the manual panel, not into the main
            // message line, which is hidden.
            case ERROR:
                message.setVisibility(View.GONE);
                prealert_manual.setVisibility(View.VISIBLE);
                message_prealert.setText(getString(R.string.prealert_err_create));
                break;

            case GO_ORDERS_LIST:
                message.setVisibility(View.VISIBLE);
                prealert_manual.setVisibility(View.GONE);
                message.setText(getString(R.string.prealert_go_to_your_orders));
                break;
            default:
                break;
        }
    }


}
