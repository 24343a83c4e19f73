/*
 * Lists promotional plan-versus-actual figures per CBU and opens a detail screen when a row is
 * tapped. Rows are built by inflateCell and filled by bindCell, which writes the month-to-date
 * plan, total plan, actual and CBU code, then attaches a click listener. The month and year given
 * to the constructor are shared by all rows. They are forwarded as extras to
 * PromotionalCBUReportDetailActivity, together with the tapped modal serialised to JSON through
 * the application's Gson instance.
 */
package com.ralrizo.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.pojo.PromtionalReportModal;
import com.ralrizo.promotional.PromotionalCBUReportDetailActivity;
import com.holland.R;

import java.util.ArrayList;

public class PromotionalReportAdapter extends RecyclerView.Adapter {
    Activity activity;
    ArrayList<PromtionalReportModal> modals;
    /**
     * Report period, passed unchanged to the detail screen; this adapter does not read these
     * values itself.
     */
    String month, year;

    public PromotionalReportAdapter(Activity activity, ArrayList<PromtionalReportModal> modals, String month, String year) {
        this.activity = activity;
        this.modals = modals;
        this.month = month;
        this.year = year;
    }

    @Override
    public int getItemCount() {
        return modals.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateCell(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because inflateCell creates every holder this adapter returns.
        bindCell((PromotionalReportAdapter.PromotionalViewHolder) viewHolder, i);
    }

    public void bindCell(PromotionalViewHolder holder, int position) {
        PromtionalReportModal modal = modals.get(position);
        // String.valueOf turns each plan and actual value into text before it is shown, so these
        // getters may return numbers or strings.
        holder.mtd.setText(String.valueOf(modal.getMTDPlan()) == "null" ? "" : String.valueOf(modal.getMTDPlan()));
        holder.total.setText(String.valueOf(modal.getTotalPlan()) == "null" ? "" : String.valueOf(modal.getTotalPlan()));
        holder.actual.setText(String.valueOf(modal.getActual()) == "null" ? "" : String.valueOf(modal.getActual()));
        holder.cbu.setText("null".equals(modal.getCBUCode()) ? "" : modal.getCBUCode());
        // A new listener replaces the old one on every bind and captures this position's modal, so
        // a recycled row opens the record it currently shows, not the one it was first bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PromotionalCBUReportDetailActivity.class);
                // The detail screen receives the record as a JSON string under DATA, alongside
                // MONTH and YEAR.
                intent.putExtra("DATA", MyHollandApplication.gson.toJson(modal));
                intent.putExtra("MONTH", month);
                intent.putExtra("YEAR", year);
                activity.startActivity(intent);
            }
        });
    }

    public PromotionalViewHolder inflateCell(ViewGroup parent, int viewType) {
        PromotionalViewHolder holder = new PromotionalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.promotional_report_cell_view, null));
        return holder;
    }

    public class PromotionalViewHolder extends RecyclerView.ViewHolder {
        TextView cbu, mtd, total, actual;

        public PromotionalViewHolder(View itemView) {
            super(itemView);
            cbu = itemView.findViewById(R.id.option_cbu);
            mtd = itemView.findViewById(R.id.option_mtd);
            total = itemView.findViewById(R.id.option_total);
            actual = itemView.findViewById(R.id.option_actual);
        }
    }
}
