/*
 * Shows a sales order report filtered by two spinners, one for CBU codes and one for a time
 * period. onCreateView fills the period spinner locally and then requests the user's CBU list over
 * Retrofit. When that list arrives, it fills the CBU spinner and loads the report. Choosing an
 * item in either spinner also reloads the report through FetchTask, whose result is parsed into
 * ReportOrder rows and inflated into orderLayout; tapping an order number opens that order through
 * salesActivity. A shared ProgressDialog is shown before each request and dismissed in the
 * response handlers.
 */
package com.ralrizo.salesapproval;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrizo.model.ReportOrder;
import com.ralrizo.model.SpinnerData;
import com.holland.R;

import com.ralrizo.adapter.SpinnerDataAdapter;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.callbacks.ResultCallback;
import com.ralrizo.http.FetchTask;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;

import java.math.BigDecimal;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SalesOrderFragment2 extends BaseSalesFragment {
	
	public SalesOrderFragment2() {
    }


	private LinearLayout orderLayout;
    private ArrayList<ReportOrder> reportOrders;

    /**
     * Reads the ReportOrder back from the view tag set in showOrders; a view without a tag is
     * ignored.
     */
    View.OnClickListener sonoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.sono) {
                ReportOrder order = (ReportOrder) v.getTag();
                if (order != null) {
                    salesActivity.showReportOrder(order);
                }
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    getArguments();
	}

    /**
     * Spinner positions index directly into cbuList and lastDateList, so each list must be the
     * same one its spinner's adapter was given.
     */
    private Spinner cbuSpinner, yearSpinner;
    private ArrayList<SpinnerData> lastDateList;
    private ArrayList<SpinnerData> cbuList;
    /**
     * Requests the CBUs for the logged-in customer, sending the CustomerId preference as username
     * together with the securityToken preference. The response arrives through the listener
     * installed by runRequest, matched by requestId.
     */
    private void loadCbuList() {
        if(AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            DmsApiService apiService = RetrofitClient.createDmsService(DmsApiService.class);
            com.google.gson.JsonObject jsonArray=new com.google.gson.JsonObject();
            jsonArray.addProperty("username",PrefUtils.getString("CustomerId",""));
            retrofit2.Call<com.google.gson.JsonObject> call = apiService.getCbusBasedOnUser(PrefUtils.getString("securityToken",""),jsonArray);
            ReportRequest request = new ReportRequest(call, requestId);
            request.execute();
            runRequest(request);

        }
        else {
            AppUtils.showNoNetworkDialog(getActivity());
        }
    }
    /**
     * Builds the report query from both spinner positions. CBU position 0 sends cbuCode "All", and
     * any other position sends that entry's title; for example, position 2 sends
     * cbuList.get(2).getTitle(). While cbuList is still null, the query also falls back to "All".
     * lastDate is the id of the selected period entry, so lastDateList must already be built.
     */
    private void loadSalesOrders(int selection_cbu, int selection_year) {
        try{
            if(AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                showProgress();

                String cbuCode = "All";
                if(selection_cbu != 0){
                    if(cbuList != null)
                        cbuCode = cbuList.get(selection_cbu).getTitle();
                }
                // The "GetSalesOrderReport" tag is what responseListener matches to recognise this
                // response. LoginType is derived from the stored CType preference.
                new FetchTask(responseListener, "GetSalesOrderReport",
                        "GetSalesOrderReport_NEW?LoginType="+ AppUtils.getCustomerTypeLabel(PrefUtils.getInt("CType", 0))
                        +"&LoginId="+PrefUtils.getString("CustomerId","")
                        +"&cbuCode="+ cbuCode
                        +"&lastDate="+ lastDateList.get(selection_year).getId()).execute();
            }else{
                AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * A response counts only when its id equals this fragment's requestId. A literal "Error" body
     * shows a toast. Any other body is parsed into cbuList, bound to cbuSpinner, and followed by a
     * report load using both spinners' current positions.
     */
    private void runRequest(final ReportRequest req) {
        req.setListener(new ReportRequest.Listener() {

            @Override
            public void onSuccess(String response, int requestId) {
                hideProgress();
                if (requestId==SalesOrderFragment2.this.requestId) {

                    if(response.equalsIgnoreCase("Error"))
                    {
                        Toast.makeText(getActivity(), getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        cbuList = new ResponseParser().parseCbuSpinner(response);
                        SpinnerDataAdapter adapter = new SpinnerDataAdapter(getActivity().getApplicationContext(), cbuList);
                        cbuSpinner.setAdapter(adapter);
                        loadSalesOrders(cbuSpinner.getSelectedItemPosition(), yearSpinner.getSelectedItemPosition());
                    }
                }
            }

            @Override
            public void onError(String message, int requestId) {
                hideProgress();
                AppUtils.showToast(getActivity(), message);
            }
        });
    }
	/**
	 * Replaces every row in orderLayout with one inflated cell per order, with prices formatted as
	 * English-India currency. ORDERPRICE must parse as a BigDecimal; if any order fails, the loop
	 * stops and only the rows added before it remain.
	 */
	private void showOrders(ArrayList<ReportOrder> saleOrders) {
	    try {
	        Locale locale = new Locale("en", "in");
	        Format format = NumberFormat.getCurrencyInstance(locale);
	        orderLayout.removeAllViews();
	        for(int i=0; i<saleOrders.size(); i++) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.report_order_cell_item, null);
                ((TextView)view.findViewById(R.id.cbu)).setText(""+saleOrders.get(i).MDL_CBUCode);
                ((TextView)view.findViewById(R.id.dealer_name)).setText(saleOrders.get(i).MDL_DealerName);
                // The underline marks the order number as tappable, and the tag lets
                // sonoClickListener find the order.
                SpannableString spanString = new SpannableString(saleOrders.get(i).PONO);
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                TextView pono_view = ((TextView)view.findViewById(R.id.sono));
                pono_view.setText(spanString);
                pono_view.setTag(saleOrders.get(i));
                pono_view.setOnClickListener(sonoClickListener);
                ((TextView)view.findViewById(R.id.so_date)).setText(saleOrders.get(i).PODATE);
                ((TextView)view.findViewById(R.id.order_value)).setText(""+format.format(new BigDecimal(saleOrders.get(i).ORDERPRICE)));
                ((TextView)view.findViewById(R.id.current_approver)).setText(saleOrders.get(i).status_current);
                orderLayout.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_report_sales_order, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        orderLayout = view.findViewById(R.id.order_layout);
        cbuSpinner = (Spinner) view.findViewById(R.id.cbu_spinner);
        // Each selection reloads using the other spinner's current position, so changing one
        // filter keeps the other.
        cbuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                loadSalesOrders(position, yearSpinner.getSelectedItemPosition());
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        yearSpinner = (Spinner) view.findViewById(R.id.year_spinner);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                loadSalesOrders(cbuSpinner.getSelectedItemPosition(), position);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        // The period list is bound before loadCbuList runs, so lastDateList is ready whenever a
        // report load reads it.
        lastDateList = new ResponseParser().buildPeriodSpinner();
        SpinnerDataAdapter adapter2 = new SpinnerDataAdapter(getActivity().getApplicationContext(), lastDateList);
        yearSpinner.setAdapter(adapter2);
        loadCbuList();
		return view;
	}

    /**
     * Only results tagged "GetSalesOrderReport" are parsed, and any other tag shows an error
     * toast. A null or empty order list clears the rows, and a null result skips all handling.
     */
    private ResultCallback responseListener = new ResultCallback() {

        @Override
        public void onFailure(String result) {
            hideProgress();
            if (getActivity() != null)
                AppUtils.showToast(getActivity().getApplicationContext(), "Something wrong. Please try later.");
        }

        @Override
        public void onSuccess(String result, String tag) {
            if (result!=null) {
                try {
                    if(tag.equalsIgnoreCase("GetSalesOrderReport")){
                        reportOrders = new ResponseParser().parseReportOrders(result);
                        // A null or empty result clears the previously shown rows.
                        if(reportOrders!=null && reportOrders.size()>0)
                        {
                            showOrders(reportOrders);
                        }
                        else
                        {
                            orderLayout.removeAllViews();
                        }
                        hideProgress();
                    }else{
                        hideProgress();
                        AppUtils.showToast(getActivity().getApplicationContext(), "Something wrong. Please try later.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgress();
                    if (getActivity() != null)
                        AppUtils.showToast(getActivity().getApplicationContext(), "Something wrong. Please try later.");
                }
            }
        }
    };


    /**
     * Created in onCreateView; the null checks in showProgress and hideProgress cover calls made
     * before that.
     */
    private ProgressDialog progressDialog = null;

    private void showProgress() {
        try{
            if(progressDialog!=null){
                progressDialog.show();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void hideProgress() {
        try{
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Id passed to each ReportRequest and compared in runRequest's onSuccess; nothing here changes
     * it from 0.
     */
    int requestId = 0;

}
