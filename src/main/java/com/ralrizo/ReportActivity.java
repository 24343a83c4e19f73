/*
 * Fetches the current user's enquiry report through a Retrofit call wrapped in ReportRequest and
 * shows it in a ListView. Three header views each open HotActivity with their own text. onCreate
 * shows the dialog, builds the call with the stored security token and an empty JSON body,
 * executes it and then attaches the listener through fetchReport. The listener dismisses the
 * dialog, ignores replies whose request id differs from expectedRequestId, and parses the rest
 * into reports for the adapter.
 */
package com.ralrizo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrizo.adapter.ReportAdapter;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.model.ReportModel;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;

import retrofit2.Call;

import java.util.ArrayList;

public class ReportActivity extends BaseDrawerActivity {
	private LinearLayout headerLayout;
	private ProgressDialog progressDialog = null;
	private ListView listView;
	private ArrayList<ReportModel> reports;
	private ReportAdapter adapter = null;
	TextView hotReportView, activeReportView, liveReportView;
	/**
	 * This id is passed to the ReportRequest and checked when a reply arrives, so only a reply
	 * tagged 1 fills the list.
	 */
	int expectedRequestId = 1;
	private void fetchReport(ReportRequest request) {
		// Both callbacks dismiss the dialog first, so it closes even when a reply is ignored or
		// fails to parse.
		request.setListener(new ReportRequest.Listener() {
			@Override
			public void onSuccess(String response, int reqId) {
				try {
					showProgress(false);
					if (reqId != expectedRequestId)
						return;
					// A reply of "Error" (any case) shows the mismatch toast and builds no
					// adapter.
					if (response.equalsIgnoreCase("Error")) {
						AppUtils.showToast(getApplication(), "Details are not matching with the data we have. Please contact your area manager for more information.");
					} else {
						// Replies of five characters or fewer show the no-details toast and leave
						// reports as it was.
						if (response != null && response.length() > 5) {
							reports = new ResponseParser().parseReports(response);
						} else {
							AppUtils.showToast(getApplicationContext(), "No Enquiry Details Found.");
						}
						// reports starts null, so an empty reply still gives the adapter an empty
						// list.
						if (reports == null)
							reports = new ArrayList<>();
						showReports();
					}
					} catch (Exception e) {

					}
			}

			@Override
			public void onError(String error, int reqId) {
				showProgress(false);
				AppUtils.showToast(getApplicationContext(), error);
			}

		});

	}

	private void showProgress(boolean isShow) {
		try {
			if (isShow)
				progressDialog.show();
			else
				progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		headerLayout = (LinearLayout) findViewById(R.id.include_header_report);
		hotReportView = (TextView) findViewById(R.id.hot_report);
		activeReportView = (TextView) findViewById(R.id.active_report);
		liveReportView = (TextView) findViewById(R.id.live_report);
		headerLayout.setVisibility(View.VISIBLE);
		getSupportActionBar().setTitle("Report Enquiry");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		// The back button cannot close the dialog while loading; only the listener dismisses it.
		progressDialog.setCancelable(false);
		listView = (ListView) findViewById(R.id.my_list);
		listView.setBackgroundColor(getResources().getColor(R.color.bg_color));
		listView.setDivider(null);
		if (AppUtils.isNetworkAvailable(getApplicationContext())) {
			showProgress(true);
			Call<JsonObject> call = RetrofitClient.createDmsService(DmsApiService.class)
					.getEnquiryBasedOnUser(PrefUtils.getString("securityToken", ""),new JsonObject());
			ReportRequest request = new ReportRequest(call, expectedRequestId);
			request.execute();
			fetchReport(request);
		}else
		{	AppUtils.showToast(getApplicationContext(),"Network failed. Please try later.");
		}
	}
    /**
     * A new adapter is created with the application context on each successful reply.
     */
    private void showReports() {
    	adapter = new ReportAdapter(getApplicationContext(), reports);
		listView.setAdapter(adapter);
	}
	/**
	 * The active view sends Type 2 and the hot view sends Type 1. The live view sends no Type, so
	 * HotActivity gets whatever default it reads. Each sends the header view's current text as
	 * "HAL".
	 */
	public void perform_active_report(View view) {
    	Intent intent = new Intent(getApplicationContext(), HotActivity.class);
    	intent.putExtra("HAL", activeReportView.getText());
		intent.putExtra("Type", 2);
    	startActivity(intent);
		
	}
    public void perform_hot_report(View view) {
		Intent intent = new Intent(getApplicationContext(), HotActivity.class);
		intent.putExtra("HAL", hotReportView.getText());
		intent.putExtra("Type", 1);
		startActivity(intent);

	}
    public void perform_live_report(View view) {
    	Intent intent = new Intent(getApplicationContext(), HotActivity.class);
    	intent.putExtra("HAL", liveReportView.getText());
    	startActivity(intent);

	}
}
