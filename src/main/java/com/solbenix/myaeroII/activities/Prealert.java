/*
 * Prealert screen: a list view plus a button that sends a package prealert built from the JSON
 * string in the "prealert_info" intent extra. onCreate wires the button, attaches the list
 * adapter, logs a visit event and prepares a progress dialog. A click checks that the user is
 * logged in, then createSolbenixPrealertREST parses the JSON and passes the fields to
 * PrealertServices. successAutomaticPrealert takes the outcome, shows a toast on success and opens
 * PrealertEntranceActivity.
 */
package com.solbenix.myaeroII.activities;

import Commons.Commons_2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.solbenix.myaeroII.R;
import com.solbenix.myaeroII.adapters.CustomDetailListAdapter;

import controllers.PrealertServices;

import java.util.ArrayList;

import model.loginData.SolbenixUser;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.Utils;

public class Prealert extends BaseActivity {
	ListView list;
	/**
	 * The adapter's label and URI lists. Nothing is added to them here, so the list starts empty.
	 */
	ArrayList<String> data = new ArrayList<String>();
	ArrayList<String> uris = new ArrayList<String>();
	private ProgressDialog processDialog;
	Utils utils = new Utils();

	/**
	 * These three public fields start as null. Only when all three are set does
	 * createSolbenixPrealertREST use the request overload that carries them.
	 */
	public String invoice = null;
	public String filename = null;
	public String curierTrack = null;

	@Override
	protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
		setClicks();
		populateListView();
		try{
			if(getAeroUser() != null){
				logEvents(getAeroUser().getAccountNumber(),getString(R.string.prealert_list));
			}
		}catch (Exception e){e.printStackTrace(); }
		
		// Configured as a transparent, indeterminate dialog that the user cannot cancel.
		processDialog = new ProgressDialog(this);

		processDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		processDialog.setIndeterminate(true);
		processDialog.setCancelable(false);
		
	}	

	/**
	 * The green success toast appears only when the result is true. PrealertEntranceActivity is
	 * opened in both cases.
	 */
	public void successAutomaticPrealert(boolean result){

		if(result)
			Commons_2.AeroToast(this, getString(R.string.prealert_msg_do_success), Toast.LENGTH_LONG, R.color.green);

		Intent it = new Intent(this, PrealertEntranceActivity.class);
		startActivity(it);
	}

	private void createSolbenixPrealertREST() {
		try {
			JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("prealert_info"));
			
			// Takes order.total, keeps the text before the first newline, and strips "$" and ",".
			// For example, "$1,234.50" becomes 1234.5. Text that is not a number throws, and the
			// catch below shows the error toast.
			Float value = Float.parseFloat(jsonObject.getJSONObject("order").get("total").toString().split("\n")[0].replace("$", "").replace(",", ""));
			// The intranet user e-mail comes from the "solbenix" preferences, with an empty string
			// when it is absent.
			SharedPreferences sp = getSharedPreferences("solbenix", Context.MODE_PRIVATE);

			PrealertServices service = PrealertServices.getInstance();

			// The description is taken from the first productsDescription entry. An empty array
			// throws a JSONException and ends in the error toast.
			if(invoice != null && curierTrack != null && filename != null)
				service.PackagePrealertsRequest(this,
					getAeroUser().getAccountNumber(), 
					jsonObject.getString("finalTrackingNumber"),
					getAeroUser().getGateway(),
					getAeroUser().getClientFullName(), 
					((JSONArray) jsonObject.get("productsDescription")).getJSONObject(0).getString("description"), 
					"",
					"-1",
					"false",
					getAeroUser().getLanguage(), 
					"",
					utils.getLocalIpAddress(),
					getAeroUser().getClientFullName(),
					getAeroUser().getToken(),
					jsonObject.getString("storeName"),
					true + "",
					value.toString(),
					sp.getString(
							"solbenix_ws_intranet_user_email", ""),
					getAeroUser().getClientEmail(),
					jsonObject.getString("finalCarrier"),
					invoice, filename, curierTrack);
			else
				service.PackagePrealertsRequest(this,
						getAeroUser().getAccountNumber(), 
						jsonObject.getString("finalTrackingNumber"),
						getAeroUser().getGateway(),
						getAeroUser().getClientFullName(), 
						((JSONArray) jsonObject.get("productsDescription")).getJSONObject(0).getString("description"), 
						"",
						"-1",
						"false",
						getAeroUser().getLanguage(), 
						"",
						utils.getLocalIpAddress(),
						getAeroUser().getClientFullName(),
						getAeroUser().getToken(),
						jsonObject.getString("storeName"),
						true + "",
						value.toString(),
						sp.getString(
								"solbenix_ws_intranet_user_email", ""),
						getAeroUser().getClientEmail(),
						jsonObject.getString("finalCarrier"));
				
		} catch (Exception e) {
			// Missing JSON keys, a number that cannot be parsed or a null user all end here. The
			// error is logged and the generic toast is shown.
			e.printStackTrace();
			Toast.makeText(Prealert.this, getString(R.string.global_error_processing_request), Toast.LENGTH_SHORT).show();
		}
	}
	
	

	private void setClicks(){
	    AppCompatButton btn = (AppCompatButton) findViewById(R.id.btn_relert_package);

		btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
				SolbenixUser aeroUser = getAeroUser();

					// The prealert is sent only for a non-null, logged-in user. Otherwise a
					// connection message is shown.
					if (aeroUser != null && aeroUser.isLoged()) {
                        createSolbenixPrealertREST();
					} else {
						Toast.makeText(Prealert.this,getString(R.string.global_can_not_connect),Toast.LENGTH_SHORT).show();
					}
			}
		});


	}

	/**
	 * Binds the list view to an adapter over the data and uris lists.
	 */
	private void populateListView() {
		CustomDetailListAdapter adaptor = new CustomDetailListAdapter(this, data, uris);
		list = (ListView) findViewById(R.id.prealertList);
		list.setAdapter(adaptor);
	}

	@Override
    int getContentViewId() {
        return R.layout.activity_prealert;
    }

    @Override
    int getNavigationMenuItemId() {
        return R.id.men_btn_prealert;
    }

}
