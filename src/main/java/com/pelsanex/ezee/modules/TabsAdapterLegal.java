package com.pelsanex.ezee.modules;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two pages of Legal_Policy: the general legal policy and the retailer's one. Each page fetches
 * its own HTML when it is first shown.
 */
public class TabsAdapterLegal extends FragmentPagerAdapter {

    private String tabTitles[] = new String[]{"Legal Policy", "Retailer Policy"};

    public TabsAdapterLegal(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        if (index == 0) {
            return new LegalPolicy();
        }
        return new LegalPolicyRetailer();
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
