/*
 * Tests the toolbar search and product pictures. The helpers type into the HomeActivity search
 * bar, wait for the server's suggestions and commit one as a pick. The tests then open a product's
 * details, add it to the cart, or open its picture. The picture tests rely on loaded, which keeps
 * advancing the main looper's clock until Picasso has put a downloaded image into the view.
 */
package com.pelsanex.ezee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.models.CartItem;
import com.pelsanex.ezee.modules.HomeCategory;
import com.pelsanex.ezee.modules.Image_Slider;
import com.pelsanex.ezee.modules.Product_Image_Zoom;
import com.pelsanex.ezee.modules.SearchDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The toolbar search (J9) and the product pictures (J38). */
public class SearchAndImagesTest extends AppTestBase {

    @Test
    public void theSearchBarOffersTheProductsTheServerFindsAndAPickOpensItsDetails() throws Exception {
        HomeActivity home = startApp();
        search(home, "dal");
        // "dal" also matches inside "Sandal", so the server returns three names in this order. The
        // screen stays on HomeCategory until a name is picked.
        assertEquals(Arrays.asList("Toor Dal 1kg", "Moong Dal 1kg", "Sandal Soap 100g"), offered(home));
        assertTrue(screen(home) instanceof HomeCategory);

        pick(home, 1);
        assertTrue(screen(home) instanceof SearchDetails);
        View details = screen(home).getView();
        assertEquals(Arrays.asList("Moong Dal 1kg", "MRP: ", "₹ 150.00", "Price: ", "₹ 128.00", "Margin: ", "17%"),
                texts(details).subList(0, 7));
        // A quantity of 31 is refused with a stock toast and adds nothing. 3 is then accepted.
        type(details, R.id.integer_number1, "31");
        tap(details, R.id.btnAdd);
        assertEquals("Stock not available", ShadowToast.getTextOfLatestToast());
        type(details, R.id.integer_number1, "3");
        tap(details, R.id.btnAdd);
        List<CartItem> cart = ((EzeeApp) home.getApplication()).arrCart;
        assertEquals(1, cart.size());
        assertEquals(108, cart.get(0).productId);
        assertEquals(3, cart.get(0).qty);
        // 3 items at ₹128.00 gives a total of 384.0, with a tolerance for floating-point error.
        assertEquals(384.0, cart.get(0).total, 0.001);
    }

    @Test
    public void theImageInTheDetailsOfAListedProductOpensItLarge() throws Exception {
        HomeActivity home = startApp();
        CatalogueTest.openCategory(home, "Kirana & Grocery");
        CatalogueTest.openChild(home, "Tea & Coffee");
        tap(CatalogueTest.row(home, "Assam Tea 250g"), R.id.imgSnacks);
        tap(CatalogueTest.details(home).getView(), R.id.imgSnacks);

        assertTrue(screen(home) instanceof Product_Image_Zoom);
        // The zoom screen receives the full image URL, the server URL plus the product image path,
        // under the "ProdId" argument.
        assertEquals(server.url() + "images/products/101.png", screen(home).getArguments().getString("ProdId"));
        ImageView picture = (ImageView) screen(home).getView().findViewById(R.id.imageView);
        assertTrue(loaded(picture));
    }

    @Test
    public void theImageOfAFoundProductOpensItsGalleryWithThumbnailsThatOpenLarge() throws Exception {
        HomeActivity home = startApp();
        search(home, "neem");
        pick(home, 0);
        tap(screen(home).getView(), R.id.imgSnacks);

        assertTrue(screen(home) instanceof Image_Slider);
        ViewPager pager = (ViewPager) screen(home).getView().findViewById(R.id.viewPager);
        GridView thumbnails = (GridView) screen(home).getView().findViewById(R.id.grid);
        // The gallery and the thumbnail grid fill asynchronously, so the test waits until the
        // pager has a page and the grid has both thumbnails.
        waitFor(() -> pager.findViewById(R.id.img_gallery_page) != null && thumbnails.getChildCount() == 2);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, thumbnails.getAdapter().getCount());
        ImageView page = (ImageView) pager.findViewById(R.id.img_gallery_page);
        assertTrue(loaded(page));

        ImageView second = (ImageView) thumbnails.getChildAt(1).findViewById(R.id.grid_image);
        second.performClick();
        settle();
        Dialog large = ShadowDialog.getLatestDialog();
        ImageView zoom = (ImageView) large.findViewById(R.id.zoom_image);
        assertTrue(loaded(zoom));
    }

    // ------------------------------------------------------------------ helpers

    /** Types into the toolbar search bar and waits for the names it offers. */
    static void search(HomeActivity home, String text) {
        // Focus comes first, then the text, so the search bar's filtering starts from the typed
        // text.
        home.searchBar.requestFocus();
        home.searchBar.setText(text);
        // Waits only for the first suggestion to arrive, so callers see whatever the adapter holds
        // at that moment.
        waitFor(() -> home.searchBar.getAdapter().getCount() > 0);
        // On the phone the list drops down by itself once the window has focus.
        home.searchBar.showDropDown();
        settle();
    }

    static List<String> offered(HomeActivity home) {
        String[] names = new String[home.searchBar.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            // Each suggestion is compared by its toString, which is the name the drop-down shows.
            names[i] = home.searchBar.getAdapter().getItem(i).toString();
        }
        return Arrays.asList(names);
    }

    /** Picks an offered name, as a tap on the drop-down list does. */
    static void pick(HomeActivity home, int position) {
        // A CompletionInfo carries the position as both id and position, plus the offered text,
        // which goes through the same commit path that choosing a completion uses.
        home.searchBar.onCommitCompletion(new CompletionInfo(position, position, offered(home).get(position)));
        settle();
    }

    /**
     * Waits until Picasso has put an image it downloaded (not its placeholder) into the view. Picasso
     * hands its results over in batches after a delay, so the clock is moved on while waiting.
     */
    static boolean loaded(ImageView view) {
        // Up to 100 rounds of 250 ms, so at most 25 seconds of simulated time pass before giving
        // up and returning false.
        for (int i = 0; i < 100 && !fromServer(view); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            settle();
        }
        return fromServer(view);
    }

    static boolean fromServer(ImageView view) {
        // The drawable's class name is checked because the placeholder and an empty view are not a
        // PicassoDrawable, while an image Picasso downloaded is.
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }
}
