/*
 * Feeds a ViewPager with one BookView_Fragment per stored page bitmap. The constructor loads the
 * bitmaps from ImageLoader into allItems once; getItem then re-encodes the bitmap at the requested
 * position as PNG bytes and passes them, with a 1-based page number, in the fragment's arguments.
 */
package com.pelsanex.ezee.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelsanex.ezee.helper.ImageLoader;
import com.pelsanex.ezee.modules.magazine.BookView_Fragment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookViewPagerAdapter extends FragmentPagerAdapter {

    final int PAGE_COUNT = 5;
    private Context context;
    List<Bitmap> allItems = new ArrayList<Bitmap>();
    HashMap<String,Bitmap> mapBitmap;

    public BookViewPagerAdapter(FragmentManager fm, Context c) {
        super(fm);
        this.context = c;
        // Pages are the map's bitmaps in its key order, which ImageLoader keeps as the page order.
        this.mapBitmap = ImageLoader.retrivesharedPreferencesBitmapParent(context);
        ImageLoader.retrivesharedPreferencesJSON(context);
        for (String key : mapBitmap.keySet())
            allItems.add(mapBitmap.get(key));
    }

    @Override
    public Fragment getItem(int position) {
        BookView_Fragment myFragment = new BookView_Fragment();
        Bundle data = new Bundle();
        // Page numbers are 1-based: position 0 is sent as current_page 1, matching getPageTitle's
        // "Page #1".
        data.putInt("current_page", position+1);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes.
        allItems.get(position).compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        data.putByteArray("bitmap",byteArray );
        myFragment.setArguments(data);
        return myFragment;
    }

    @Override
    public int getCount() {
        // Uses the map size, which equals the size of allItems because the constructor copies
        // every map value.
        return mapBitmap.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page #"+(position+1);
    }
}
