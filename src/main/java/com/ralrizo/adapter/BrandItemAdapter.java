/*
 * Binds brand items into reusable list cells and lets the list be narrowed by a text query.
 * getCount, getItem and getView read from items, which starts as the same list as allItems. The
 * filter searches allItems and swaps items for the matches, so every later bind follows the
 * filtered view. Each cell picks its thumbnail and its click action from the item's type: News and
 * Image open a large-image screen, Video opens a player or an external viewer, and every other
 * type goes to the selection listener.
 */
package com.ralrizo.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrizo.ImageLargeActivity;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.VideoPlayActivity;
import com.ralrizo.callbacks.BrandSelectListener;
import com.ralrizo.model.BrandItem;
import com.holland.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BrandItemAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Rows currently shown. publishResults replaces this with either a new filtered list or
     * allItems itself.
     */
    private ArrayList<BrandItem> items;
    /**
     * Full list that the filter searches. It is the same list object passed to the constructor, so
     * outside changes to that list show up here as well.
     */
    private ArrayList<BrandItem> allItems;
    private LayoutInflater inflater = null;
    private BrandSelectListener listener = null;
    private DisplayImageOptions imageOptions;
    private BrandFilter brandFilter;

    public BrandItemAdapter(Context c, ArrayList<BrandItem> items, BrandSelectListener listener) {
        super();
        this.context = c;
        this.items = items;
        this.allItems = items;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
        // Thumbnails are cached on disk but not in memory, so a cell scrolled back into view
        // decodes its image again from the disk cache.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(false).build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first request and then reused, so every caller shares one
        // instance.
        if (brandFilter == null) {
            brandFilter = new BrandFilter();
        }
        return brandFilter;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever filtering removes or reorders
        // rows.
        return position;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // A new cell is inflated and its children looked up only once. The holder stored as the
        // tag lets recycled views skip those lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.news_cell_view, null);

            holder.playButton = (ImageView) view.findViewById(R.id.play_btn);
            holder.thumbnail = (ImageView) view.findViewById(R.id.option_img);
            holder.title = (TextView) view.findViewById(R.id.option_title);
            holder.title.setTypeface(MyHollandApplication.helveticaNeue);
            holder.date = (TextView) view.findViewById(R.id.option_date);
            holder.date.setTypeface(MyHollandApplication.helveticaNeue);
            holder.state = (TextView) view.findViewById(R.id.option_state);
            holder.state.setTypeface(MyHollandApplication.helveticaNeue);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Types are compared ignoring case, so "video" and "VIDEO" take the same branch. A null
        // type throws here.
        if (items.get(position).getType().equalsIgnoreCase("News") || items.get(position).getType().equalsIgnoreCase("Image")) {
            holder.playButton.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(items.get(position).getUrl(), holder.thumbnail, imageOptions);
        } else if (items.get(position).getType().equalsIgnoreCase("Video")) {
            holder.playButton.setVisibility(View.VISIBLE);
            String videoUrl = items.get(position).getUrl();
            // The id is the text after the last slash, so a URL ending in "/abc123" gives
            // "abc123". With no slash, lastIndexOf returns -1 and the whole URL is used.
            String videoId = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.length());
            String completeUrl = "http://img.youtube.com/vi/" + videoId + "/1.jpg";

            ImageLoader.getInstance().displayImage(completeUrl, holder.thumbnail, imageOptions);
        } else {
            holder.playButton.setVisibility(View.GONE);
            // On API 21 and later, types other than News, Image and Video show a fixed PDF icon.
            // Older versions load the item's URL as an image instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.thumbnail.setImageDrawable(context.getDrawable(R.drawable.pdf_icon));
            } else {
                ImageLoader.getInstance().displayImage(items.get(position).getUrl(), holder.thumbnail, imageOptions);
            }
        }

        // A new listener is set on every bind and replaces the one from the view's earlier
        // position. The captured position is read against items at click time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i;
                    if (items.get(position).getType().equalsIgnoreCase("News") || items.get(position).getType().equalsIgnoreCase("Image")) {
                        i = new Intent(context, ImageLargeActivity.class);
                        i.putExtra("URL", items.get(position).getUrl());
                        i.putExtra("Description", items.get(position).getShortDesc());
                        // NEW_TASK lets startActivity work when the context is not an Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    } else if (items.get(position).getType().equalsIgnoreCase("Video")) {
                        String url = items.get(position).getUrl();
                        String videoId = url.substring(url.lastIndexOf("/") + 1, url.length());
                        // An id of five or more characters goes to the in-app player. Shorter
                        // ones, such as the empty id from a URL ending in a slash, open the raw
                        // URL through ACTION_VIEW.
                        if(videoId != null && videoId.length() > 4) {
                            i = new Intent(context, VideoPlayActivity.class);
                            i.putExtra("VideoId", videoId);
                            i.putExtra("Description", items.get(position).getShortDesc());
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(i);
                        } else {
                            i = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getUrl()));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(i);
                        }
                    } else {
                        listener.onBrandSelected(items.get(position));
                    }
                } catch (Exception e) {
                    // Any failure in the click, such as no app handling the intent, is printed and
                    // the tap has no effect.
                    e.printStackTrace();
                }
            }
        });

        // The short description may contain HTML markup, which is rendered as formatting.
        holder.title.setText(Html.fromHtml(items.get(position).getShortDesc()));
        // The state is hidden when absent. Clearing the text as well stops a recycled cell from
        // keeping an earlier row's state.
        if(items.get(position).getStateName() != null) {
            holder.state.setText(items.get(position).getStateName());
            holder.state.setVisibility(View.VISIBLE);
        } else {
            holder.state.setText("");
            holder.state.setVisibility(View.GONE);
        }
        holder.date.setText(items.get(position).getCreateDate());
        return view;
    }

    /**
     * Holds the child views of one cell so rebinding does not search the layout again.
     */
    private class ViewHolder {
        ImageView playButton;
        ImageView thumbnail;
        TextView title;
        TextView date;
        TextView state;
    }

    /** Filter Class */
    private class BrandFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty query restores the full list. Otherwise the match is a
            // case-insensitive substring test on tags: the query "Seed" matches the tags "hybrid
            // seeds". A null tags value throws.
            if (constraint != null && constraint.length() > 0) {

                ArrayList<BrandItem> filterList = new ArrayList<>();
                for (int i = 0; i < allItems.size(); i++) {
                    if (allItems.get(i).getTags().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filterList.add(allItems.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = allItems.size();
                results.values = allItems;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after filtering. It swaps the shown list and then redraws the
            // list through notifyDataSetChanged.
            items = (ArrayList<BrandItem>) results.values; // has the filtered values
            notifyDataSetChanged(); // notifies the data with new filtered values
        }
    }
}
