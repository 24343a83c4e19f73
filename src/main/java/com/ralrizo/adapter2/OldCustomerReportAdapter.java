/*
 * Shows an old-customer report as a list, where each OldCustomerReportModal in the supplied list
 * becomes one row of fifteen text fields filled from the modal's getters. RecyclerView calls
 * onCreateViewHolder, which delegates to inflateCell to build a row and look up its views once in
 * OldCustomerViewHolder. It then calls onBindViewHolder, which casts the holder and hands it to
 * bindCell to fill it for one position. The constructor keeps a reference to the list rather than
 * copying it, so row count and contents follow whatever the list holds when RecyclerView asks.
 */
package com.ralrizo.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.pojo.OldCustomerReportModal;
import com.holland.R;

import java.util.ArrayList;

public class OldCustomerReportAdapter extends RecyclerView.Adapter {
    Activity activity;
    /**
     * Backing rows; the position RecyclerView passes is used directly as the index into this list,
     * and getItemCount calls size() on it, so it must be set before the adapter is attached.
     */
    ArrayList<OldCustomerReportModal> modals;

    public OldCustomerReportAdapter(Activity activity, ArrayList<OldCustomerReportModal> modals) {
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
        // The cast holds because inflateCell is the only place this adapter creates holders, so
        // every holder it sees is an OldCustomerViewHolder.
        bindCell((OldCustomerViewHolder) viewHolder, i);
    }

    public void bindCell(OldCustomerViewHolder holder, int position) {
        OldCustomerReportModal modal = modals.get(position);
        // Each field shows an empty string when the modal holds the literal text "null", which
        // keeps that word off the screen; any other value is passed to setText as it is. For
        // example a dealer of "null" shows blank, while "D-12" shows D-12.
        holder.cbu.setText("null".equals(modal.getCBU()) ? "" : modal.getCBU());
        holder.dealer.setText("null".equals(modal.getDealer()) ? "" : modal.getDealer());
        holder.location.setText("null".equals(modal.getLocation()) ? "" : modal.getLocation());
        holder.salesman.setText("null".equals(modal.getSalesman()) ? "" : modal.getSalesman());
        holder.visitDate.setText("null".equals(modal.getVisitDate()) ? "" : modal.getVisitDate());
        holder.customerName.setText("null".equals(modal.getCustomerName()) ? "" : modal.getCustomerName());
        holder.mobileNo.setText("null".equals(modal.getMobileno()) ? "" : modal.getMobileno());
        holder.tehsil.setText("null".equals(modal.getTehsil()) ? "" : modal.getTehsil());
        holder.village.setText("null".equals(modal.getVillage()) ? "" : modal.getVillage());
        holder.tsn.setText("null".equals(modal.getTSN()) ? "" : modal.getTSN());
        holder.deliveryDate.setText("null".equals(modal.getDeliveryDate()) ? "" : modal.getDeliveryDate());
        holder.tsnStatus.setText("null".equals(modal.getTSNStatus()) ? "" : modal.getTSNStatus());
        holder.model.setText("null".equals(modal.getModel()) ? "" : modal.getModel());
        holder.make.setText("null".equals(modal.getMake()) ? "" : modal.getMake());
        holder.source.setText("null".equals(modal.getSource()) ? "" : modal.getSource());
    }

    public OldCustomerViewHolder inflateCell(ViewGroup parent, int viewType) {
        // The row layout is inflated without a parent, and the holder constructor looks up every
        // view once, so bindCell only sets text when rows are bound.
        OldCustomerViewHolder holder = new OldCustomerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.old_customer_report_detail_cell_view, null));
        return holder;
    }

    public class OldCustomerViewHolder extends RecyclerView.ViewHolder {
        /**
         * One TextView per report column, found by id in the constructor; bindCell writes all
         * fifteen on every bind, so a recycled row never keeps the previous customer's text.
         */
        TextView cbu, dealer, location, salesman, visitDate, customerName, mobileNo, tehsil, village, tsn, deliveryDate, tsnStatus, model, make, source;

        public OldCustomerViewHolder(View itemView) {
            super(itemView);
            cbu = itemView.findViewById(R.id.option_cbu);
            dealer = itemView.findViewById(R.id.option_dealer);
            location = itemView.findViewById(R.id.option_location);
            salesman = itemView.findViewById(R.id.option_salesman);
            visitDate = itemView.findViewById(R.id.option_visitDate);
            customerName = itemView.findViewById(R.id.option_CustomerName);
            mobileNo = itemView.findViewById(R.id.option_MobileNo);
            tehsil = itemView.findViewById(R.id.option_Tehsil);
            village = itemView.findViewById(R.id.option_village);
            tsn = itemView.findViewById(R.id.option_tsn);
            deliveryDate = itemView.findViewById(R.id.option_deliveryDate);
            tsnStatus = itemView.findViewById(R.id.option_tsnStatus);
            model = itemView.findViewById(R.id.option_Model);
            make = itemView.findViewById(R.id.option_make);
            source = itemView.findViewById(R.id.option_source);
        }
    }
}
