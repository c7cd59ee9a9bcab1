/*
 * Pages through a fixed list of prebuilt views, adding a view to the pager when its page is
 * created and removing it when the page is destroyed.
 */
package com.elraren.longanshop.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SimpleViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public SimpleViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup pager, int position) {
        // A view can have only one parent, so each listed view must be detached before its page is
        // created.
        pager.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup pager, int position, Object view) {
        pager.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
