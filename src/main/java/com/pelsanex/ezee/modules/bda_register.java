/*
 * Shows a tabbed pager under a page heading. The pager's adapter is built on this fragment's child
 * fragment manager, so the tab pages are nested inside this fragment. The tab strip is bound to
 * the pager and styled with the primary dark colour.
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

public class bda_register extends Fragment {
    HomeActivity parent;
    PagerSlidingTabStrip tabs;
    TabsAdapter tabsAdapter;
    View view;
    public bda_register(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken from getContext in onCreate so that onCreateView can reach the activity's toolbar
        // views.
        parent = (HomeActivity)getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bda_register, null);
        Utility.toolbar(parent, this);
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);

        // The pager is stored on the activity, replacing any earlier reference held there, so code
        // outside this fragment can reach it.
        parent.pager = view.findViewById(R.id.pager);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.bda_register_heading));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        Utility.hideCircularMenu(parent, view);
        // Using the child fragment manager ties the tab pages' lifecycle to this fragment rather
        // than to the activity.
        tabsAdapter = new TabsAdapter(getChildFragmentManager());


        tabs = view.findViewById(R.id.tabs);


        parent.pager.setAdapter(tabsAdapter);


        // The strip reads the pager's adapter when it is bound, so the adapter must be set on the
        // pager first.
        tabs.setViewPager(parent.pager);

        tabs.setTextColorResource(R.color.colorPrimaryDark);
        tabs.setIndicatorColorResource(R.color.colorPrimaryDark);
        tabs.setIndicatorHeight(4);
        tabs.setDividerColorResource(R.color.colorPrimaryDark);

        // Every callback is empty, so the listener has no effect on paging.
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
