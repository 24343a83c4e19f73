/*
 * Shows beat-planning report rows in a RecyclerView, one cell per model with eleven text columns.
 * onCreateViewHolder inflates the cell, and the holder looks up all eleven TextViews once.
 * onBindViewHolder then copies the model's string fields into those views for each position,
 * showing any field whose value is the literal text "null" as empty. The adapter reads the list it
 * was given directly, so what it shows is that list's contents at bind time.
 */
package com.ralrizo.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.pojo.BeatPlanningReportModal;
import com.holland.R;

import java.util.ArrayList;

public class BeatPlanningReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so changes made by the caller appear only after the RecyclerView is
     * notified.
     */
    ArrayList<BeatPlanningReportModal> items;
    Activity activity;
    public BeatPlanningReportAdapter(Activity context, ArrayList<BeatPlanningReportModal> items)
    {
        activity = context;
        this.items = items;
    }
    @Override
    public int getItemCount()
    {
        return items.size();
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {

        // The cast holds because onCreateViewHolder returns a BeatPlanningReportViewHolder for
        // every view type.
        bindViewHolder((BeatPlanningReportViewHolder)holder,position);
    }

    /**
     * Sets all eleven views on every bind, so a recycled holder never keeps text from an earlier
     * row.
     */
    public void bindViewHolder(final BeatPlanningReportViewHolder holder, int position)
    {
        final BeatPlanningReportModal model = items.get(position);

        // Compares against the four-letter text "null": getCBU() returning "null" shows "", and
        // "C12" shows "C12". A real Java null fails equals and goes to setText unchanged, which
        // displays as empty.
        holder.cbu.setText(("null".equals(model.getCBU())) ? "" : model.getCBU());
        holder.dealer.setText(("null".equals(model.getDealerCode())) ? "" : model.getDealerCode());
        holder.location.setText(("null".equals(model.getLocation())) ? "" : model.getLocation());
        holder.tehsil.setText(("null".equals(model.getTehsil())) ? "" : model.getTehsil());
        holder.village.setText(("null".equals(model.getVillage())) ? "" : model.getVillage());
        holder.salesman.setText(("null".equals(model.getSalesman())) ? "" : model.getSalesman());
        holder.category.setText(("null".equals(model.getCategory())) ? "" : model.getCategory());
        holder.beatPlan.setText(("null".equals(model.getBeatPlan())) ? "" : model.getBeatPlan());
        holder.beatActual.setText(("null".equals(model.getBeatActual())) ? "" : model.getBeatActual());
        holder.oldCustomerContacted.setText(("null".equals(model.getOldCustomer())) ? "" : model.getOldCustomer());
        holder.enquiry.setText(("null".equals(model.getEnquiry())) ? "" : model.getEnquiry());
    }


    public BeatPlanningReportViewHolder inflateViewHolder(ViewGroup parent,int position)
    {
        BeatPlanningReportAdapter.BeatPlanningReportViewHolder viewHolder;
        // Inflated with a null parent, so the root layout_width and layout_height from the XML are
        // not applied and the layout manager supplies default layout params.
        View view = LayoutInflater.from(parent.getContext() ).inflate( R.layout.beat_plan_report_detail_cell_view,null);
        viewHolder = new BeatPlanningReportAdapter.BeatPlanningReportViewHolder(view);
        return viewHolder;
    }


    /**
     * Caches the eleven TextViews of one row so that binding does not search the view tree again.
     * As an inner class it keeps a reference to the adapter.
     */
    public class  BeatPlanningReportViewHolder extends RecyclerView.ViewHolder {
        TextView cbu,dealer,location,tehsil,village,salesman,category,beatPlan,beatActual,oldCustomerContacted,enquiry;



        public BeatPlanningReportViewHolder(View view)
        {
            super(view);

            cbu = (TextView) view.findViewById(R.id.option_cbu);
            dealer = (TextView) view.findViewById(R.id.option_dealer);
            location = (TextView) view.findViewById(R.id.option_location);
            tehsil = (TextView) view.findViewById(R.id.option_tehsil);
            village = (TextView) view.findViewById(R.id.option_village);
            salesman = (TextView) view.findViewById(R.id.option_salesman);
            category = (TextView) view.findViewById(R.id.option_category);
            beatPlan = (TextView) view.findViewById(R.id.option_beatplan);
            beatActual = (TextView) view.findViewById(R.id.option_beatactual);
            oldCustomerContacted = (TextView) view.findViewById(R.id.option_oldcustomercontacted);
            enquiry = (TextView) view.findViewById(R.id.option_enquiry);
        }

    }


}
