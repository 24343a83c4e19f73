/*
 * Shows menu images in a RecyclerView and reports taps through a CountListener. Each row's image
 * is set at bind time from the model's drawable resource id. The click listener, set once when the
 * holder is created, looks up the item at the holder's current position and passes that item's
 * stored position value to onMenuItemClicked. The listener therefore receives the model's own
 * position, not the adapter index.
 */
package com.ralrizo.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.callbacks.CountListener;
import com.ralrizo.model.MainActivityModal;
import com.holland.R;

import java.util.ArrayList;

public class MainMenuAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * This default list is always replaced by the constructor argument.
     */
    ArrayList<MainActivityModal> items  = new ArrayList<MainActivityModal>();
    CountListener listener;

    public MainMenuAdapter(Context context, ArrayList<MainActivityModal> items, CountListener mListener)
    {
        this.context = context;
        this.items = items;
        listener = mListener;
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

        bindViewHolder((MainMenuViewHolder)holder,position);
    }




    public void bindViewHolder(final MainMenuViewHolder holder, int position)
    {
        MainActivityModal model = items.get(position);

        // getDrawable() must return a drawable resource id, since it goes straight to
        // setImageResource.
        holder.brandImage.setImageResource(model.getDrawable());
    }

    public MainMenuViewHolder inflateViewHolder(ViewGroup parent,int position)
    {
        // Inflates through the stored context; the parent only supplies layout params and the row
        // is not attached.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.main_activity_item, parent, false);
        MainMenuViewHolder viewHolder = new MainMenuViewHolder(view);
        return viewHolder;
    }

    public class  MainMenuViewHolder extends RecyclerView.ViewHolder {


        AppCompatImageView brandImage;


        public MainMenuViewHolder(View itemView)
        {
            super(itemView);

            brandImage = (AppCompatImageView) itemView.findViewById(R.id.brand_btn);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the item at adapter index 2 stores position 7, the listener receives 7.
                    listener.onMenuItemClicked(items.get(getPosition()).getPosition());
                }
            });
        }

    }
}
