package com.pelsanex.ezee.modules.magazine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.adapters.BookViewPagerAdapter;
import com.pelsanex.ezee.helper.ImageLoader;

/**
 * The magazine, opened from the drawer. It first brings the stored pages up to date with the
 * server's list (ImageLoader keeps them, so the magazine still opens offline), then pages through
 * them like a book; the button below the pages opens them all as a grid.
 */
public class Magazine_MainActivity extends FragmentActivity {

    ViewPager pager;
    ProgressBar progressBar;
    TextView txtEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_main);
        pager = findViewById(R.id.magazine_pager);
        progressBar = findViewById(R.id.magazine_progress);
        txtEmpty = findViewById(R.id.magazine_empty);
        new PageFetcher().execute();
    }

    private void showPages() {
        progressBar.setVisibility(View.GONE);
        BookViewPagerAdapter pagerAdapter = new BookViewPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        if (pagerAdapter.getCount() == 0) {
            txtEmpty.setVisibility(View.VISIBLE);
            return;
        }
        pager.setAdapter(pagerAdapter);
        getFragmentManager().beginTransaction()
                .replace(R.id.magazine_grid_button, new ImageTwoFragment())
                .commitAllowingStateLoss();
    }

    /** Downloads the page list and any changed pages into ImageLoader's store. */
    class PageFetcher extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            ImageLoader.retrivesharedPreferencesJSON(getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!isFinishing()) {
                showPages();
            }
        }
    }
}
