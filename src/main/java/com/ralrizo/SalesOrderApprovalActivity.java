/*
 * Hosts the sales order approval screens in one container: the list fragment is shown at start,
 * and a detail fragment replaces it for a chosen order. Detail screens are added to the back stack
 * with slide animations, so back returns to the list.
 */
package com.ralrizo;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralrizo.model.SalesApprovalModel;
import com.ralrizo.salesapproval.SalesApprovalFragment;
import com.ralrizo.salesapproval.SalesApprovalFragment2;
import com.holland.R;

public class SalesOrderApprovalActivity extends BaseDrawerActivity {

    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_approval);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);

        getSupportActionBar().setTitle("Sales Order Approval");
        SalesApprovalFragment detailFragment = new SalesApprovalFragment();
        replaceFragment(detailFragment, false, false);
    }

    /**
     * Without back stack, or when fadeAnimation is true, it does a plain replace committed with
     * state loss allowed and leaves no back-stack entry. Otherwise it animates, records the entry
     * under the fragment's simple class name and commits normally.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack, boolean fadeAnimation) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (!addToBackStack || fadeAnimation) {
            fragmentTransaction.replace(R.id.frame_content, fragment).commitAllowingStateLoss();


        } else {
            // Animate the change and keep it on the back stack
            fragmentTransaction.setCustomAnimations(
                    R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right
            );

            fragmentTransaction.replace(R.id.frame_content, fragment).addToBackStack(fragment.getClass().getSimpleName()).commit();

        }
    }
    public void showApprovalDetail(SalesApprovalModel item) {
        SalesApprovalFragment2 detailFragment = new SalesApprovalFragment2();
        // The instance from newInstance, built with the item, is the one shown; the fragment
        // constructed on the line above is discarded.
        detailFragment =  SalesApprovalFragment2.newInstance(item);
        replaceFragment(detailFragment, true, false);

    }
}
