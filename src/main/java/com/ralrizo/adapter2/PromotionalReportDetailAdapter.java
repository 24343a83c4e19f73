/*
 * Shows the per-location breakdown of a promotional report, turning each PromtionalReportModal
 * into a row with location, dealer code, month-to-date plan, total plan and actual. RecyclerView
 * obtains rows through inflateCell and fills them through bindCell. The adapter reads the list it
 * was given on every count and bind. Unlike the summary adapter, rows here have no click handling.
 */
package com.ralrizo.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.pojo.PromtionalReportModal;
import com.holland.R;

import java.util.ArrayList;

public class PromotionalReportDetailAdapter extends RecyclerView.Adapter {
    Activity activity;
    ArrayList<PromtionalReportModal> modals;

    public PromotionalReportDetailAdapter(Activity activity, ArrayList<PromtionalReportModal> modals) {
        this.activity = activity;
        this.modals = modals;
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
        // The cast holds because inflateCell is the only source of holders for this adapter.
        bindCell((PromotionalReportDetailAdapter.PromotionalDetailViewHolder) viewHolder, i);
    }

    public void bindCell(PromotionalDetailViewHolder holder, int position) {
        PromtionalReportModal modal = modals.get(position);
        holder.mtd.setText(String.valueOf(modal.getMTDPlan()) == "null" ? "" : String.valueOf(modal.getMTDPlan()));
        holder.total.setText(String.valueOf(modal.getTotalPlan()) == "null" ? "" : String.valueOf(modal.getTotalPlan()));
        holder.actual.setText(String.valueOf(modal.getActual()) == "null" ? "" : String.valueOf(modal.getActual()));
        // The view named cbu is filled from getLocation here, not from getCBUCode; a location of
        // "null" shows blank.
        holder.cbu.setText("null".equals(modal.getLocation()) ? "" : modal.getLocation());
        holder.dealerCode.setText("null".equals(modal.getDealerCode()) ? "" : modal.getDealerCode());
    }

    public PromotionalDetailViewHolder inflateCell(ViewGroup parent, int viewType) {
        PromotionalDetailViewHolder holder = new PromotionalDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.promotional_report_detail_cell_view, null));
        return holder;
    }

    public class PromotionalDetailViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each TextView is written on every bind, so recycled rows never show stale figures.
         */
        TextView cbu, dealerCode, mtd, total, actual;

        public PromotionalDetailViewHolder(View itemView) {
            super(itemView);
            cbu = itemView.findViewById(R.id.option_cbu);
            dealerCode = itemView.findViewById(R.id.option_dealercode);
            mtd = itemView.findViewById(R.id.option_mtd);
            total = itemView.findViewById(R.id.option_total);
            actual = itemView.findViewById(R.id.option_actual);
        }
    }
}
