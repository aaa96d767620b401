/*
 * Serves a fixed list of caller-built page views to a ViewPager and keeps a parallel list of Brand
 * records whose names become the page titles. The pager adds and removes those same views by
 * position, and getItemPosition maps a view back to its index when the data changes. Titles are
 * filled separately through addTitle, so it has to be called once per page, in page order, before
 * the pager asks for titles. The two tab methods recolour the tvTitle text inside a tab's custom
 * view to show which tab is selected.
 */
package com.lorronix.telecity.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorronix.telecity.R;
import com.lorronix.telecity.models.Brand;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class BrandPagerAdapter extends PagerAdapter {

    private Context context;
    private List<View> views;
    /**
     * Indexed by page position in the order addTitle was called; getPageTitle throws
     * IndexOutOfBoundsException for a page that has no title yet.
     */
    private final List<Brand> titleList = new ArrayList<>();

    public BrandPagerAdapter(List<View> views, Context context) {
        this.views = views;
        this.context = context;
    }

    public View getView(int index) {
        return views.get(index);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key, returned by instantiateItem, is the view itself, so reference equality
        // is the whole test.
        return view == o;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // A view still in the list reports its current index; one that is gone yields
        // POSITION_NONE, so the pager drops that page.
        for (int i = 0; i < getCount(); i++) {
            if (object == views.get(i)) {
                return i;
            }
        }
        return POSITION_NONE;
    }


    public void addTitle(String title, String description) {
        Brand brand = new Brand();
        brand.setName(title);
        brand.setDescription(description);
        this.titleList.add(brand);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return titleList.get(position).getName();
    }


    public void SetOnSelectView(TabLayout tabLayout, int i) {
        View tabView;
        TextView tab;

        // Needs a tab at index i whose custom view holds tvTitle; a missing tab, custom view or
        // text view throws NullPointerException.
        tabView = tabLayout.getTabAt(i).getCustomView();
        tab = tabView.findViewById(R.id.tvTitle);

        tab.setTextColor(context.getResources().getColor(R.color.green_400));
    }

    public void SetUnSelectView(TabLayout tabLayout, int i) {
        View tabView;
        TextView tab;

        tabView = tabLayout.getTabAt(i).getCustomView();
        tab = tabView.findViewById(R.id.tvTitle);

        tab.setTextColor(context.getResources().getColor(android.R.color.black));

    }

}
