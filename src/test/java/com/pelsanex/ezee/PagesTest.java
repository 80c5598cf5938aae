/*
 * Checks the drawer's plain content pages and the home screen's back key. About Us and Contact Us
 * show HTML from the server, loaded into the page's web view as data. Ezee Pay loads a bundled
 * asset instead, and its button starts a browser intent. Back on the home screen raises an exit
 * dialog, and choosing No keeps the app on the home category.
 */
package com.pelsanex.ezee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.modules.HomeCategory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PagesTest extends AppTestBase {

    /**
     * Returns the HTML most recently passed to `loadDataWithBaseURL` on the current screen's web
     * view. A page loaded by URL instead has no such data.
     */
    private static String pageShown(HomeActivity home) {
        WebView web = (WebView) screen(home).getView().findViewById(R.id.my_webview);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aboutUsAndContactUsShowTheServersPages() {
        HomeActivity home = startApp();
        tapDrawer(home, "About Us");
        assertTrue(pageShown(home), pageShown(home).contains("<h1>About Ezee</h1>"));
        tapDrawer(home, "Contact Us");
        assertTrue(pageShown(home), pageShown(home).contains("<h1>Contact Us</h1>"));
    }

    @Test
    public void ezeePayShowsItsPageAndItsButtonOpensThePaymentSite() {
        HomeActivity home = startApp();
        tapDrawer(home, "Ezee Pay");
        WebView web = (WebView) screen(home).getView().findViewById(R.id.my_webview);
        // This page comes from the app's assets through `loadUrl`, unlike the server pages above.
        assertEquals("file:///android_asset/ezeepay.html", shadowOf(web).getLastLoadedUrl());
        tap(screen(home).getView(), R.id.bt_eazypay);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://eazypay.icicibank.com/homePage", browser.getDataString());
    }

    @Test
    public void backOnTheHomeAsksToExitAndNoStays() {
        HomeActivity home = startApp();
        // The key event goes straight to the activity's `onKeyDown`, which is where the exit
        // prompt is raised.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sure You Want To Exit?", dialogText());
        tap(dialog.getWindow().getDecorView(), R.id.btn_no);
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        // After No, the dialog is gone, the activity is not finishing and the home category is
        // still the current screen.
        assertTrue(screen(home) instanceof HomeCategory);
    }

}
