/*
 * Screen that lists promotional activity records stored on the device. onCreate sets the shared
 * common_layout, shows only its promotional section, binds the list views and hooks the add-new
 * view. onResume reloads the list when CBU_ID is empty or the user code is one of two codes.
 * Loading reads a JSON string stored under a key built from the current login id, parses it with
 * Gson, sorts it and hands it to a new PromotionalOfflineAdapter with a cutoff date from AppUtils.
 * The application's inactivity timer starts on create and on each user interaction, and stops on
 * pause and on stop.
 */
package com.ralrizo.promotion_offline;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.BaseDrawerActivity;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.pojo.PromotionalSearchModal;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.SourceFilter;
import com.google.gson.reflect.TypeToken;
import com.holland.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PromotionalOfflineSearch extends BaseDrawerActivity implements View.OnClickListener{
    /**
     * noResultTextView serves as both the initial prompt and the "no activities" message.
     */
    AppCompatTextView addNewTextView,searchTextView,noResultTextView;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView promotionRecycler;
    PromotionalOfflineAdapter adapter;
    /**
     * Replaced on each successful load by the parsed list, which the new adapter then holds.
     */
    ArrayList<PromotionalSearchModal> searchResults=new ArrayList<>();
    private ProgressDialog progressDialog;
    LinearLayout promotionalCbuLayout,addPromotionCbuLayout,promotionalLayout,addPromotionLayout,customerSearchLayout,customerDetailLayout;


    /**
     * Needs setContentView first, since it looks up views in common_layout. It hides five sections
     * of that shared layout, leaving only promotional_ll visible.
     */
    private void setupScreen() {
        getSupportActionBar().setTitle("Promotional Activity");
        //Initialize any layout here
        promotionalLayout= (LinearLayout)findViewById(R.id.promotional_ll);
        addPromotionLayout= (LinearLayout)findViewById(R.id.addPromotion_ll);
        customerSearchLayout= (LinearLayout)findViewById(R.id.customerSearch_ll);
        customerDetailLayout= (LinearLayout)findViewById(R.id.customerDetail_ll);
        promotionalCbuLayout= (LinearLayout)findViewById(R.id.promotional_cbu_ll);
        addPromotionCbuLayout= (LinearLayout)findViewById(R.id.addPromotion_cbu_ll);

        customerDetailLayout.setVisibility(View.GONE);
        addPromotionLayout.setVisibility(View.GONE);
        customerSearchLayout.setVisibility(View.GONE);
        promotionalCbuLayout.setVisibility(View.GONE);
        addPromotionCbuLayout.setVisibility(View.GONE);

        promotionalLayout.setVisibility(View.VISIBLE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);

    }

    /**
     * Must run before setupAddNewClick and before onResume, which use addNewTextView,
     * promotionRecycler and noResultTextView.
     */
    private void bindViews() {
        addNewTextView=(AppCompatTextView)findViewById(R.id.addNew_tv);
        noResultTextView=(AppCompatTextView)findViewById(R.id.noResult_tv);
        // This prompt is replaced when loading finds no stored record.
        noResultTextView.setText("Search To Get Promotional Activities");
        searchTextView=(AppCompatTextView)findViewById(R.id.search_text);
        promotionRecycler=(RecyclerView)findViewById(R.id.promotion_recycler);
        layoutManager=new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        promotionRecycler.setLayoutManager(layoutManager);

    }

    private void setupAddNewClick() {

        addNewTextView.setOnClickListener(this);
    }

    private void loadOfflinePromotions()
    {
        // Empties the previous results before either branch below runs.
        searchResults.clear();
        AppUtils.getTodayIsoDate();
        // The login id is stored first so the key is per user. For example, login id "u1" reads
        // the key "OFFLINE_PROMOTION_RECORD" followed by "u1".
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID",""));

        String record= PrefsHelper.getString("OFFLINE_PROMOTION_RECORD"+ MyHollandApplication.userId,"");
        // Null, "", "null" and "nodata" (in any case) all count as no stored data and show the
        // empty message instead of the list.
        if(record==null || record.equalsIgnoreCase("") || record.equalsIgnoreCase("null")
                || record.equalsIgnoreCase("nodata"))
        {
            promotionRecycler.setVisibility(View.GONE);
            noResultTextView.setVisibility(View.VISIBLE);
            noResultTextView.setText(getResources().getString(R.string.msg_no_promotion_activity));
        }
        else
        {
            noResultTextView.setVisibility(View.GONE);
            promotionRecycler.setVisibility(View.VISIBLE);
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // PromotionalSearchModal objects rather than plain maps.
            Type listType = new TypeToken<ArrayList<PromotionalSearchModal>>() {
            }.getType();
            searchResults= MyHollandApplication.gson.fromJson(record,listType);
            SourceFilter.SourceFilterHelper.sortByActualDoneOn(searchResults);
            // A new adapter is created on every load, which replaces any previous one on the
            // recycler.
            adapter=new PromotionalOfflineAdapter(this,searchResults, AppUtils.getDateThreeDaysAgo());
            promotionRecycler.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        // The add-new view is the only view registered with this listener.
        if(v.getId() == R.id.addNew_tv) {
            String offlineActivities = PrefUtils.getString("OFFLINE_ACTIVITIES", "");
            // AddPromotionOffline opens only after OFFLINE_ACTIVITIES holds a value. Otherwise a
            // toast shows the err_sync message.
            if (offlineActivities == null || offlineActivities.equalsIgnoreCase("")) {
                AppUtils.showToast(this, getResources().getString(R.string.err_sync));
            }
            else {
                Intent intent = new Intent(getApplicationContext(), AddPromotionOffline.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout);
        setupScreen();
        bindViews();
        setupAddNewClick();
        // Starts inactivity tracking once the screen is built. onUserInteraction restarts it.
        MyHollandApplication.getInstance().startInactivityTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyHollandApplication.getInstance().stopInactivityTask();
    }

    @Override
    protected void onResume() {
        // Clearing here empties the list even when the load below is skipped.
        searchResults.clear();

        String cbuId=PrefUtils.getString("CBU_ID","");
        String userCode=PrefUtils.getString("USER_CODE","");
        // Loading happens only when CBU_ID is empty or the user code is one of the two listed.
        // Otherwise the list is left empty.
        if(cbuId.equalsIgnoreCase("") || userCode.equalsIgnoreCase("3114") ||
                userCode.equalsIgnoreCase("3117"))
            loadOfflinePromotions();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also stopped here, as in onPause, so the timer is not running while the screen is in the
        // background.
        MyHollandApplication.getInstance().stopInactivityTask();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch or key event restarts the inactivity timer.
        MyHollandApplication.getInstance().startInactivityTimer();
    }
}
