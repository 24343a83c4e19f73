/*
 * Drives a sales-order entry screen in which the user picks a CBU, dealer, model and variant from
 * cascading spinners, and each selection starts a network fetch whose response fills the next
 * spinner or the dealer's account figures. The CBU list arrives through a Retrofit call wrapped in
 * ReportRequest; every other request goes through FetchTask and returns to the single
 * responseListener, which branches on the tag string. Choosing a variant fetches its price and
 * then the tax on that price, and their sum is what the save step sends as the line price. Saving
 * first creates a header record once to obtain a reference number, held in savedRefNo, then adds
 * the line under that reference and reloads the order's lines into a table. Selected lists,
 * salesDetails and totalAmount are shared across callbacks, so later steps assume earlier
 * responses have already arrived.
 */
package com.ralrizo.salesapproval;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.adapter.SpinnerDataAdapter;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.callbacks.ResultCallback;
import com.ralrizo.model.SalesDetails;
import com.ralrizo.model.SalesOrderDetails;
import com.ralrizo.model.SpinnerData;
import com.ralrizo.model.TaxModel;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.http.FetchTask;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;

import retrofit2.Call;

import java.math.BigDecimal;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SalesOrderFragment extends BaseSalesFragment {

    private Spinner dealerSpinner, cbuSpinner, modelSpinner, variantSpinner;
    private EditText qtyEditText;
    /**
     * Backing lists for the four spinners; a spinner's position indexes straight into its list,
     * and position 0 is treated as no selection throughout.
     */
    private ArrayList<SpinnerData> cbuList, dealerList, modelList, variantList;
    private ResponseParser salesRepository;
    private CheckBox invoiceCheckBox;
    /**
     * Title of the currently selected model, set on every model selection including position 0,
     * and sent as the model in price and tax requests.
     */
    public String modelCode;
    private TextView agingValue, asDateValue, securityValue, gradeValue, creditValue, mtdValue, financeValue, priceValue,
            mtdBillingValue, age1Value, age2Value, age3Value, age4Value, age5Value, age6Value;
    /**
     * savedRefNo stays null until the first successful header save; the save button uses it to
     * choose between creating a header and adding a line, and the next button refuses to proceed
     * without it. billingType is filled from the dealer billing-type response.
     */
    private String savedRefNo = null, billingType = null;
    /**
     * Container into which showSalesOrderRows inflates the order-line table.
     */
    private LinearLayout salesOrderContainer;
    /**
     * variantPrice and taxAmount come from the price and tax responses; totalAmount is their sum
     * and is sent as the price when a line is saved.
     */
    private Double variantPrice, freightInsurance, taxAmount, totalAmount;
    /**
     * Lines of the current order as last fetched, drawn by showSalesOrderRows.
     */
    private ArrayList<SalesOrderDetails> salesOrderList;
    LinearLayout ageLayout1, ageLayout2, ageLayout3, ageLayout4, ageLayout5, ageLayout6;
    private TextView addMoreView, lessView;
    private ProgressDialog progressDialog = null;
    private TaxModel taxModel;
    /**
     * Stays null until the dealer's details arrive; the save button refuses to save without it,
     * and its PoNo is part of every save and line request.
     */
    private SalesDetails salesDetails;

    /**
     * Request code passed to the CBU ReportRequest and compared in its listener, so only the
     * matching response fills the CBU spinner.
     */
    int requestCode = 0;
    /**
     * Shared currency formatter for the en/in locale, used for the price total and the dealer's
     * account figures.
     */
    private Format currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
    /**
     * Every FetchTask in this fragment reports here, and the "from" tag selects the branch.
     * Tags are compared ignoring case, so each tag must match the one its fetch method passes. A
     * null result only shows a toast. The progress dialog is dismissed after every response,
     * including the billing-type one, which never showed it.
     */
    private ResultCallback responseListener = new ResultCallback() {
        @Override
        public void onSuccess(String result, String from) {
            if (result != null) {
                // Dealers for the chosen CBU replace the dealer spinner's adapter; the dealer
                // spinner's selection listener then drives the next step.
                if (from.equalsIgnoreCase("GetCbuWiseDealer")) {
                    dealerList = salesRepository.parseDealerSpinner(result);
                    SpinnerDataAdapter adapter = new SpinnerDataAdapter(getActivity().getApplicationContext(),
                            dealerList);
                    dealerSpinner.setAdapter(adapter);
                } else if (from.equalsIgnoreCase("GetSalesDetail")) {
                    // Account figures are shown first, then models are requested; the GSTIN check
                    // runs afterwards, so the model request is already under way if the screen
                    // closes.
                    salesDetails = salesRepository.parseSalesDetails(result);
                    populateSalesDetails();
                    fetchModels();
                    //verify gstn is valid or not
                    if (salesDetails.GSTIN.equalsIgnoreCase("null") || salesDetails.GSTIN.equalsIgnoreCase("")) {
                        AppUtils.showToast(getActivity(), getString(R.string.error_message_gstn));
                        salesActivity.finish();
                    }
                } else if (from.equalsIgnoreCase("GetModel")) {
                    modelList = salesRepository.parseModelSpinner(result);
                    SpinnerDataAdapter adapter = new SpinnerDataAdapter(getActivity().getApplicationContext(),
                            modelList);
                    modelSpinner.setAdapter(adapter);
                } else if (from.equalsIgnoreCase("Getvariant")) {
                    variantList = salesRepository.parseVariantSpinner(result);
                    SpinnerDataAdapter adapter = new SpinnerDataAdapter(getActivity().getApplicationContext(),
                            variantList);
                    variantSpinner.setAdapter(adapter);
                } else if (from.equalsIgnoreCase("GetvariantPrice")) {
                    // The price response also carries a freight and insurance figure, kept in
                    // freightInsurance. With a price the chain continues to the tax request;
                    // without one the displayed price is cleared.
                    taxModel = salesRepository.parseTax(result);
                    variantPrice = taxModel.price;
                    freightInsurance = taxModel.FreightInsurance;
                    if (variantPrice != null) {
                        fetchVariantTax(variantPrice);
                    } else {
                        AppUtils.showToast(getActivity(), "No Price Available.");
                        priceValue.setText("");
                    }
                } else if (from.equalsIgnoreCase("GetvariantTax")) {
                    taxAmount = salesRepository.parseTaxAmount(result);
                    // Example: a price of 1000.0 and a tax of 180.0 give 1180.0, which
                    // String.valueOf turns into "1180.0" for the BigDecimal that the currency
                    // formatter displays.
                    totalAmount = variantPrice + taxAmount;
                    priceValue.setText(currencyFormat.format(new BigDecimal("" + String.valueOf(totalAmount))));
                } else if (from.equalsIgnoreCase("SaveHDRSingleTime")) {
                    // The first header save returns a record key that becomes this order's
                    // reference number, and the line being entered is saved under it straight
                    // away.
                    savedRefNo = salesRepository.parseRecordKey(result);
                    if (savedRefNo != null) {
                        saveHeaderMultiple(savedRefNo);
                    } else {
                        AppUtils.showToast(getActivity(), "Something wrong. Please try later.");
                    }
                } else if (from.equalsIgnoreCase("SaveHDRMultipleTime")) {
                    // After a line is saved, the full list of lines for the purchase order is
                    // fetched again to redraw the table.
                    fetchMultipleHeaders();
                } else if (from.equalsIgnoreCase("GetHDRMultipleTime")) {
                    salesOrderList = salesRepository.parseSalesOrderDetails(result);
                    // A null or empty list leaves the existing table untouched.
                    if (salesOrderList != null && salesOrderList.size() > 0) {
                        showSalesOrderRows(salesOrderList);
                    }
                } else if (from.equalsIgnoreCase("GetDealerBillingType")) {
                    billingType = salesRepository.parsePreferredLocation(result);
                }
            } else {
                // A null result shows only the generic toast whatever the tag, so the chain that
                // response would have continued stops here.
                AppUtils.showToast(getActivity().getApplicationContext(), "Something wrong. Please try later.");
            }
            hideProgress();
        }

        @Override
        public void onFailure(String error) {
            // Failures from any tag end the same way: the dialog is closed and a generic message
            // shown, with the error text unused.
            hideProgress();
            AppUtils.showToast(getActivity().getApplicationContext(), "Something wrong. Please try later.");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // The parser must exist before onCreateView, which calls resetSpinners and parses through
        // it.
        salesRepository = new ResponseParser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_sales, container, false);
        // One modal, non-cancelable dialog is reused by showProgress and hideProgress for every
        // request.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // the scroll view takes focus before its children
        ScrollView scroll = (ScrollView) view.findViewById(R.id.scrollView);
        scroll.setFocusableInTouchMode(true);
        scroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);


        cbuSpinner = (Spinner) view.findViewById(R.id.cbu_spinner);
        dealerSpinner = (Spinner) view.findViewById(R.id.dealer_spinner);
        modelSpinner = (Spinner) view.findViewById(R.id.model_spinner);
        variantSpinner = (Spinner) view.findViewById(R.id.variant_spinner);
        qtyEditText = (EditText) view.findViewById(R.id.qty_spinner);
        qtyEditText.setTypeface(MyHollandApplication.helveticaNeue);
        // Gives each spinner an adapter and each list a value before any listener can index into
        // them.
        resetSpinners();
        cbuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a CBU, so only a real choice requests its dealers.
                if (position != 0) {
                    fetchDealersForCbu(cbuList.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Without a CBU the dealer choice is rejected with a toast, and position 0 fetches
                // no details; the billing type is still requested on every selection, including
                // position 0 and when no CBU is chosen.
                if (cbuSpinner.getSelectedItemPosition() == 0) {
                    AppUtils.showToast(getActivity().getApplicationContext(), "Please select CBU first.");
                } else if (position != 0) {
                    fetchSalesDetail(dealerList.get(dealerSpinner.getSelectedItemPosition()));
                }
                //fetch billing type here
                fetchBillingType(dealerList.get(dealerSpinner.getSelectedItemPosition()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real model choice loads its variants, while modelCode is updated for any
                // position so later price requests use the title now shown.
                if (position != 0) {
                    fetchVariants(modelList.get(position));
                }
                modelCode = String.valueOf(modelList.get(position).getTitle());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        variantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The price lookup needs the dealer's id and depot code, so it only runs once a
                // dealer is chosen.
                if (position != 0) {
                    if (dealerSpinner.getSelectedItemPosition() != 0) {
                        fetchVariantPrice();
                    } else {
                        AppUtils.showToast(getActivity().getApplicationContext(), "Please select Dealer first.");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        qtyEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                try {
                    // Only the Done action is checked; returning false lets the keyboard's default
                    // Done handling still run.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        String qty = qtyEditText.getText().toString();
                        if (qty.equalsIgnoreCase("")) {
                            AppUtils.showToast(getActivity(), "Please enter qty.");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        invoiceCheckBox = (CheckBox) view.findViewById(R.id.invoice_enable);
        invoiceCheckBox.setTypeface(MyHollandApplication.helveticaNeue);

        // Six extra aging rows, hidden and shown together by the more and less controls below.
        ageLayout1 = (LinearLayout) view.findViewById(R.id.layout_age);
        ageLayout2 = (LinearLayout) view.findViewById(R.id.layout_age2);
        ageLayout3 = (LinearLayout) view.findViewById(R.id.layout_age3);
        ageLayout4 = (LinearLayout) view.findViewById(R.id.layout_age4);
        ageLayout5 = (LinearLayout) view.findViewById(R.id.layout_age5);
        ageLayout6 = (LinearLayout) view.findViewById(R.id.layout_age6);
        ((TextView) view.findViewById(R.id.aging_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.as_date_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.security_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.grade_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.credit_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.mtd_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.finance_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.price_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.mtdbilling_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.age1_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.age2_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.age3_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.age4_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.age5_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.age6_title)).setTypeface(MyHollandApplication.helveticaNeue);
        agingValue = (TextView) view.findViewById(R.id.aging_value);
        agingValue.setTypeface(MyHollandApplication.helveticaNeue);
        asDateValue = (TextView) view.findViewById(R.id.as_date_value);
        asDateValue.setTypeface(MyHollandApplication.helveticaNeue);
        securityValue = (TextView) view.findViewById(R.id.security_value);
        securityValue.setTypeface(MyHollandApplication.helveticaNeue);
        gradeValue = (TextView) view.findViewById(R.id.grade_value);
        gradeValue.setTypeface(MyHollandApplication.helveticaNeue);
        creditValue = (TextView) view.findViewById(R.id.credit_value);
        creditValue.setTypeface(MyHollandApplication.helveticaNeue);
        mtdValue = (TextView) view.findViewById(R.id.mtd_value);
        mtdValue.setTypeface(MyHollandApplication.helveticaNeue);
        financeValue = (TextView) view.findViewById(R.id.finance_value);
        financeValue.setTypeface(MyHollandApplication.helveticaNeue);
        priceValue = (TextView) view.findViewById(R.id.price_value);
        priceValue.setTypeface(MyHollandApplication.helveticaNeue);
        mtdBillingValue = (TextView) view.findViewById(R.id.mtdbilling_value);
        mtdBillingValue.setTypeface(MyHollandApplication.helveticaNeue);
        age1Value = (TextView) view.findViewById(R.id.age1_value);
        age1Value.setTypeface(MyHollandApplication.helveticaNeue);
        age2Value = (TextView) view.findViewById(R.id.age2_value);
        age2Value.setTypeface(MyHollandApplication.helveticaNeue);
        age3Value = (TextView) view.findViewById(R.id.age3_value);
        age3Value.setTypeface(MyHollandApplication.helveticaNeue);
        age4Value = (TextView) view.findViewById(R.id.age4_value);
        age4Value.setTypeface(MyHollandApplication.helveticaNeue);
        age5Value = (TextView) view.findViewById(R.id.age5_value);
        age5Value.setTypeface(MyHollandApplication.helveticaNeue);
        age6Value = (TextView) view.findViewById(R.id.age6_value);
        age6Value.setTypeface(MyHollandApplication.helveticaNeue);
        addMoreView = (TextView) view.findViewById(R.id.textview_addmore_extra);
        lessView = (TextView) view.findViewById(R.id.textview_less_extra);
        // A touch rather than a click reveals the extra aging rows; returning false leaves the
        // event unconsumed.
        addMoreView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                addMoreView.setVisibility(View.GONE);
                ageLayout1.setVisibility(View.VISIBLE);
                ageLayout2.setVisibility(View.VISIBLE);
                ageLayout3.setVisibility(View.VISIBLE);
                ageLayout4.setVisibility(View.VISIBLE);
                ageLayout5.setVisibility(View.VISIBLE);
                ageLayout6.setVisibility(View.VISIBLE);
                lessView.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // Collapses the six aging rows and restores the more control, the reverse of the touch
        // handler above.
        lessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMoreView.setVisibility(View.VISIBLE);
                ageLayout1.setVisibility(View.GONE);
                ageLayout2.setVisibility(View.GONE);
                ageLayout3.setVisibility(View.GONE);
                ageLayout4.setVisibility(View.GONE);
                ageLayout5.setVisibility(View.GONE);
                ageLayout6.setVisibility(View.GONE);
                lessView.setVisibility(View.GONE);
            }
        });
        salesOrderContainer = (LinearLayout) view.findViewById(R.id.sales_order_record);
        TextView saveBtn = (TextView) view.findViewById(R.id.save_btn);
        saveBtn.setTypeface(MyHollandApplication.helveticaNeue);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: dealer chosen, sales details loaded, then quantity and
                // variant through validateOrderInput.
                if (dealerSpinner.getSelectedItemPosition() == 0) {
                    AppUtils.showToast(getActivity(), "Please select dealer.");
                } else if (salesDetails == null) {
                    AppUtils.showToast(getActivity(), "Missing sales details.");
                } else {
                    if (validateOrderInput()) {
                        // The first save creates the header and gets a reference; later saves add
                        // lines to the same reference.
                        if (savedRefNo == null) {
                            saveHeaderSingle();
                        } else {
                            saveHeaderMultiple(savedRefNo);
                        }
                    }
                }
            }
        });
        TextView nextBtn = (TextView) view.findViewById(R.id.next_btn);
        nextBtn.setTypeface(MyHollandApplication.helveticaNeue);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving on needs a saved header, and the loaded sales details are handed to the
                // host activity.
                if (savedRefNo != null) {
                    salesActivity.showSalesDetails(salesDetails);
                } else {
                    AppUtils.showToast(getActivity(), "Please save data first.");
                }
            }
        });
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        cancelBtn.setTypeface(MyHollandApplication.helveticaNeue);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelDialog();
            }
        });
        // Starts the chain with the CBU list; dealers are only requested once a CBU is chosen from
        // it.
        loadCbuList();
        return view;
    }

    /**
     * Loads the CBUs for the stored customer id through the DMS Retrofit service, passing the
     * stored security token, and shows the no-network dialog when offline.
     */
    private void loadCbuList() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            final DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject jsonRequest = new JsonObject();
            jsonRequest.addProperty("username", PrefUtils.getString("CustomerId", ""));
            Call<JsonObject> call = api.getCbusBasedOnUser(PrefUtils.getString("securityToken", ""), jsonRequest);
            // The call is wrapped with requestCode so the listener set in executeRequest can
            // recognise its response; the request is started and then given that listener.
            final ReportRequest request = new ReportRequest(call, requestCode);
            request.execute();
            executeRequest(request);

        } else {
            AppUtils.showNoNetworkDialog(getActivity());
        }
    }

    /**
     * Asks for confirmation: Yes finishes the host activity and discards the order entry, No only
     * closes the dialog. Any exception while building or showing it is logged.
     */
    private void showCancelDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Are you sure? you want to cancel this order.")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            salesActivity.finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create();
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the listener that fills the CBU spinner. The dialog is hidden for every response,
     * matching or not, and a response equal to Error, ignoring case, shows the generic problem
     * message instead.
     */
    private void executeRequest(final ReportRequest request) {
        request.setListener(new ReportRequest.Listener() { //Assign listeners to get the callback
            @Override
            public void onSuccess(String response, int requestCode) {
                hideProgress();
                if (requestCode == SalesOrderFragment.this.requestCode) {

                    if (response.equalsIgnoreCase("Error")) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    } else {
                        cbuList = salesRepository.parseCbuSpinner(response);
                        SpinnerDataAdapter adapter = new SpinnerDataAdapter(getActivity().getApplicationContext(),
                                cbuList);
                        cbuSpinner.setAdapter(adapter);
                        // Focus moves to the CBU spinner, the first choice the user must make.
                        cbuSpinner.requestFocus();
                    }


                }
            }

            @Override
            public void onError(String error, int requestCode) {
                // The error text passed in by the request is shown as is.
                hideProgress();
                AppUtils.showToast(getActivity(), error);

            }
        });
    }

    /**
     * Requests a CBU's dealers, sending the login type label derived from the stored CType, the
     * stored customer id and the CBU's title.
     */
    private void fetchDealersForCbu(SpinnerData item) {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showProgress();
            new FetchTask(responseListener, "GetCbuWiseDealer",
                    "GetCbuWiseDealer?LoginType="
                            + AppUtils.getCustomerTypeLabel(PrefUtils.getInt("CType", 0))
                            + "&LoginId="
                            + PrefUtils.getString("CustomerId", "")
                            + "&Cbucode="
                            + item.getTitle()).execute();
        } else {
            AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
        }
    }

    /**
     * Requests the dealer's account figures for the current month. Calendar.MONTH is zero-based,
     * so in March it is 2 and Mon is sent as 3.
     */
    private void fetchSalesDetail(SpinnerData item) {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showProgress();
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            new FetchTask(responseListener, "GetSalesDetail",
                    "GetSalesDetail?DealerCode="
                            + item.getId()
                            + "&Year="
                            + year
                            + "&Mon="
                            + month).execute();
        } else {
            AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
        }
    }

    /**
     * Loads the model list, which takes no parameters; it runs only after dealer details have
     * arrived.
     */
    private void fetchModels() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showProgress();
            new FetchTask(responseListener, "GetModel",
                    "GetModel?").execute();
        } else {
            AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
        }
    }

    /**
     * Variants are requested for the currently selected CBU, by title, together with the chosen
     * model's title.
     */
    private void fetchVariants(SpinnerData item) {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showProgress();
            new FetchTask(responseListener, "Getvariant",
                    "Getvariant?cbucode="
                            + cbuList.get(cbuSpinner.getSelectedItemPosition()).getTitle()
                            + "&model="
                            + item.getTitle()).execute();
        } else {
            AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
        }
    }

    /**
     * Looks up the variant price from the selected dealer's id and depot code, the selected
     * variant's id and modelCode; the response continues into fetchVariantTax.
     */
    private void fetchVariantPrice() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showProgress();
            new FetchTask(responseListener, "GetvariantPrice",
                    "GetvariantPrice?DealerCode="
                            + dealerList.get(dealerSpinner.getSelectedItemPosition()).getId()
                            + "&VariantCode="
                            + variantList.get(variantSpinner.getSelectedItemPosition()).getId()
                            + "&DepotCode="
                            + dealerList.get(dealerSpinner.getSelectedItemPosition()).getDepotCode()
                            + "&ModelCode="
                            + modelCode).execute();
        } else {
            AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
        }
    }

    /**
     * Sends the price just received so the tax can be worked out on it; the callback then adds
     * that tax to the price.
     */
    private void fetchVariantTax(Double price) {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showProgress();
            new FetchTask(responseListener, "GetvariantTax",
                    "GetvariantTax?DealerCode="
                            + dealerList.get(dealerSpinner.getSelectedItemPosition()).getId()
                            + "&VariantCode="
                            + variantList.get(variantSpinner.getSelectedItemPosition()).getId()
                            + "&Model="
                            + modelCode
                            + "&Price="
                            + price).execute();
        } else {
            AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
        }
    }

    /**
     * Fetches the saved lines for the purchase order number held in the loaded sales details.
     */
    private void fetchMultipleHeaders() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showProgress();
            new FetchTask(responseListener, "GetHDRMultipleTime",
                    "GetHDRMultipleTime?pono="
                            + salesDetails.PoNo).execute();
        } else {
            AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
        }
    }

    /**
     * Creates the order header for the selected dealer and purchase order; its response supplies
     * the reference number kept in savedRefNo.
     */
    private void saveHeaderSingle() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showProgress();
            new FetchTask(responseListener, "SaveHDRSingleTime",
                    "SaveHDRSingleTime?DealerCode="
                            + dealerList.get(dealerSpinner.getSelectedItemPosition()).getId()
                            + "&PONO="
                            + salesDetails.PoNo).execute();
        } else {
            AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
        }
    }

    /**
     * Saves one line under refNo with the model title, variant id, the quantity text as typed, the
     * purchase order number and totalAmount; remarks is always sent empty. If no price has been
     * fetched, totalAmount is null and string concatenation sends the text null.
     */
    private void saveHeaderMultiple(String refNo) {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showProgress();
            String str;
            // Auto-invoice is sent as Y when the invoice box is checked and N otherwise.
            if (invoiceCheckBox.isChecked()) {
                str = "Y";
            } else {
                str = "N";
            }
            new FetchTask(responseListener, "SaveHDRMultipleTime",
                    "SaveHDRMultipleTime?refno="
                            + refNo
                            + "&modelno="
                            + modelList.get(modelSpinner.getSelectedItemPosition()).getTitle()
                            + "&variantcode="
                            + variantList.get(variantSpinner.getSelectedItemPosition()).getId()
                            + "&qty="
                            + qtyEditText.getText().toString()
                            + "&pono="
                            + salesDetails.PoNo
                            + "&remarks="
                            + "&price="
                            + totalAmount
                            + "&autoinvoice="
                            + str).execute();
        } else {
            AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
        }
    }

    /**
     * Requests the dealer's billing type without showing the progress dialog, though the shared
     * callback still dismisses it when the response arrives.
     */
    private void fetchBillingType(SpinnerData item) {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            new FetchTask(responseListener, "GetDealerBillingType",
                    "GetDealerBillingType?DealerCode="
                            + item.getId()).execute();
        } else {
            AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
        }
    }

    /**
     * Fills the account panel from salesDetails, passing amounts through BigDecimal and the
     * currency formatter. Example: an Aging of "12500" is shown after a colon as the en/in
     * currency string for 12500.
     */
    private void populateSalesDetails() {
        try {
            if (salesDetails != null) {
                // Any value BigDecimal cannot parse throws, and the catch below then leaves this
                // and every later field unset.
                agingValue.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Aging)));
                asDateValue.setText(": " + salesDetails.Date + ", " + salesDetails.Time);
                securityValue.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Security)));
                gradeValue.setText(": " + salesDetails.GRADE + "/" + salesDetails.VALUE);
                creditValue.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.CreditLimit)));
                mtdBillingValue.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.MTDBILL)));
                age1Value.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Age1)));
                age2Value.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Age2)));
                age3Value.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Age3)));
                age4Value.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Age4)));
                age5Value.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Age5)));
                age6Value.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Age6)));
                // Only MTD and Finance are checked for absence; null or the text null shows NA
                // instead of an amount.
                if (salesDetails.MTD != null && !salesDetails.MTD.equalsIgnoreCase("null")) {
                    mtdValue.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.MTD)));
                } else {
                    mtdValue.setText(": NA");
                }
                if (salesDetails.Finance != null && !salesDetails.Finance.equalsIgnoreCase("null")) {
                    financeValue.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Finance)));
                } else {
                    financeValue.setText(": NA");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the order-line table from scratch: all rows are removed, then one header row and
     * one row per line are inflated.
     */
    private void showSalesOrderRows(ArrayList<SalesOrderDetails> salesOrderList) {
        try {
            Format currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
            salesOrderContainer.removeAllViews();
            // index -1 adds the header row
            for (int i = -1; i < salesOrderList.size(); i++) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.sales_order_cell_item, null);
                // Example: two saved lines give three rows, the coloured header followed by rows
                // numbered 1 and 2.
                if (i == -1) {
                    view.setBackgroundColor(Color.parseColor("#29B2E3"));
                    salesOrderContainer.addView(view);
                } else {
                    TextView sNo = (TextView) view.findViewById(R.id.sNo);
                    sNo.setText("" + (i + 1));
                    TextView Variant = (TextView) view.findViewById(R.id.Variant);
                    Variant.setText(salesOrderList.get(i).VARIANTCODE);
                    TextView mqty = (TextView) view.findViewById(R.id.qty);
                    mqty.setText(salesOrderList.get(i).QTY);
                    TextView mamount = (TextView) view.findViewById(R.id.total_amount);
                    // A total that BigDecimal cannot parse throws and ends the loop, leaving only
                    // the rows added so far.
                    mamount.setText(currencyFormat.format(new BigDecimal(salesOrderList.get(i).total)));
                    TextView mdate = (TextView) view.findViewById(R.id.auto_invoice);
                    mdate.setText(salesOrderList.get(i).autoinvoice);
                    salesOrderContainer.addView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Quantity is only checked for being non-empty, then a variant must be chosen; the first
     * failing check shows its toast and returns false.
     */
    private boolean validateOrderInput() {
        boolean valid = false;
        if (qtyEditText.getText().toString().equalsIgnoreCase("")) {
            AppUtils.showToast(getActivity(), "Please enter qty.");
        } else if (variantSpinner.getSelectedItemPosition() == 0) {
            AppUtils.showToast(getActivity(), "Please select variant.");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Shows the shared dialog; any exception from showing it is logged rather than thrown.
     */
    private void showProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the shared dialog; any exception from dismissing it is logged rather than thrown.
     */
    private void hideProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each list is parsed from an empty response, so every spinner starts with whatever the parser
     * yields for no data and no list is null before a listener reads it.
     */
    private void resetSpinners() {
        cbuList = salesRepository.parseCbuSpinner("");
        SpinnerDataAdapter adapter = new SpinnerDataAdapter(getActivity().getApplicationContext(),
                cbuList);
        cbuSpinner.setAdapter(adapter);
        dealerList = salesRepository.parseDealerSpinner("");
        adapter = new SpinnerDataAdapter(getActivity().getApplicationContext(),
                dealerList);
        dealerSpinner.setAdapter(adapter);
        modelList = salesRepository.parseModelSpinner("");
        adapter = new SpinnerDataAdapter(getActivity().getApplicationContext(),
                modelList);
        modelSpinner.setAdapter(adapter);
        variantList = salesRepository.parseVariantSpinner("");
        adapter = new SpinnerDataAdapter(getActivity().getApplicationContext(),
                variantList);
        variantSpinner.setAdapter(adapter);
    }
}
