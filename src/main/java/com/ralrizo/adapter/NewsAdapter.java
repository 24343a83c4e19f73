/*
 * Lists incentive documents for a SalemanIncentiveActivity in a RecyclerView, showing each
 * document's name, short description and creation date beside a fixed PDF icon. A row tap calls
 * back into the activity's openIncentiveDetail with the row position. Each holder hides the delete
 * and play controls that the news_cell_view layout contains.
 */
package com.ralrizo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralrizo.SalemanIncentiveActivity;
import com.ralrizo.model.IncentiveModel;
import com.holland.R;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter {

   View itemView;
   SalemanIncentiveActivity activity;
   ArrayList<IncentiveModel> incentives;

   public NewsAdapter(SalemanIncentiveActivity ac, ArrayList<IncentiveModel> incentives) {
      activity = ac;
      this.incentives = incentives;
   }

   @Override
   public int getItemCount() {
      return incentives.size();
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return inflateViewHolder(parent, viewType);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindIncentive((NewsViewHolder) holder, position);
   }

   /**
    * position is captured when the row is bound. RecyclerView rebinds a row after change
    * notifications, which refreshes the captured value.
    */
   public void bindIncentive(NewsViewHolder holder, final int position) {
      holder.titleView.setText(incentives.get(position).getDocName());
      holder.stateView.setText(incentives.get(position).getShortDescription());
      holder.dateView.setText(incentives.get(position).getCreatedOn());
      // A new listener replaces the previous one every time a recycled holder is bound.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View v) {
            activity.openIncentiveDetail(position);
         }
      });
   }

   public NewsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
      // Inflated against parent with attachToRoot false, so the row's XML layout params apply
      // while RecyclerView attaches the view itself.
      View view = LayoutInflater.from(activity).inflate(R.layout.news_cell_view, parent, false);
      return new NewsViewHolder(view);
   }

   public class NewsViewHolder extends RecyclerView.ViewHolder {
      TextView titleView;
      TextView stateView;
      TextView dateView;
      AppCompatImageView deleteButton;
      ImageView thumbnailView;
      ImageView playButton;

      public NewsViewHolder(View itemView) {
         super(itemView);

         NewsAdapter.this.itemView = itemView;

         titleView = itemView.findViewById(R.id.option_title);
         stateView = itemView.findViewById(R.id.option_state);
         dateView = itemView.findViewById(R.id.option_date);
         deleteButton = itemView.findViewById(R.id.delete);
         thumbnailView = itemView.findViewById(R.id.option_img);
         playButton = itemView.findViewById(R.id.play_btn);

         deleteButton.setVisibility(View.GONE);
         playButton.setVisibility(View.GONE);

         // Loads the local pdf_icon drawable through Glide once per holder, at creation.
         // thumbnail(0.5F) first shows a half-size version, and the icon stays in place across
         // rebinds.
         Glide.with(activity)
               .load(Integer.valueOf(R.drawable.pdf_icon))
               .thumbnail(0.5F)
               .crossFade()
               .diskCacheStrategy(DiskCacheStrategy.ALL)
               .into(thumbnailView);
      }
   }
}
