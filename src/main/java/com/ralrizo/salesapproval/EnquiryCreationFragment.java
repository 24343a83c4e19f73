/*
 * Base fragment that keeps a typed reference to its host: enquiryActivity for an
 * EnquiryCreationActivity, otherwise enquiryActivityOld. onClick is empty here.
 */
package com.ralrizo.salesapproval;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralrizo.EnquiryCreationActivity;
import com.ralrizo.EnquiryCreationActivityOld;

public class EnquiryCreationFragment extends Fragment implements View.OnClickListener {

	public EnquiryCreationActivity enquiryActivity;
	public EnquiryCreationActivityOld enquiryActivityOld;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getActivity() instanceof EnquiryCreationActivity) {
			enquiryActivity = (EnquiryCreationActivity) getActivity();
		} else {
			// Any host that is not EnquiryCreationActivity is cast to the old type, so a host of
			// neither type throws ClassCastException here.
			enquiryActivityOld = (EnquiryCreationActivityOld) getActivity();
		}
	}

	@Override
	public void onClick(View v) {

	}
}
