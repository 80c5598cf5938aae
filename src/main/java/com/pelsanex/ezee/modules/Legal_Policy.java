/*
 * Builds a tabbed screen from a ViewPager whose pages come from TabsAdapterLegal, with a
 * PagerSlidingTabStrip above it styled in the primary dark colour. The pager is stored on the
 * activity as parent.pager, so the activity and this screen share one reference. Pages are managed
 * by the child fragment manager, so they belong to this fragment rather than to the activity.
 */
package com.pelsanex.ezee.modules;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Utility;

public class Legal_Policy extends Fragment{

    HomeActivity parent;
    PagerSlidingTabStrip tabs;
    TabsAdapterLegal tabsAdapter;
    View view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout and the heading text reuse the bda_register resources.
        view = inflater.inflate(R.layout.bda_register, null);
        Utility.toolbar(parent, this);//toolbar


         parent.searchBar.setVisibility(View.INVISIBLE);
        parent.pager = view.findViewById(R.id.pager);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.bda_register_heading));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        tabsAdapter  = new TabsAdapterLegal  (getChildFragmentManager());
        tabs = view.findViewById(R.id.tabs);
        // The adapter is set before setViewPager, because the strip builds its tabs from the
        // pager's adapter.
        parent.pager.setAdapter(tabsAdapter);
        tabs.setViewPager(parent.pager);

        tabs.setTextColorResource(R.color.colorPrimaryDark);
        tabs.setIndicatorColorResource(R.color.colorPrimaryDark);
        tabs.setIndicatorHeight(4);
        tabs.setDividerColorResource(R.color.colorPrimaryDark);
        tabs.setTabPaddingLeftRight(10);
        Utility.hideCircularMenu(parent,view);
        // Every callback here is empty, so page changes trigger nothing on this screen.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;

    }



}
