/*
 * Lists brochure, video and other media items in a RecyclerView owned by BrandAmbassadorActivity
 * and routes taps back into that activity. Binding sets the title, hides the state and date views,
 * and shows the delete button according to the activity. It also picks a thumbnail: videos load a
 * remote preview image through Glide, and every other item goes through loadThumbnail. Each holder
 * wires its delete and row clicks once, at creation, and reads the item at its current position
 * when tapped. Taps either start a new activity or call deleteBrochure or openBrochure with that
 * adapter position.
 */
package com.ralrizo.adapter2;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralrizo.BrandAmbassadorActivity;
import com.ralrizo.VideoPlayActivity;
import com.ralrizo.WebViewVideoActivity;
import com.ralrizo.pojo.BrouchersModel;
import com.holland.R;

import java.util.ArrayList;

public class BrochureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; every read, including those inside click listeners, goes to this list at
     * the moment of the call.
     */
    ArrayList<BrouchersModel> brochures;
    /**
     * Typed as the concrete activity because the adapter calls isShowingDownloaded, deleteBrochure
     * and openBrochure on it, writes its selectedIndex, and starts activities from it.
     */
    BrandAmbassadorActivity activity;


    public BrochureAdapter(BrandAmbassadorActivity context, ArrayList<BrouchersModel> items) {
        activity = context;
        brochures = items;
    }

    /**
     * Any URL containing "pdf" anywhere gets the pdf icon through Glide. All others get the generic
     * photo drawable. No image is fetched from the URL itself.
     */
    private void loadThumbnail(ImageView img, String url) {
        if (url.contains("pdf")) {
            Glide.with(activity)
                    .load(Integer.valueOf(R.drawable.pdf_icon))
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img);

        }else{
            img.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_photo));

        }
    }

    @Override
    public int getItemCount() {
        return brochures.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        bindViewHolder((BrochureViewHolder) holder, position);
    }

    public void bindViewHolder(final BrochureViewHolder holder,
            int position) {
        final BrouchersModel model = brochures.get(position);
        // State and date are hidden on every bind. The date text is still filled in, so it takes
        // no space in the row but is present if the view is shown.
        holder.state.setVisibility(View.GONE);
        holder.title.setText(model.getShortDescription());
        holder.date.setText(model.getCreated_date());
        holder.date.setVisibility(View.GONE);


        // Delete visibility follows isShowingDownloaded(), re-evaluated on every bind.
        if(activity.isShowingDownloaded()){
            holder.deleteButton.setVisibility(View.VISIBLE);
        }else{
            holder.deleteButton.setVisibility(View.GONE);

        }


        // getType() is dereferenced without a check, so every item must carry a non-null type.
        if (model.getType().equalsIgnoreCase("Video")) {
            holder.playButton.setVisibility(View.VISIBLE);
            // The video id is the text after the last '/' in the URL, so a URL ending in /abc123
            // gives a thumbnail path ending in vi/abc123/0.jpg. If the URL has no '/', lastIndexOf
            // returns -1, substring(0) runs, and the whole URL becomes the id.
            String thumbnail = "http://img.youtube.com/vi/" + model.getURL().substring(model.getURL().lastIndexOf("/")+1) +"/0.jpg";
            Glide.with(activity)
                    .load(thumbnail)
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.thumbnail);


        }
        else{
            model.getType().equalsIgnoreCase("Brochure");
            // Non-video rows hide the play overlay explicitly, because a recycled holder may have
            // last shown a video.
            holder.playButton.setVisibility(View.GONE);
            loadThumbnail(holder.thumbnail,model.getURL());

        }


    }

    /**
     * Shared by all holders. Each BrochureViewHolder constructor overwrites it with its own row
     * view and attaches the row click listener straight away, so the field ends up holding the
     * most recently created row's view.
     */
    View itemView;

    public BrochureViewHolder inflateViewHolder(ViewGroup parent, int position) {
        BrochureAdapter.BrochureViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        //Inflate the layout, initialize the View Holder
        View v = inflater.inflate(R.layout.news_cell_view, parent, false);
        viewHolder = new BrochureAdapter.BrochureViewHolder(v);

        return viewHolder;
    }

    public class BrochureViewHolder extends RecyclerView.ViewHolder {
        ImageView playButton;
        TextView title,date,state;
        ImageView thumbnail;
        AppCompatImageView deleteButton;


        public BrochureViewHolder(View view) {
            super(view);
            BrochureAdapter.this.itemView = view;
            playButton = (ImageView) view.findViewById(R.id.play_btn);
            deleteButton = (AppCompatImageView) view.findViewById(R.id.delete);
            thumbnail = (ImageView) view.findViewById(R.id.option_img);
            title = (TextView) view.findViewById(R.id.option_title);
            date = (TextView) view.findViewById(R.id.option_date);
            state = (TextView) view.findViewById(R.id.option_state);

            // Listeners are set once per holder, not per bind. getPosition() is read at tap time,
            // so a recycled holder acts on the item it currently shows.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.deleteBrochure(getPosition());
                }
            });
            BrochureAdapter.this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The order of checks decides routing: Video first, then type Brochure or a
                    // URL containing .jpg or .jpeg, then Training, then DMS, with openBrochure as
                    // the fallback. A Training item whose URL contains ".jpg" therefore opens as a
                    // brochure, and an unlisted type such as "Poster" also reaches openBrochure.
                    if (brochures.get(getPosition()).getType().equalsIgnoreCase("Video")) {
                        Intent intent = new Intent(activity, VideoPlayActivity.class);
                        // Uses the same id extraction as binding: the text after the last '/' of
                        // the URL.
                        intent.putExtra("VideoId", brochures.get(getPosition()).getURL().substring(brochures.get(getPosition()).getURL().lastIndexOf("/")+1));
                        intent.putExtra("Description", brochures.get(getPosition()).getShortDescription());
                        intent.putExtra("isDownloaded", activity.isShowingDownloaded());
                        // Records the tapped position on the activity before launching the player
                        // with request code 101.
                        activity.selectedIndex = getPosition();
                        activity.startActivityForResult(intent,101);

                    } else if (brochures.get(getPosition()).getType().equalsIgnoreCase("Brochure")||brochures.get(getPosition()).getURL().contains(".jpg") ||
                            brochures.get(getPosition()).getURL().contains(".jpeg")) {
                        activity.openBrochure(getPosition());

                    } else if(brochures.get(getPosition()).getType().equalsIgnoreCase("Training")) {
                        // Training and DMS build identical intents, passing the full URL, the type
                        // string and the short description.
                        Intent intent = new Intent(activity, WebViewVideoActivity.class);
                        intent.putExtra("videoUrl", brochures.get(getPosition()).getURL());
                        intent.putExtra("videoType", brochures.get(getPosition()).getType());
                        intent.putExtra("Description", brochures.get(getPosition()).getShortDescription());
                        activity.startActivity(intent);
                    }
                    else if(brochures.get(getPosition()).getType().equalsIgnoreCase("DMS"))
                    {
                        Intent intent = new Intent(activity, WebViewVideoActivity.class);
                        intent.putExtra("videoUrl", brochures.get(getPosition()).getURL());
                        intent.putExtra("videoType", brochures.get(getPosition()).getType());
                        intent.putExtra("Description", brochures.get(getPosition()).getShortDescription());
                        activity.startActivity(intent);
                    }
                    else
                    {
                        activity.openBrochure(getPosition());
                    }

                }
            });
        }
    }
}
