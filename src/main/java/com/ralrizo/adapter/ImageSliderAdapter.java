/*
 * Supplies ViewPager pages, one for each drawable resource id in the array passed in. A page is
 * inflated when the pager asks for it, added to the container, and removed in destroyItem. The
 * page view itself is the key object that isViewFromObject compares. The page count is fixed at
 * construction from the array length.
 */
package com.ralrizo.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.holland.R;

/**
 * Image Slider Adapter
 */
public class ImageSliderAdapter extends PagerAdapter {

    private Context context;
    private int count;
    private boolean initialized;
    private Integer[] images;
    private LayoutInflater inflater;

    public ImageSliderAdapter(Context context, Integer[] images) {
        this.context = context;
        this.count = images.length;
        this.images = images;
        this.initialized = false;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view, so equality with it identifies the
        // page.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View myImageLayout = inflater.inflate(R.layout.slidingimages_layout, container, false);
        assert myImageLayout != null;
        final ImageView myImage = (ImageView) myImageLayout.findViewById(R.id.image);

        try {
            // A failing resource id is caught and printed, and the page is still added with no
            // image.
            myImage.setImageResource(images[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.addView(myImageLayout, 0);

        return myImageLayout;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * No pager state is saved, and restoreState ignores whatever it is given.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
