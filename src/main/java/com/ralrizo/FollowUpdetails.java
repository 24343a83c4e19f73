/*
 * Lists the follow-up entries passed in the "data" extra and summarizes them by stage. onCreate
 * reads the "type" and "isFromBeat" extras and then calls showFollowUps. That method binds the
 * views, reads the list, sets the title and header colours, fills a RecyclerView adapter and
 * counts the entries into hot, warm and cold totals. Type 0 shows the three stage counts; any
 * other type hides the cold count and shows only the number of entries. openFollowUpAction opens
 * FollowUpAction for the entry at a given list position, passing along the same isFromBeat flag.
 */
package com.ralrizo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.adapter.FollowUpAdapter;
import com.ralrizo.model.FollowUpSingleList;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.io.Serializable;

public class FollowUpdetails extends BaseDrawerActivity {
    RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog = null;
    FollowUpSingleList followUpSingleList;
    private FollowUpAdapter adapter;
    TextView warmCount, hotCount;
    LinearLayout upcomingTitle;
    /**
     * These totals are never reset. They are correct only because showFollowUps runs once per
     * onCreate.
     */
    int hotTotal = 0, warmTotal = 0, coldTotal = 0;
    TextView coldCount;
    /**
     * 0 means the upcoming-week layout with stage counts. Any other value uses the overdue or beat
     * layout with a single total.
     */
    int listType = 0;
/**
 * Used only in the non-zero layout, where it picks the title, and forwarded to FollowUpAction.
 */
boolean fromBeat=false;
    private void initProgressDialog() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);

    }

    private void showFollowUps() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolBarTextView = (TextView) toolbar.findViewById(R.id.title);


        hotCount = findViewById(R.id.hot_no);
        warmCount = findViewById(R.id.warm_no);
        coldCount = findViewById(R.id.cold_no);
        upcomingTitle = findViewById(R.id.upcoming_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager =new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        try {
            // A ClassCastException from a wrong extra type lands in the catch, which returns
            // before any title, adapter or count is set.
            followUpSingleList = (FollowUpSingleList) getIntent().getSerializableExtra("data");
        } catch (Exception e)
        {
            return;
        }

        String title = "";
        if (listType == 0) {
            title = "Upcoming Week";
            coldCount.setVisibility(View.VISIBLE);
            hotCount.setBackgroundColor(getResources().getColor(R.color.hotcolor));
            warmCount.setBackgroundColor(getResources().getColor(R.color.warmcolor));
            warmCount.setTextColor(getResources().getColor(R.color.black_color));
        } else {

           // In the non-zero layout the beat flow is titled "Follow up Enquiry"; every other
           // caller gets "Overdue".
           title = fromBeat?"Follow up Enquiry": "Overdue";
            coldCount.setVisibility(View.GONE);
            hotCount.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            warmCount.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            warmCount.setTextColor(getResources().getColor(R.color.white_color));
        }
        toolBarTextView.setText(title);

        adapter = new FollowUpAdapter(this, followUpSingleList.getPastdataList());
        recyclerView.setAdapter(adapter);

        // Stage matching ignores case, and any stage other than Hot or Warm counts as cold. Stages
        // Hot, hot, Warm and Lost give hot 2, warm 1 and cold 1.
        for (int i = 0; i < followUpSingleList.getPastdataList().size(); i++) {

            if (followUpSingleList.getPastdataList().get(i).getStage().equalsIgnoreCase("Hot")) {
                hotTotal += 1;
            } else if (followUpSingleList.getPastdataList().get(i).getStage().equalsIgnoreCase("Warm")) {
                warmTotal += 1;
            } else {
                coldTotal += 1;
            }

        }


        if (listType == 0) {
            coldCount.setVisibility(View.VISIBLE);
            hotCount.setBackgroundColor(getResources().getColor(R.color.hotcolor));
            warmCount.setBackgroundColor(getResources().getColor(R.color.warmcolor));
            warmCount.setTextColor(getResources().getColor(R.color.black_color));
            hotCount.setText("Hot-" + hotTotal);
            warmCount.setText("Warm-" + warmTotal);
            coldCount.setText("Cold-" + coldTotal);

        } else {

            coldCount.setVisibility(View.GONE);
            hotCount.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            warmCount.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            warmCount.setTextColor(getResources().getColor(R.color.white_color));
            // In this layout the hot label reads "Total" and the warm label holds the entry count.
            // For 4 entries it shows "Total" and " 4", and the stage totals computed above are not
            // displayed.
            hotCount.setText("Total");
            warmCount.setText(" " + followUpSingleList.getPastdataList().size());



        }




    }

    public void openFollowUpAction(int position)
    {
        Intent intent=new Intent(this,FollowUpAction.class);
        intent.putExtra("isFromBeat",fromBeat);
        // The entry is cast to Serializable so the Serializable putExtra overload is chosen.
        // position must be a valid index into the same list the adapter shows.
        intent.putExtra("data",(Serializable) followUpSingleList.getPastdataList().get(position));
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followup_details_activity);
        ImageView companyLogo = (ImageView) findViewById(R.id.ivCompyLogo);
        companyLogo.setBackgroundResource(PrefUtils.getString("buCode", "").equals("AG") ? R.drawable.logo : R.drawable.logo_ce);
        initProgressDialog();
        try {
            // listType and fromBeat must be read before showFollowUps, which uses them for the
            // title and styling.
            listType = getIntent().getIntExtra("type", 0);
            fromBeat=getIntent().getBooleanExtra("isFromBeat",false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called only here, so the three totals start from zero each time it runs.
        showFollowUps();


    }
}
