/*
 * RecyclerView adapter showing each referral's person and referrer. expandedPosition names the
 * single row whose details panel is open. bindReferral opens or closes each panel to match it.
 * Tapping the arrow updates expandedPosition and reports to the hosting ReferalActivity, which
 * must be the context. The panel itself changes only when the row is bound again. Tapping either
 * phone number places a call once CALL_PHONE is granted.
 */
package com.ralrizo.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.ReferalActivity;
import com.ralrizo.model.ReferalItemModel;
import com.holland.R;

import java.util.ArrayList;

public class ReferralAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<ReferalItemModel> referrals;
    /**
     * Index of the one expanded row, or -1 after a collapse. It starts at the constructor's value
     * and is public, so the owning screen can read or set it.
     */
    public int expandedPosition;

    public ReferralAdapter(Context context, ArrayList<ReferalItemModel> referrals, int expandedPosition) {
        super();
        this.context = context;
        this.referrals = referrals;
        this.expandedPosition = expandedPosition;
    }

    @Override
    public int getItemCount() {
        return referrals.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ReferralViewHolder
        // instances.
        bindReferral((ReferralAdapter.ReferralViewHolder) holder, position);
    }

    public class ReferralViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView nameView;
        AppCompatTextView contactView;
        AppCompatTextView locationView;
        AppCompatImageView showMore;
        AppCompatTextView refNameView;
        AppCompatTextView refContactView;
        AppCompatTextView refLocationView;
        LinearLayout detailsContainer;

        public ReferralViewHolder(View v) {
            super(v);

            nameView = (AppCompatTextView) v.findViewById(R.id.r_name);
            contactView = (AppCompatTextView) v.findViewById(R.id.r_contact);
            locationView = (AppCompatTextView) v.findViewById(R.id.r_location);
            refNameView = (AppCompatTextView) v.findViewById(R.id.rf_name);
            refContactView = (AppCompatTextView) v.findViewById(R.id.rf_contact);
            refLocationView = (AppCompatTextView) v.findViewById(R.id.rf_location);
            showMore = (AppCompatImageView) v.findViewById(R.id.show_more);
            detailsContainer = (LinearLayout) v.findViewById(R.id.details_container);

            contactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's position at click time. It is
                    // RecyclerView.NO_POSITION (-1) while the row is being removed, and then the
                    // get call throws.
                    String contact = referrals.get(getAdapterPosition()).getMobileNo();
                    // ACTION_CALL dials directly and needs the CALL_PHONE permission at runtime.
                    // Without it the permission is asked for; the user taps again once it is granted.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // The context is cast to Activity, so the adapter needs an Activity
                        // context. The activity's permission result callback receives request code
                        // 600.
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 600);
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + contact));
                    context.startActivity(intent);
                }
            });

            refContactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the contact number, but dials the referrer's mobile.
                    String refContact = referrals.get(getAdapterPosition()).getReferenceMobile();
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 600);
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + refContact));
                    context.startActivity(intent);
                }
            });
        }
    }

    public void bindReferral(final ReferralViewHolder holder, final int position) {
        ReferalItemModel referral = referrals.get(position);

        holder.nameView.setText(referral.getName());
        holder.contactView.setText(referral.getMobileNo());
        // Person's location reads tehsil then village, while the referrer's below reads village
        // then tehsil.
        holder.locationView.setText(referral.getTehsil() + ", " + referral.getVillage());
        // Referrers are numbered from 1, so position 0 shows "1. " followed by the name.
        holder.refNameView.setText((position + 1) + ". " + referral.getReferenceName());
        holder.refContactView.setText(referral.getReferenceMobile());
        holder.refLocationView.setText(referral.getReferenceVillage() + ", " + referral.getReferenceTehsil());

        // The arrow sits at 180 degrees for the expanded row and at 0 for the others.
        if(expandedPosition == position) {
            holder.detailsContainer.setVisibility(View.VISIBLE);
            holder.showMore.animate().rotation(180).start();
        } else {
            holder.detailsContainer.setVisibility(View.GONE);
            holder.showMore.animate().rotation(0).start();
        }

        // The listener is rebuilt on each bind with that bind's position and holder, so the
        // position stays fixed until the row is bound again.
        holder.showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the expanded row clears the index to -1. Tapping any other row makes it
                // the expanded one, and the previous row counts as collapsed because only one
                // index is stored.
                if(expandedPosition == position) {
                    expandedPosition = -1;
                    holder.showMore.animate().rotation(180).start();
                    ((ReferalActivity) context).onItemDeselected(position);
                } else {
                    expandedPosition = position;
                    holder.showMore.animate().rotation(0).start();
                    ((ReferalActivity) context).onItemSelected(position);
                }
            }
        });
    }

    public ReferralViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated without attaching it, because RecyclerView adds the view to the
        // parent itself.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.referal_item, parent, false);
        return new ReferralViewHolder(view);
    }
}
