/*
 * Shows categories as notification-style cells with an optional title and a description, both
 * rendered from HTML. Views are recycled, but their children are looked up again on each bind.
 * getItem returns null and getItemId returns 0 for every row.
 */
package com.ralrizo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.callbacks.EmptyListener;
import com.ralrizo.model.Category;
import com.holland.R;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    private ArrayList<Category> categories = null;
    private EmptyListener listener = null;

    public CategoryAdapter(Context c, ArrayList<Category> categories, EmptyListener listener) {
        super();
        this.context = c;
        this.inflater = LayoutInflater.from(this.context);
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            view = inflater.inflate(R.layout.notification_cell_view, null);
        }

        TextView title = (TextView) view.findViewById(R.id.n_title);
        // The title is shown only when longer than four characters: "Seeds" (5) is shown and
        // "Corn" (4) is hidden. GONE removes its space from the cell.
        if(categories.get(position).getName() != null && categories.get(position).getName().length() > 4) {
            title.setVisibility(View.VISIBLE);
            title.setText(Html.fromHtml(categories.get(position).getName()));
        } else {
            title.setVisibility(View.GONE);
        }
        title.setTypeface(MyHollandApplication.helveticaNeue);

        TextView message = (TextView) view.findViewById(R.id.n_message);
        // The description is rendered as HTML, so any tags in it become formatting; a null
        // description is not guarded here.
        message.setText(Html.fromHtml(categories.get(position).getDescription()));
        message.setTypeface(MyHollandApplication.helveticaNeue);

        return view;
    }
}
