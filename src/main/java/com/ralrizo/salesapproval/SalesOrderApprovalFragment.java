/*
 * Base fragment that stores its host in activity when the host is a SalesOrderApprovalActivity.
 * For any other host the field stays null. onClick is empty here.
 */
package com.ralrizo.salesapproval;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralrizo.SalesOrderApprovalActivity;

public class SalesOrderApprovalFragment extends Fragment implements View.OnClickListener {

	public SalesOrderApprovalActivity activity;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getActivity() instanceof SalesOrderApprovalActivity) {
			activity = (SalesOrderApprovalActivity) getActivity();
		}
	}

	@Override
	public void onClick(View v) {

	}
}
