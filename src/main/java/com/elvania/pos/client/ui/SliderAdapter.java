/*
 * PagerAdapter that shows one image per page of a ViewPager, taken from a list of drawable
 * resource ids. instantiateItem inflates a page, sets its image, adds it to the pager and returns
 * the view as the page key. isViewFromObject matches pages by identity, and destroyItem removes
 * the same view.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvania.imenu4u.iserve4u.R;

import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Each entry is a drawable resource id, passed straight to setImageResource.
     */
    ArrayList<Integer> mSliderItems;

    public SliderAdapter(Context context, ArrayList<Integer> mSliderItems) {
        this.context = context;
        this.mSliderItems = mSliderItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the pager explicitly below.
        View view = inflater.inflate(R.layout.listview_image_slider, container, false);
        ImageView slideImageView = view.findViewById(R.id.sliderImage);
        slideImageView.setImageResource(mSliderItems.get(position));
        // Clips the image to the view's outline, for example the shape of a rounded background.
        slideImageView.setClipToOutline(true);
        // The cast assumes the adapter is attached to a ViewPager; any other container throws
        // ClassCastException.
        ViewPager vp = (ViewPager) container;
        vp.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The view itself serves as the key returned by instantiateItem, so reference equality is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
    }

}
