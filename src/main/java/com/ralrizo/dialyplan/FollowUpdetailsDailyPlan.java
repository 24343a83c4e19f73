/*
 * Shows the follow-up items carried in the launching intent's "data" extra in a RecyclerView and
 * summarises them in the header. onCreate sets the layout and logo, reads the "type" extra into
 * mode and only then calls showFollowUps, which branches on it. A mode of 0 gives an "Enquiry
 * Follow-Up" screen with hot, warm and cold counts; any other value gives an "Overdue" screen with
 * a single total. openItem opens FollowUpAction for one item of the same list the adapter shows.
 */
package com.ralrizo.dialyplan;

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

import com.ralrizo.BaseDrawerActivity;
import com.ralrizo.FollowUpAction;
import com.ralrizo.adapter.FollowUpAdapter;
import com.ralrizo.model.FollowUpItems;
import com.ralrizo.model.FollowUpList;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.io.Serializable;

public class FollowUpdetailsDailyPlan extends BaseDrawerActivity {


    private FollowUpAdapter adapter;
    private ProgressDialog progressDialog = null;
    /**
     * Read from the intent in showFollowUps; the adapter and openItem both index its
     * getDummyDataList().
     */
    FollowUpList followUpList;
    RecyclerView.LayoutManager layoutManager;
    TextView hot_count,warm_count,cold_count;
    private RecyclerView recyclerView;
    LinearLayout upcoming_title;
    /**
     * Start at 0 and are only added to by the counting loop in showFollowUps.
     */
    int hot_total=0,warm_total=0,cold_total=0;
    /**
     * 0 selects the enquiry layout; every other value selects the overdue layout.
     */
    int mode=0;
    boolean flag=false;


    /**
     * Builds and configures the dialog: spinner style, indeterminate, with a wait message.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
    }

    private void showFollowUps()
    {
        Toolbar toolbar=findViewById(R.id.toolbar);
        TextView ivHeader = toolbar.findViewById(R.id.title);
        hot_count=findViewById(R.id.hot_no);
        warm_count=findViewById(R.id.warm_no);
        cold_count=findViewById(R.id.cold_no);
        upcoming_title=findViewById(R.id.upcoming_title);


        //  Initialize RecyclerView
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // If the extra is not a FollowUpList the cast throws and the method returns with the
        // recycler view laid out but with no adapter and the header labels unstyled.
        try {
            followUpList = (FollowUpList) getIntent().getSerializableExtra("data");
        }catch (Exception e)
        {
            return;
        }

        // Styles the counters before the adapter is set; the block after the counting loop applies
        // the same styling again together with the counter text.
        if(mode==0) {
            ivHeader.setText("Enquiry Follow-Up");
            cold_count.setVisibility(View.VISIBLE);
            hot_count.setBackgroundColor(getResources().getColor(R.color.hotcolor));
            warm_count.setBackgroundColor(getResources().getColor(R.color.warmcolor));
            warm_count.setTextColor(getResources().getColor(R.color.black_color));
        }
        else
        {
            ivHeader.setText("Overdue");
            cold_count.setVisibility(View.GONE);
            hot_count.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            warm_count.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            warm_count.setTextColor(getResources().getColor(R.color.white_color));
        }

       // Adapter class is initialized and list is passed in the param.

         adapter = new FollowUpAdapter(this,followUpList.getDummyDataList());
        recyclerView.setAdapter(adapter);

        // The stage test ignores case, and any stage that is neither hot nor warm counts as cold.
        // Example: stages "HOT", "warm" and "Lost" give hot 1, warm 1 and cold 1.
        for(int i=0;i<followUpList.getDummyDataList().size();i++) {
            FollowUpItems fItem = followUpList.getDummyDataList().get(i);
            if (fItem.getStage().equalsIgnoreCase("Hot")) {
                hot_total += 1;
            } else if (fItem.getStage().equalsIgnoreCase("Warm")) {
                warm_total += 1;
            } else {
                cold_total += 1;
            }
        }

        if(mode==0) {
            cold_count.setVisibility(View.VISIBLE);
            hot_count.setBackgroundColor(getResources().getColor(R.color.hotcolor));
            warm_count.setBackgroundColor(getResources().getColor(R.color.warmcolor));
            warm_count.setTextColor(getResources().getColor(R.color.black_color));
            hot_count.setText("Hot-"+hot_total);
            warm_count.setText("Warm-"+warm_total);
            cold_count.setText("Cold-"+cold_total);
        }
        else
        {
            cold_count.setVisibility(View.GONE);
            hot_count.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            warm_count.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            warm_count.setTextColor(getResources().getColor(R.color.white_color));
            // In overdue mode hot_count becomes a "Total" label and warm_count shows the item
            // count; with 4 items it reads " 4".
            hot_count.setText("Total");
            warm_count.setText(" "+followUpList.getDummyDataList().size());
        }
    }

    /**
     * position indexes getDummyDataList(), the same list the adapter received, so an adapter
     * position maps to the matching item. The cast needs the item to be Serializable at run time,
     * or it throws ClassCastException.
     */
    public void openItem(int position) {
        Intent intent = new Intent(this, FollowUpAction.class);
        intent.putExtra("isFromBeat",false);
        intent.putExtra("data", (Serializable) followUpList.getDummyDataList().get(position));
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followup_details_activity);

        ImageView imageView = findViewById(R.id.ivCompyLogo);
        String buCode = PrefUtils.getString("buCode","");
        // "AG" selects the logo drawable; every other value selects logo_ce.
        if(buCode.equals("AG")){
            imageView.setBackgroundResource(R.drawable.logo);
        }else{
            imageView.setBackgroundResource(R.drawable.logo_ce);
        }
        initProgressDialog();

        try {
            // mode must be set before showFollowUps, which branches on it. A missing extra gives
            // 0.
            mode=getIntent().getIntExtra("type",0);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        showFollowUps();

    }

}
