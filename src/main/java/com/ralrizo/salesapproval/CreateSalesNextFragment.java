/*
 * Second screen of a sales order. It takes a SalesDetails from its arguments, shows its credit
 * figures, asks the server for this order's value, and lets the user pick a ship date, enter
 * sub-MTD and remarks, then submit or cancel. Both server requests go through FetchTask with the
 * one shared callback, which tells them apart by tag and closes the shared progress dialog. The
 * static dateView lets the nested static date picker write the chosen date back into the view, and
 * onDestroyView clears it.
 */
package com.ralrizo.salesapproval;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.callbacks.ResultCallback;
import com.ralrizo.http.FetchTask;
import com.ralrizo.model.SalesDetails;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CreateSalesNextFragment extends BaseSalesFragment {

	/**
	 * Value labels bound in onCreateView; orderValue and availableLimitValue are written again
	 * when the order value response arrives.
	 */
	private TextView creditValue, outstandingValue, amtNotUpdatedValue,
			approvedValue, pendingOrderValue, orderValue, availableLimitValue,
			mtdValue;
	private EditText subMtdField, remarksField;
	/**
	 * Static so the static nested SalesDatePickerFragment can reach it; it holds the view of the
	 * instance whose onCreateView ran last.
	 */
	private static TextView dateView;
	private SalesDetails salesDetails;
	/**
	 * Built in onCreateView, so showProgress and hideProgress check for null when called before
	 * that.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Currency formatter for the Indian English locale, shared by formatAmount and the order value
	 * callback.
	 */
	private Format currencyFormat = NumberFormat
			.getCurrencyInstance(new Locale("en", "in"));
	private ResponseParser parser;
	/**
	 * Raw price string parsed from the GetThisOrderValue response, kept for the available credit
	 * calculation.
	 */
	private String orderValueText;

	/**
	 * The details are stored under the key "SalesDetails", which onCreate reads back.
	 */
	public static CreateSalesNextFragment newInstance(SalesDetails details) {
		CreateSalesNextFragment mCreateSalesNextFragment = new CreateSalesNextFragment();
		Bundle args = new Bundle();
		args.putSerializable("SalesDetails", details);
		mCreateSalesNextFragment.setArguments(args);
		return mCreateSalesNextFragment;
	}

	/**
	 * Yes dismisses and finishes the host activity, dropping the order; No only closes the dialog.
	 */
	private void showCancelConfirmation() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("Are you sure? you want to cancel this order.")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							salesActivity.finish();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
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
	 * The Yes button here is the only path into submitSalesOrder, and it is reached only after the
	 * submit button's field checks pass.
	 */
	private void showSubmitConfirmation() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("Have you checked all details?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							submitSalesOrder();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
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
	 * Remarks, SubMTD, PendingOrder, OrderValue, PONO and ShipDate go through Uri.encode; the
	 * other values are appended as they are, and the final call is given " " and "%20" for the
	 * spaces left in them. MTD is sent as both MTD and MTDCol, and ShipDate is whatever text
	 * dateView holds.
	 */
	private void submitSalesOrder() {
		// Offline, no request starts; hideProgress is called only to make sure no spinner is left
		// on screen before the toast.
		if (AppUtils
				.isNetworkAvailable(getActivity().getApplicationContext())) {
			showProgress();
			String url = AppUtils
					.replaceAllOccurrences("SaveSalesOrder"
							+ "?LoginType="
							+ AppUtils.getCustomerTypeLabel(PrefUtils
									.getInt("CType", 0))
							+ "&LoginId="
							+ PrefUtils.getString("CustomerId",
									"") + "&remarks="
							+ Uri.encode(remarksField.getText().toString()) + "&grade="
							+ salesDetails.GRADE + "&gradeVal="
							+ salesDetails.VALUE + "&MTD=" + salesDetails.MTD
							+ "&financecleared=" + salesDetails.Finance
							+ "&MTDCol=" + salesDetails.MTD + "&SubMTD="
							+ Uri.encode(subMtdField.getText().toString()) + "&security="
							+ salesDetails.Security + "&creditLimit="
							+ salesDetails.CreditLimit + "&AvailableLimit="
							+ salesDetails.AvailableLimit + "&ApproveOrder="
							+ salesDetails.ApproveOrder + "&PendingOrder="
							+ Uri.encode(salesDetails.PendingOrder) + "&OrderValue="
							+ Uri.encode(salesDetails.OrderValue) + "&PONO="
							+ Uri.encode(salesDetails.PoNo) + "&ShipDate="
							+ Uri.encode(dateView.getText().toString()), " ", "%20");
			// The tag "SaveSalesOrder" is what callback.onSuccess matches to show the saved
			// message and finish the activity.
			new FetchTask(callback, "SaveSalesOrder", url)
					.execute();
		} else {
			hideProgress();
			AppUtils.showToast(getActivity().getApplicationContext(),
					"Network failed. Please check your connection.");
		}
	}

	/**
	 * Runs once at the end of each onCreateView; PoNo and DEALERCODE are appended without
	 * Uri.encode.
	 */
	private void fetchOrderValue() {
		if (AppUtils
				.isNetworkAvailable(getActivity().getApplicationContext())) {
			showProgress();
			// The tag "GetThisOrderValue" is matched in onSuccess against "getThisOrderValue",
			// which works only because that check uses equalsIgnoreCase.
			new FetchTask(callback, "GetThisOrderValue",
					"GetThisOrderValue" + "?Pono="
							+ salesDetails.PoNo + "&DealerCode="
							+ salesDetails.DEALERCODE).execute();
		} else {
			hideProgress();
			AppUtils.showToast(getActivity().getApplicationContext(),
					"Network failed. Please check your connection.");
		}
	}

	/**
	 * Any exception from show is printed and ignored, so the request still goes ahead without a
	 * spinner.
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
	 * Parses the text as a BigDecimal and formats it as currency; "abc", an empty string or null
	 * makes the BigDecimal constructor throw, and "-" is returned instead.
	 */
	private String formatAmount(String value) {
		try {
			return currencyFormat.format(new BigDecimal(value));
		} catch (Exception e) {
			e.printStackTrace();
			return "-";
		}
	}

	/**
	 * Safe to call when the dialog was never shown; exceptions from dismiss are only printed.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments salesDetails stays null and onCreateView leaves the value labels
		// empty.
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			salesDetails = (SalesDetails) getArguments().getSerializable(
					"SalesDetails");
		}
		// The parser is created here, before onCreateView starts the first request whose response
		// it reads.
		parser = new ResponseParser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mView = inflater.inflate(R.layout.fragment_create_sales_next,
				container, false);

		// The dialog cannot be cancelled by the user, so it stays up until hideProgress runs from
		// the callback.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please wait...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		// Title labels only get the typeface and are not kept as fields.
		TextView creditTitle = (TextView) mView.findViewById(R.id.credit_title);
		creditTitle.setTypeface(MyHollandApplication.helveticaNeue);
		TextView outstandingTitle = (TextView) mView
				.findViewById(R.id.outstanding_title);
		outstandingTitle.setTypeface(MyHollandApplication.helveticaNeue);
		TextView amtNotUpdated = (TextView) mView
				.findViewById(R.id.amt_not_updated);
		amtNotUpdated.setTypeface(MyHollandApplication.helveticaNeue);
		TextView approvedOrder = (TextView) mView
				.findViewById(R.id.approved_order);
		approvedOrder.setTypeface(MyHollandApplication.helveticaNeue);
		TextView pendingOrder = (TextView) mView
				.findViewById(R.id.pending_order);
		pendingOrder.setTypeface(MyHollandApplication.helveticaNeue);
		TextView orderTitle = (TextView) mView.findViewById(R.id.order_title);
		orderTitle.setTypeface(MyHollandApplication.helveticaNeue);
		TextView availableLimitTitle = (TextView) mView
				.findViewById(R.id.avl_limit_title);
		availableLimitTitle.setTypeface(MyHollandApplication.helveticaNeue);
		TextView expTitle = (TextView) mView.findViewById(R.id.exp_title);
		expTitle.setTypeface(MyHollandApplication.helveticaNeue);

		creditValue = (TextView) mView.findViewById(R.id.credit_value);
		creditValue.setTypeface(MyHollandApplication.helveticaNeue);

		outstandingValue = (TextView) mView.findViewById(R.id.outstanding_value);
		outstandingValue.setTypeface(MyHollandApplication.helveticaNeue);

		amtNotUpdatedValue = (TextView) mView.findViewById(R.id.amt_not_updated_value);
		amtNotUpdatedValue.setTypeface(MyHollandApplication.helveticaNeue);

		approvedValue = (TextView) mView.findViewById(R.id.approved_value);
		approvedValue.setTypeface(MyHollandApplication.helveticaNeue);

		pendingOrderValue = (TextView) mView.findViewById(R.id.pending_order_value);
		pendingOrderValue.setTypeface(MyHollandApplication.helveticaNeue);

		orderValue = (TextView) mView.findViewById(R.id.order_value);
		orderValue.setTypeface(MyHollandApplication.helveticaNeue);

		availableLimitValue = (TextView) mView.findViewById(R.id.avl_limit_value);
		availableLimitValue.setTypeface(MyHollandApplication.helveticaNeue);

		// Overwrites the static reference, so the picker writes into this instance's view from now
		// on.
		dateView = (TextView) mView.findViewById(R.id.exp_value);
		dateView.setTypeface(MyHollandApplication.helveticaNeue);

		mtdValue = (TextView) mView.findViewById(R.id.mtd_collection_value);
		mtdValue.setTypeface(MyHollandApplication.helveticaNeue);

		// A non-numeric amount is shown as "-" by formatAmount; the other fields are still set.
		try {
			if (salesDetails != null) {
				creditValue.setText(": "
						+ formatAmount(salesDetails.CreditLimit));
				outstandingValue.setText(": "
						+ formatAmount(salesDetails.Aging));
				amtNotUpdatedValue.setText(": "
						+ formatAmount(salesDetails.PDSO));
				// Approved order, pending order and MTD are shown as received, without currency
				// formatting.
				approvedValue.setText(": " + salesDetails.ApproveOrder);
				pendingOrderValue.setText(": " + salesDetails.PendingOrder);
				mtdValue.setText(": Rs. " + salesDetails.MTD);
				availableLimitValue.setText(": "
						+ formatAmount(salesDetails.AvailableLimit));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Locale.US keeps the digits ASCII and the pattern zero-pads month and day, so the first
		// ship date sent is "MM/dd/yyyy", while later picks come from onDateSet.
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		String getDate = df.format(new Date());
		dateView.setText(getDate);
		dateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new picker is shown on each tap under the tag "datePicker"; its result goes
				// into dateView through onDateSet.
				DialogFragment newFragment = new SalesDatePickerFragment();
				newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
			}
		});

		subMtdField = (EditText) mView.findViewById(R.id.sub_mtd);
		subMtdField.setTypeface(MyHollandApplication.helveticaNeue);

		remarksField = (EditText) mView.findViewById(R.id.remark_sales);
		remarksField.setTypeface(MyHollandApplication.helveticaNeue);

		TextView submitButton = (TextView) mView.findViewById(R.id.submit_btn);
		submitButton.setTypeface(MyHollandApplication.helveticaNeue);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sub-MTD is checked before remarks, so only one toast shows at a time. The text
				// is not trimmed, so a field of spaces passes.
				if (subMtdField.getText().toString().equalsIgnoreCase("")) {
					AppUtils.showToast(getActivity(),
							"Please enter subject to MTD");
				} else if (remarksField.getText().toString()
						.equalsIgnoreCase("")) {
					AppUtils.showToast(getActivity(),
							"Please enter remarks for Sales Admin Team");
				} else {
					showSubmitConfirmation();
				}
			}
		});

		TextView cancelButton = (TextView) mView.findViewById(R.id.cancel_btn);
		cancelButton.setTypeface(MyHollandApplication.helveticaNeue);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCancelConfirmation();
			}
		});

		// The order value request starts each time the view is created, and the progress dialog
		// shows until the callback hides it.
		fetchOrderValue();

		return mView;
	}

	@Override
	public void onDestroyView() {
		// The static reference is cleared only if it still points at this fragment's own label, so
		// a newer instance's dateView is left in place.
		if (getView() != null && dateView == getView().findViewById(R.id.exp_value)) {
			dateView = null;
		}
		super.onDestroyView();
	}

	/**
	 * Shared by both requests. onSuccess dispatches on the tag given to FetchTask, and both paths
	 * close the progress dialog.
	 */
	private ResultCallback callback = new ResultCallback() {

		@Override
		public void onSuccess(String response, String TAG) {

			if (TAG.equalsIgnoreCase("getThisOrderValue")) {
				// A non-numeric price makes BigDecimal throw. The exception is caught, so
				// orderValue and availableLimitValue keep their earlier text.
				orderValueText = parser.parseOrderPrice(response);
				try {
					orderValue.setText(": "
							+ currencyFormat.format(new BigDecimal(orderValueText)));
					// The float is turned into a BigDecimal through its string form, for example
					// 1500.5f becomes "1500.5".
					float availableLimit = AppUtils.getAvailableCredit(
							salesDetails, orderValueText);
					availableLimitValue.setText(": "
							+ currencyFormat.format(new BigDecimal(availableLimit
									+ "")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (TAG.equalsIgnoreCase("SaveSalesOrder")) {
				if (getActivity() != null) {
					AppUtils.showToast(getActivity().getApplicationContext(),
							"Your data has been saved successfully. Thank you!");
				}
				// The activity is finished after a save even if the fragment is detached and the
				// toast is skipped.
				salesActivity.finish();
			}
			// Reached for either tag and for any other tag, so the spinner never stays up after a
			// successful response.
			hideProgress();
		}

		@Override
		public void onFailure(String errorResponse) {
			// The error text from FetchTask is shown as a toast only while the fragment is still
			// attached.
			hideProgress();
			if (getActivity() != null) {
				AppUtils.showToast(getActivity().getApplicationContext(), errorResponse);
			}
		}
	};

	/**
	 * Static and nested, so the framework can recreate it without the outer fragment; it writes
	 * only through the static dateView.
	 */
	public static class SalesDatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog picker = new DatePickerDialog(getActivity(), this,
					year, month, day);
			// The minimum is the current moment, so earlier days are disabled and today is both
			// the first allowed date and the initial selection.
			picker.getDatePicker().setMinDate(System.currentTimeMillis());
			picker.setTitle("");
			return picker;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			if (dateView != null) {
				// DatePicker months are zero-based, so +1 is added; for example month 0, day 5
				// gives "1/5/" plus the year, without the zero padding of the initial text. The
				// null check skips the write once the view has been destroyed.
				dateView.setText((month + 1) + "/" + day + "/" + year);
			}
		}
	}
}
