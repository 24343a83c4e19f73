/*
 * Home screen offering module buttons. onCreate sets the logo, then initData hides the action bar,
 * reads the customer id, customer type and login type from preferences, builds the menu list and
 * prepares a progress dialog. initListeners registers the activity on five views. onClick starts
 * MainActivity for sales and Delevery for the deliveries view, first firing a background counter
 * request when a network is available; any other registered view gets a "Coming soon" dialog.
 * Every activity started from here carries FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.ralrizo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ralrizo.http.ApiClient;
import com.ralrizo.model.MenuOptions;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.util.ArrayList;

public class HollandMainActivity extends AppCompatActivity implements View.OnClickListener {

    private int menuType;
    private ArrayList<MenuOptions> menuOptions;

    private ProgressDialog progressDialog;

    private String customerId = "";
    private String loginType = "";

    private void initData() {
        getSupportActionBar().hide();
        customerId = PrefUtils.getString("CustomerId", "");
        // The customer type stored under "CType" decides which menu entries buildMenuOptions
        // keeps.
        menuType = PrefUtils.getInt("CType", 0);
        loginType  = PrefUtils.getString("LOGIN_TYPE",  "");
        menuOptions = buildMenuOptions(menuType, false);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
    }

    private void initListeners() {
        ImageButton sales_btn = (ImageButton) findViewById(R.id.sales_btn);
        ImageButton service_btn = (ImageButton) findViewById(R.id.service_btn);
        ImageButton parts_btn = (ImageButton) findViewById(R.id.parts_btn);
        ImageButton retail_btn = (ImageButton) findViewById(R.id.retail_btn);

        sales_btn.setOnClickListener(this);
        service_btn.setOnClickListener(this);
        parts_btn.setOnClickListener(this);
        retail_btn.setOnClickListener(this);
        findViewById(R.id.Check_Deliveries).setOnClickListener(this);

    }

    private void initPlaceholder() {
    }

    private void showComingSoon() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Coming soon...");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Builds menu items from a fixed list of eight titles with ids 1 to 8 in order, filtered by
     * menuType. When isSpecial is true, "Home" is added first and "Sign Out" last.
     */
    public ArrayList<MenuOptions> buildMenuOptions(int menuType, boolean isSpecial) {
        ArrayList<MenuOptions> items = new ArrayList<>();

        String menues[] = {"Enquiry Creation",
                "Brochures/Videos/News",
                "Promotion Activities",
                "Brand Ambassador",
                "MTD Dispatch",
                "MTD Collection",
                "Create Sales Order", "Sales Order Report"};

        if (isSpecial) {
            MenuOptions item = new MenuOptions();
            // The ids 100 and 300 lie outside the 1 to 8 range of the regular entries, so they
            // cannot collide with them.
            item.setmId(1 * 100);
            item.setmTitle("Home");
            items.add(item);
        }

        for (int i = 0; i < menues.length; i++) {
            MenuOptions item = new MenuOptions();
            item.setmId(i + 1);
            item.setmTitle(menues[i]);

            // Type 13 keeps all eight entries, type 15 keeps ids 2 to 6 and type 30 keeps ids 1 to
            // 6. Ids 2 and 4 are kept for every type. For menuType 0 the result is
            // "Brochures/Videos/News" and "Brand Ambassador".
            if (menuType == 13 ||
                    (menuType == 15 && (item.getmId() == 2 ||
                            item.getmId() == 3 ||
                            item.getmId() == 4 ||
                            item.getmId() == 5 ||
                            item.getmId() == 6)) ||
                    (menuType == 30 && item.getmId() < 7) ||
                    ((item.getmId() == 2 || item.getmId() == 4))) {

                items.add(item);
            }
        }

        if (isSpecial) {
            MenuOptions item = new MenuOptions();
            item.setmId(3 * 100);
            item.setmTitle("Sign Out");
            items.add(item);
        }


        return items;
    }

    @Override
    public void onClick(View v) {
        Intent menu;
        switch (v.getId()) {
            case R.id.sales_btn:
                menu = new Intent(getApplicationContext(), MainActivity.class);
                menu.putExtra("fromSplash",true);
                break;
            case R.id.Check_Deliveries:
                // getSystemService can return null, which the check below handles.
                TelephonyManager telephonyManager = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
                // "00" is sent as the IMEI when no TelephonyManager is available or reading the
                // device id is refused.
                String imei="00";
                if(telephonyManager!=null)
                {
                    try {
                        imei=telephonyManager.getDeviceId();
                    } catch (SecurityException e) {
                    }
                }

                if(AppUtils.isNetworkAvailable(getApplicationContext()) ) {
                    // The customer id and IMEI are concatenated into the query as they are. Only
                    // the spaces are encoded, by the replace below, so the module becomes
                    // "Follow%20Up%20Enquiries".
                    String url="Insert_CBCounterCopy?LoginId="+ customerId
                            +"&IMEI="+imei
                            +"&Module="+"Follow Up Enquiries";
                    try {
                        // The fetch runs on its own thread because Android forbids network calls
                        // on the main thread. Its result is ignored, and the screen change below
                        // does not wait for it.
                        new Thread(() -> new ApiClient().fetch(url.replace(" ", "%20"))).start();
                    }catch (Exception e)
                    {
                    }

                }
                // Delevery opens whether or not the counter request was sent.
                menu = new Intent(getApplicationContext(), Delevery.class);
                break;
            default:
                showComingSoon();
                // Returning here is needed because menu is unassigned on this path, and the code
                // after the switch requires it to be set.
                return;
        }

        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task and clears the
        // activities above it, instead of stacking a duplicate.
        menu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_holland_main);

        ImageView companyLogo = (ImageView) findViewById(R.id.ivCompyLogo);
        companyLogo.setBackgroundResource(PrefUtils.getString("buCode", "").equals("AG") ? R.drawable.logo : R.drawable.logo_ce);

        initData();
        initListeners();
        initPlaceholder();
    }
}
