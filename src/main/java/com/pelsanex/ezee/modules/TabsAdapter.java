package com.pelsanex.ezee.modules;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two pages of the BDA registration (bda_register): personal details first, bank account
 * second. Bank_account validates the fields of Personal_details and turns the pager back to page 0
 * when one of them is wrong, so the order of the pages matters.
 */
public class TabsAdapter extends FragmentPagerAdapter {

    private String tabTitles[] = new String[]{"Personal Details", "Bank Details"};

    public TabsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        // A FragmentPagerAdapter keeps both pages alive, so the text typed on one page is still
        // there when Bank_account reads it on submit.
        if (index == 0) {
            return new Personal_details();
        }
        return new Bank_account();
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
