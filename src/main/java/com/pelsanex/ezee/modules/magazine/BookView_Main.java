/*
 * Shows a ViewPager from the bookview_main layout and fills it with pages from
 * BookViewPagerAdapter, which gets this activity's support fragment manager and the application
 * context; no intent extras or saved state are read.
 */
package com.pelsanex.ezee.modules.magazine;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.pelsanex.R;
import com.pelsanex.ezee.adapters.BookViewPagerAdapter;

public class BookView_Main extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookview_main);

        ViewPager pager = findViewById(R.id.pager);

        FragmentManager fm = getSupportFragmentManager();
        BookViewPagerAdapter pagerAdapter = new BookViewPagerAdapter(fm , getApplicationContext());
        pager.setAdapter(pagerAdapter);
    }
}
