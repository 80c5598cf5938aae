/*
 * Robolectric tests that start the app from its launcher against the test backend and check what a
 * guest meets first. They cover the seeded category cards and drawer entries on the home screen,
 * the dialog behind the cart icon, the update dialog that holds the launcher when the backend's
 * app version is changed, and the search bar narrowing the cards to one that then opens.
 */
package com.pelsanex.ezee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.main.LauncherActivity;
import com.pelsanex.ezee.modules.CategoryList;
import com.pelsanex.ezee.modules.HomeCategory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsTheSeededCategoriesAndTheGuestMenu() {
        HomeActivity home = startApp();
        assertTrue(screen(home) instanceof HomeCategory);
        List<String> shown = texts(screen(home).getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "Kirana & Grocery", "Snacks & Biscuits", "Personal Care", "Express Delivery")));
        assertEquals(Arrays.asList("Register", "Sign In", "Home", "About Us", "Contact Us", "Offers",
                "Express Delivery", "Ezee Pay", "Magazine", "BDA"), drawerItems(home));

        // With a guest and nothing added, tapping the cart icon only raises a dialog, so its text
        // is read instead of a new screen.
        tap(home.getWindow().getDecorView(), R.id.ivCart);
        assertEquals("No items in the cart", dialogText());
    }

    @Test
    public void anOutdatedAppAsksForTheUpdateAndStopsAtTheGate() throws Exception {
        // The finally block puts back "28"/"Ezee-Phase-8" even when an assertion fails, so the
        // changed version does not outlive this test.
        server.setAppVersion("29", "Ezee-Phase-9");
        try {
            LauncherActivity launcher = launch(LauncherActivity.class, null);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            settle();
            assertEquals(launcher.getString(R.string.updateapp), dialogText());
            // No next started activity shows that the launcher stopped at the update dialog
            // instead of moving on.
            assertNull(shadowOf(launcher).getNextStartedActivity());
        } finally {
            server.setAppVersion("28", "Ezee-Phase-8");
        }
    }

    @Test
    public void theSearchBarNarrowsTheCardsAndATapOpensThatCard() {
        HomeActivity home = startApp();
        home.searchBar.setText("care");
        settle();
        RecyclerView cards = (RecyclerView) screen(home).getView().findViewById(R.id.home_category_list);
        assertEquals(1, cards.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(0) would be null; 480x800 is just a size big enough for the
        // first card.
        cards.measure(0, 0);
        cards.layout(0, 0, 480, 800);
        cards.getChildAt(0).performClick();
        settle();
        assertTrue(screen(home) instanceof CategoryList);
        assertEquals("Personal Care", screen(home).getArguments().getString("categoryname"));
    }
}
