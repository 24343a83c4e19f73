/*
 * Base fragment that keeps a typed reference to its host when that host is a CreateSalesActivity,
 * plus an empty click handler subclasses may override.
 */
package com.ralrizo.salesapproval;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralrizo.CreateSalesActivity;

public class BaseSalesFragment extends Fragment implements View.OnClickListener {
    public CreateSalesActivity salesActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // salesActivity stays null when the fragment is hosted by any other activity.
        if (getActivity() instanceof CreateSalesActivity) {
            salesActivity = (CreateSalesActivity) getActivity();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
