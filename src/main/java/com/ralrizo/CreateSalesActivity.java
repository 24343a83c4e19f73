/*
 * Hosts the sales order screens in one content frame. The Type extra picks the first fragment: 1
 * or absent gives the create screen, any other value gives the report screen. Fragments are
 * swapped through showFragment: showReportOrder pushes an animated view screen onto the back
 * stack, while showSalesDetails replaces the current screen without a back-stack entry.
 */
package com.ralrizo;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralrizo.model.ReportOrder;
import com.ralrizo.model.SalesDetails;
import com.ralrizo.salesapproval.BaseSalesFragment;
import com.ralrizo.salesapproval.CreateSalesNextFragment;
import com.ralrizo.salesapproval.SalesOrderFragment;
import com.ralrizo.salesapproval.SalesOrderFragment2;
import com.ralrizo.salesapproval.SalesOrderViewFragment;
import com.holland.R;

public class CreateSalesActivity extends BaseDrawerActivity {
    private ProgressDialog progressDialog = null;

    /**
     * Only clearTop true with clearAll false animates and records a back-stack entry named by the
     * fragment's simple class name. Every other combination replaces without history using
     * commitAllowingStateLoss, so it does not throw after state has been saved.
     */
    public void showFragment(Fragment fragment, boolean clearTop, boolean clearAll) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (clearTop && !clearAll) {
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
            transaction.replace(R.id.frame_content, fragment).addToBackStack(fragment.getClass()
                    .getSimpleName()).commit();
        } else {
            transaction.replace(R.id.frame_content, fragment).commitAllowingStateLoss();
        }
    }



    public void showReportOrder(ReportOrder reportOrder) {
        SalesOrderViewFragment fragment = new SalesOrderViewFragment();
        Fragment fragment1 = fragment.newInstance(reportOrder);
        showFragment(fragment1, true, false);
    }

    public void showSalesDetails(SalesDetails salesDetails) {
        CreateSalesNextFragment fragment = new CreateSalesNextFragment();
        Fragment fragment1 = fragment.newInstance(salesDetails);
        showFragment(fragment1, false, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_sales);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        BaseSalesFragment mFragment;
        int type = getIntent().getIntExtra("Type", 1);
        if (type == 1) {
            actionBar.setTitle("Create Sales Order");
            mFragment = new SalesOrderFragment();
        } else {
            actionBar.setTitle("Report Sales Order");
            mFragment = new SalesOrderFragment2();
        }
        // On recreation the fragment manager restores the current fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            showFragment(mFragment, false, false);
        }
    }
}
