/*
 * Drives the magazine feature against the test server: it opens the reader from the drawer, pages
 * through it, opens the grid and zooms one page, and it checks how pages are stored in and read
 * back from the "EzeeMagazine" preferences. The `keep` helper writes a stored state directly: the
 * server's page list plus chosen pictures. This lets later tests tell kept pictures from fetched
 * ones by their widths. Every page count is taken from the server's own list, so the tests follow
 * whatever number of pages it serves.
 */
package com.pelsanex.ezee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.pelsanex.R;
import com.pelsanex.ezee.adapters.BookViewPagerAdapter;
import com.pelsanex.ezee.helper.ImageLoader;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.modules.magazine.AndroidGridLayoutActivity;
import com.pelsanex.ezee.modules.magazine.Magazine_MainActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MagazineTest extends AppTestBase {

    /**
     * Reads the bitmap an image view currently shows; it expects the drawable to be a
     * BitmapDrawable and fails with a cast error otherwise.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void theDrawerOpensTheServersPagesTheirGridAndAZoomedPage() {
        // The expected page count comes from the same server list the app reads, not from a fixed
        // number.
        int pages = HttpURLUtility.getRequestArray(Config.magazine).length();
        HomeActivity home = startApp();
        tapDrawer(home, "Magazine");
        Magazine_MainActivity magazine = launch(Magazine_MainActivity.class, shadowOf(home).getNextStartedActivity());
        ViewPager pager = (ViewPager) magazine.findViewById(R.id.magazine_pager);
        assertEquals(pages, pager.getAdapter().getCount());
        View screen = magazine.getWindow().getDecorView();
        assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList("Page 1", "View Magazine")));
        // Jumps to the last page; with four pages this is item 3, which must read "Page 4".
        pager.setCurrentItem(pages - 1);
        settle();
        assertTrue(texts(screen).toString(), texts(screen).contains("Page " + pages));

        tap(screen, R.id.btnview1);
        AndroidGridLayoutActivity grid = launch(AndroidGridLayoutActivity.class, shadowOf(magazine).getNextStartedActivity());
        RecyclerView list = (RecyclerView) grid.findViewById(R.id.magazine_grid_list);
        // The list is measured and laid out by hand at 480 by 2000 pixels because RecyclerView
        // only creates its child views during layout. The tall height lets every cell fit, so the
        // child count can equal the page count.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals(pages, list.getChildCount());
        View cell = list.getChildAt(pages - 1);
        cell.performClick();
        settle();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        // The zoom dialog must show the very same Bitmap object as the tapped cell, not just an
        // equal-looking copy.
        assertSame(shown((ImageView) cell.findViewById(R.id.country_photo)), shown((ImageView) zoom.findViewById(R.id.magazine)));
    }

    @Test
    public void theServersPagesAreKeptAndReadBackInTheirOrder() {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, Bitmap> kept = ImageLoader.retrivesharedPreferencesBitmapParent(context);
        // Expects exactly four stored pages, and expects the key set to list them in page order.
        assertEquals(Arrays.asList("page_1", "page_2", "page_3", "page_4"), new ArrayList<>(kept.keySet()));
        // Width 16 is the width of the server's pictures here; the tests use it to tell fetched
        // pages from ones planted by `keep`, which are 2 or 5 pixels wide.
        assertEquals(16, kept.get("page_4").getWidth());
        assertEquals(HttpURLUtility.getRequestArray(Config.magazine).toString(),
                ImageLoader.retrivesharedPreferencesJSON(context).toString());
    }

    /** Keeps the server's page list with these pictures as the stored pages, as if fetched before. */
    private static void keep(Context context, Bitmap... pages) {
        // Writes the list JSON, the page count and one PNG per page as Base64 under "page_1",
        // "page_2" and so on, numbered from one. `commit` is synchronous, so the data is in place
        // before the app reads it.
        SharedPreferences.Editor store = context.getSharedPreferences("EzeeMagazine", Context.MODE_PRIVATE).edit()
                .putString("magazine_json", HttpURLUtility.getRequestArray(Config.magazine).toString())
                .putInt("page_count", pages.length);
        for (int i = 0; i < pages.length; i++) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            pages[i].compress(Bitmap.CompressFormat.PNG, 100, png);
            store.putString("page_" + (i + 1), Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        }
        store.commit();
    }

    @Test
    public void anUnchangedListKeepsTheStoredPagesAChangedOneIsFetchedAgain() {
        Context context = RuntimeEnvironment.getApplication();
        // One 2-pixel-wide page is planted under the server's unchanged list.
        keep(context, Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888));
        // Calling this first lets the loader compare the stored list with the server's before the
        // pictures are read.
        ImageLoader.retrivesharedPreferencesJSON(context);
        HashMap<String, Bitmap> kept = ImageLoader.retrivesharedPreferencesBitmapParent(context);
        assertEquals(1, kept.size());
        // A width of 2 shows the planted picture was kept rather than refetched.
        assertEquals(2, kept.get("page_1").getWidth());

        // Replacing the stored list with an empty array makes it differ from the server's list,
        // which should make the loader fetch every page again.
        context.getSharedPreferences("EzeeMagazine", Context.MODE_PRIVATE).edit().putString("magazine_json", "[]").commit();
        ImageLoader.retrivesharedPreferencesJSON(context);
        kept = ImageLoader.retrivesharedPreferencesBitmapParent(context);
        assertEquals(HttpURLUtility.getRequestArray(Config.magazine).length(), kept.size());
        // The refetched first page now has the server's width of 16 instead of the planted 2.
        assertEquals(16, kept.get("page_1").getWidth());
    }

    @Test
    public void eachPageGetsItsNumberFromOneAndItsOwnPicture() {
        Context context = RuntimeEnvironment.getApplication();
        keep(context, Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(5, 1, Bitmap.Config.ARGB_8888));
        // The first constructor argument is null; the test only reads `getCount` and the arguments
        // of the fragments that `getItem` returns.
        BookViewPagerAdapter adapter = new BookViewPagerAdapter(null, context);
        assertEquals(2, adapter.getCount());
        int[] widths = {2, 5};
        for (int i = 0; i < 2; i++) {
            Bundle args = adapter.getItem(i).getArguments();
            // Page numbers start at 1: item 0 carries current_page 1 and item 1 carries 2.
            assertEquals(i + 1, args.getInt("current_page"));
            byte[] bitmap = args.getByteArray("bitmap");
            // Each fragment's "bitmap" bytes decode back to the picture stored for that page, with
            // widths 2 and 5.
            assertEquals(widths[i], BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length).getWidth());
        }
    }
}
