/*
 * Tests start the app through startApp and drive HomeActivity from the home category cards through
 * the expandable subcategory list, the product list and grid, the sort dialogs, the product
 * details dialog and the cart. They assert on the current screen, adapter data, toasts and the
 * application's cart list. The helpers below share one approach: they lay out views or build
 * adapter views by hand, perform the click, then call settle so posted work runs before the next
 * assertion. Product names, prices and stock come from the catalogue the test server serves, so
 * every expected number follows from that data. Each helper looks up views in the current screen,
 * so a test must already be on the screen that helper expects.
 */
package com.pelsanex.ezee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.models.CartItem;
import com.pelsanex.ezee.modules.CartList;
import com.pelsanex.ezee.modules.CategoryGrid;
import com.pelsanex.ezee.modules.CategoryList;
import com.pelsanex.ezee.modules.Ex_Press_Delivery;
import com.pelsanex.ezee.modules.Offers;
import com.pelsanex.ezee.modules.ProductGridView;
import com.pelsanex.ezee.modules.ProductListView;
import com.pelsanex.ezee.util.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browsing the catalogue and adding to the cart, from the app's start (jobs J2-J8). */
public class CatalogueTest extends AppTestBase {

    /**
     * Group 1 of the Kirana & Grocery card is Beverages and its child 1 is Soft Drinks; the
     * adapter items are the category JSON objects, read by their "name" key.
     */
    @Test
    public void aCategoryCardListsItsSubcategoriesAndAChildOpensItsProductsOrExpressDelivery() throws Exception {
        HomeActivity home = startApp();
        openCategory(home, "Kirana & Grocery");
        assertTrue(screen(home) instanceof CategoryList);
        ExpandableListAdapter groups = subcategories(home).getExpandableListAdapter();
        assertEquals(2, groups.getGroupCount());
        assertEquals("Beverages", ((JSONObject) groups.getGroup(1)).getString("name"));
        assertEquals("Soft Drinks", ((JSONObject) groups.getChild(1, 1)).getString("name"));
        // The list has no window here, so it is measured and laid out at a fixed 480 by 2000 to
        // make it create row views; the second laid-out row, the Beverages group while both groups
        // are collapsed, must have a left compound drawable wider than one pixel.
        subcategories(home).measure(0, 0);
        subcategories(home).layout(0, 0, 480, 2000);
        settle();
        assertTrue(((TextView) subcategories(home).getChildAt(1)).getCompoundDrawables()[0].getIntrinsicWidth() > 1);

        openChild(home, "Tea & Coffee");
        // A child tap replaces the category screen with the product list, in the order the server
        // sends the products.
        assertTrue(screen(home) instanceof ProductListView);
        assertEquals(Arrays.asList("Assam Tea 250g", "Filter Coffee 200g"), productNames(home));

        // Express Delivery is itself a home card whose "Products" child opens the express screen;
        // the test returns Home first because openCategory searches the card list of the current
        // screen.
        tapDrawer(home, "Home");
        openCategory(home, "Express Delivery");
        openChild(home, "Products");
        assertTrue(screen(home) instanceof Ex_Press_Delivery);
    }

    @Test
    public void theGridButtonShowsTheSameSubcategoriesAndTheGridsButtonGoesBackToTheList() throws Exception {
        HomeActivity home = startApp();
        openCategory(home, "Kirana & Grocery");
        // The floating button switches the category screen between list and grid.
        tap(screen(home).getView(), R.id.floating_button);
        assertTrue(screen(home) instanceof CategoryGrid);
        GridView grid = (GridView) screen(home).getView().findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        // Each grid cell shows the subcategory name and its child count; position 1 is drawn into
        // the view built for position 0, so a reused cell must be rebound to the new name.
        assertEquals(Arrays.asList("Staples", "2 Categories"), texts(grid.getAdapter().getView(0, null, grid)));
        View recycled = grid.getAdapter().getView(0, null, grid);
        assertEquals(Arrays.asList("Beverages", "2 Categories"), texts(grid.getAdapter().getView(1, recycled, grid)));

        tap(screen(home).getView(), R.id.floating_button);
        assertTrue(screen(home) instanceof CategoryList);
        // Coming back to the list keeps the heading of the card that was opened and the same two
        // groups.
        assertEquals("Kirana & Grocery", ((TextView) screen(home).getView().findViewById(R.id.cat_Heading)).getText().toString());
        assertEquals(2, subcategories(home).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void productRowsShowPricesMarginOfferExpressAndStockAndTheZButtonSwitchesToTheGrid() throws Exception {
        HomeActivity home = startApp();
        openCategory(home, "Kirana & Grocery");
        openChild(home, "Soft Drinks");
        View soda = row(home, "Lemon Soda 600ml");
        // Row texts run name, MRP, price, margin, then the quantity stepper and Add; the 18%
        // margin is (40 - 34) / 34 = 17.6% rounded, the rule
        // theMarginIsWhatTheMrpAddsToTheEzeePriceRounded checks.
        assertEquals(Arrays.asList("Lemon Soda 600ml", "MRP: ", "₹ 40.00", "Price: ", "₹ 34.00", "Margin: ", "18%",
                "-", "0", "+", "Add"), texts(soda));
        assertEquals(View.VISIBLE, soda.findViewById(R.id.expressdelivery).getVisibility());
        // Lemon Soda has stock, so its out-of-stock label stays gone, while Cola's is visible.
        assertEquals(View.GONE, soda.findViewById(R.id.product_out_of_stock_text_color).getVisibility());
        assertEquals(View.VISIBLE, row(home, "Cola 750ml").findViewById(R.id.product_out_of_stock_text_color).getVisibility());

        // In the list the Z button is btnsnackbar1; it opens a dialog whose txt_sorting1 entry
        // swaps the list for the grid, which keeps the product order and the margin text.
        tap(screen(home).getView(), R.id.btnsnackbar1);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_sorting1);
        assertTrue(screen(home) instanceof ProductGridView);
        assertEquals(Arrays.asList("Lemon Soda 600ml", "Cola 750ml"), productNames(home));
        assertTrue(texts(row(home, "Lemon Soda 600ml")).contains("18%"));

        // In the grid the Z button has the id btnsnackbar, and the same dialog entry swaps back to
        // the list.
        tap(screen(home).getView(), R.id.btnsnackbar);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_sorting1);
        assertTrue(screen(home) instanceof ProductListView);
    }

    @Test
    public void sortReListsByNameDescendingInTheListAndAscendingInTheGrid() throws Exception {
        HomeActivity home = startApp();
        openCategory(home, "Kirana & Grocery");
        openChild(home, "Tea & Coffee");
        // Descending by name puts Filter Coffee before Assam Tea.
        sort(home, R.id.btnsnackbar1, R.id.radioDescending);
        assertTrue(screen(home) instanceof ProductListView);
        assertEquals(Arrays.asList("Filter Coffee 200g", "Assam Tea 250g"), productNames(home));

        tapDrawer(home, "Home");
        openCategory(home, "Kirana & Grocery");
        // Pulses arrive with Toor Dal first, so only an ascending sort that was really applied in
        // the grid can put Moong Dal first.
        openChild(home, "Pulses");
        assertEquals(Arrays.asList("Toor Dal 1kg", "Moong Dal 1kg"), productNames(home));
        tap(screen(home).getView(), R.id.btnsnackbar1);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_sorting1);
        sort(home, R.id.btnsnackbar, R.id.radioAscending);
        assertTrue(screen(home) instanceof ProductGridView);
        assertEquals(Arrays.asList("Moong Dal 1kg", "Toor Dal 1kg"), productNames(home));
    }

    @Test
    public void backFromTheCartShowsTheSortedListOrGridAgain() throws Exception {
        HomeActivity home = startApp();
        openCategory(home, "Kirana & Grocery");
        openChild(home, "Tea & Coffee");
        sort(home, R.id.btnsnackbar1, R.id.radioDescending);
        // One Assam Tea goes into the cart so the cart screen can be opened; back from it must
        // rebuild the product screen with the sort still applied.
        addFromRow(home, "Assam Tea 250g", "1");
        tap(screen(home).getView(), R.id.cartPressed);
        assertTrue(screen(home) instanceof CartList);
        back(home);
        assertTrue(screen(home) instanceof ProductListView);
        assertEquals(Arrays.asList("Filter Coffee 200g", "Assam Tea 250g"), productNames(home));

        // The grid's ascending order is checked the same way after a second trip to the cart.
        openGrid(home);
        sort(home, R.id.btnsnackbar, R.id.radioAscending);
        tap(screen(home).getView(), R.id.cartPressed);
        back(home);
        assertTrue(screen(home) instanceof ProductGridView);
        assertEquals(Arrays.asList("Assam Tea 250g", "Filter Coffee 200g"), productNames(home));
    }

    @Test
    public void backAfterSwitchingBetweenListAndGridOrSortingShowsOneScreen() throws Exception {
        HomeActivity home = startApp();
        openCategory(home, "Kirana & Grocery");
        // Two taps go list, grid, list; one back must land on the grid with exactly one view in
        // the content frame, so screens are replaced rather than stacked.
        tap(screen(home).getView(), R.id.floating_button);
        tap(screen(home).getView(), R.id.floating_button);
        back(home);
        assertTrue(screen(home) instanceof CategoryGrid);
        assertEquals(1, content(home).getChildCount());

        // Back from the grid reaches the category list, which is then left for the Tea & Coffee
        // products.
        back(home);
        openChild(home, "Tea & Coffee");
        openGrid(home);
        back(home);
        assertTrue(screen(home) instanceof ProductListView);
        assertEquals(1, content(home).getChildCount());

        // After a sort, back shows the products in their served order, Assam Tea first, again as
        // the only view in the content frame.
        sort(home, R.id.btnsnackbar1, R.id.radioDescending);
        back(home);
        assertEquals(Arrays.asList("Assam Tea 250g", "Filter Coffee 200g"), productNames(home));
        assertEquals(1, content(home).getChildCount());
    }

    @Test
    public void detailsAddTakesWhatTheStockLeavesAfterTheCartAndNoMore() throws Exception {
        HomeActivity home = startApp();
        openCategory(home, "Kirana & Grocery");
        openChild(home, "Tea & Coffee");
        // Assam Tea's stock is 40: with 35 already in the cart, 6 more from the details dialog are
        // refused and the cart keeps 35, while 5 more reach exactly 40.
        addFromRow(home, "Assam Tea 250g", "35");

        // Tapping the product name on a row opens the details dialog, found later by its fragment
        // tag.
        tap(row(home, "Assam Tea 250g"), R.id.txtProductName);
        View details = details(home).getView();
        assertEquals("Assam Tea 250g", ((TextView) details.findViewById(R.id.txtProductName)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.product_out_of_stock_text_color).getVisibility());
        type(details, R.id.integer_number1, "6");
        tap(details, R.id.btnAdd);
        assertEquals("Stock not available", ShadowToast.getTextOfLatestToast());
        assertEquals(35, cart(home).get(0).qty);

        type(details, R.id.integer_number1, "5");
        tap(details, R.id.btnAdd);
        assertEquals(home.getString(R.string.toastProductAdded), ShadowToast.getTextOfLatestToast());
        // The second add merges into the one cart line: 40 units at 100 each give the 4000 total;
        // notify_text counts cart lines, not units.
        assertEquals(1, cart(home).size());
        assertEquals(40, cart(home).get(0).qty);
        assertEquals(4000.0, cart(home).get(0).total, 0.001);
        assertEquals("1", home.notify_text.getText().toString());
        assertEquals("₹ 4000.0", home.txtAmount.getText().toString());
    }

    @Test
    public void aRowAddNeedsOneItemAndStockAndMergesTheSameProduct() throws Exception {
        HomeActivity home = startApp();
        openCategory(home, "Kirana & Grocery");
        openChild(home, "Tea & Coffee");
        // Zero is refused with its own message, and 26 exceeds Filter Coffee's stock of 25, so
        // neither reaches the cart.
        addFromRow(home, "Filter Coffee 200g", "0");
        assertEquals("Please select atleast 1 Item", ShadowToast.getTextOfLatestToast());
        addFromRow(home, "Filter Coffee 200g", "26");
        assertEquals("Stock not available", ShadowToast.getTextOfLatestToast());
        assertTrue(cart(home).isEmpty());

        addFromRow(home, "Filter Coffee 200g", "2");
        assertEquals("Product Added to Cart", ShadowToast.getTextOfLatestToast());
        // 2 then 23 merge into one line of 25, the whole stock: 25 x 132 = 3300 and 25 x 150 MRP =
        // 3750; one more unit is refused and the row now shows the out-of-stock label.
        addFromRow(home, "Filter Coffee 200g", "23");
        assertEquals(1, cart(home).size());
        assertEquals(25, cart(home).get(0).qty);
        assertEquals(3300.0, cart(home).get(0).total, 0.001);
        assertEquals(3750.0, cart(home).get(0).totalMRP, 0.001);
        assertEquals("₹ 3300.00", home.txtAmount.getText().toString());
        addFromRow(home, "Filter Coffee 200g", "1");
        assertEquals("Stock not available", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row(home, "Filter Coffee 200g").findViewById(R.id.product_out_of_stock_text_color).getVisibility());

        // A different product added from the grid becomes a second cart line, which the badge
        // shows as 2.
        openGrid(home);
        addFromRow(home, "Assam Tea 250g", "3");
        assertEquals(2, cart(home).size());
        assertEquals("2", home.notify_text.getText().toString());
    }

    /** A row's pick comes off the tapped product's stock only, in the list, the grid, offers and express delivery. */
    @Test
    public void aRowAddTakesThePickOffTheTappedProductsStockOnly() throws Exception {
        HomeActivity home = startApp();
        openCategory(home, "Kirana & Grocery");
        openChild(home, "Tea & Coffee");
        // Filling Assam Tea's 40 must not lower what is left of Filter Coffee, so its second pick
        // of 23 still fits; cart lines stay in the order first added.
        addFromRow(home, "Filter Coffee 200g", "2");
        addFromRow(home, "Assam Tea 250g", "40");
        addFromRow(home, "Assam Tea 250g", "1");
        assertEquals("Stock not available", ShadowToast.getTextOfLatestToast());
        addFromRow(home, "Filter Coffee 200g", "23");
        assertEquals(Arrays.asList(25, 40), Arrays.asList(cart(home).get(0).qty, cart(home).get(1).qty));

        tapDrawer(home, "Home");
        openCategory(home, "Kirana & Grocery");
        openChild(home, "Pulses");
        openGrid(home);
        // In the grid Moong Dal takes 30, and Toor Dal's second pick of 29 still fits after its
        // first 1, so both lines hold 30 at cart positions 2 and 3.
        addFromRow(home, "Toor Dal 1kg", "1");
        addFromRow(home, "Moong Dal 1kg", "30");
        addFromRow(home, "Moong Dal 1kg", "1");
        assertEquals("Stock not available", ShadowToast.getTextOfLatestToast());
        addFromRow(home, "Toor Dal 1kg", "29");
        assertEquals(Arrays.asList(30, 30), Arrays.asList(cart(home).get(2).qty, cart(home).get(3).qty));

        // Basmati Rice in offers takes 15 and Lemon Soda in express delivery takes 60 before the
        // next unit is refused, leaving six cart lines.
        tapDrawer(home, "Offers");
        addFromRow(home, "Basmati Rice 5kg", "15");
        addFromRow(home, "Basmati Rice 5kg", "1");
        assertEquals("Stock not available", ShadowToast.getTextOfLatestToast());
        tapDrawer(home, "Express Delivery");
        addFromRow(home, "Lemon Soda 600ml", "60");
        addFromRow(home, "Lemon Soda 600ml", "1");
        assertEquals("Stock not available", ShadowToast.getTextOfLatestToast());
        assertEquals(6, cart(home).size());
    }

    /** A margin the server sends as the text "null" counts as no margin, in the list and in express delivery. */
    @Test
    public void aProductWhoseMarginIsTheTextNullShowsTheComputedMarginAndIsAdded() throws Exception {
        HomeActivity home = startApp();
        openCategory(home, "Kirana & Grocery");
        openChild(home, "Tea & Coffee");
        // With the margin replaced, the row shows 14%, computed from MRP 150 and price 132 as (150
        // - 132) / 132 = 13.6% rounded, while the cart item stores margin 0.
        marginSentAsTextNull(home, "Filter Coffee 200g");
        assertTrue(texts(row(home, "Filter Coffee 200g")).contains("14%"));
        addFromRow(home, "Filter Coffee 200g", "1");
        assertEquals(1, cart(home).size());
        assertEquals(0, cart(home).get(0).margin);

        tapDrawer(home, "Express Delivery");
        // Wheat Atta gets the same treatment on the express delivery screen and shows 11%.
        marginSentAsTextNull(home, "Wheat Atta 10kg");
        assertTrue(texts(row(home, "Wheat Atta 10kg")).contains("11%"));
        addFromRow(home, "Wheat Atta 10kg", "1");
        assertEquals(2, cart(home).size());
    }

    @Test
    public void offersListTheProductsOnOfferAndAddToTheCart() throws Exception {
        HomeActivity home = startApp();
        tapDrawer(home, "Offers");
        assertTrue(screen(home) instanceof Offers);
        // The offers screen lists products from several categories, in the order the server gives
        // them.
        assertEquals(Arrays.asList("Assam Tea 250g", "Basmati Rice 5kg", "Toor Dal 1kg", "Masala Peanuts 200g",
                "Cream Biscuits 150g", "Neem Soap 75g"), productNames(home));
        assertTrue(texts(row(home, "Basmati Rice 5kg")).contains("5% off"));
        // Two Basmati Rice give ₹ 1120.00, so each costs 560.
        addFromRow(home, "Basmati Rice 5kg", "2");
        assertEquals("Product Added to Cart", ShadowToast.getTextOfLatestToast());
        assertEquals(105, cart(home).get(0).productId);
        assertEquals("₹ 1120.00", home.txtAmount.getText().toString());
    }

    @Test
    public void expressDeliveryListsTheExpressProductsAndAddsToTheCart() throws Exception {
        HomeActivity home = startApp();
        tapDrawer(home, "Express Delivery");
        assertTrue(screen(home) instanceof Ex_Press_Delivery);
        assertEquals(Arrays.asList("Assam Tea 250g", "Lemon Soda 600ml", "Wheat Atta 10kg", "Salted Chips 50g",
                "Glucose Biscuits 200g", "Neem Soap 75g"), productNames(home));
        // A quantity typed on Assam Tea's row at position 0 must not follow the view when the
        // adapter reuses it for position 3, so the reused view shows 0.
        View tea = row(home, "Assam Tea 250g");
        type(tea, R.id.integer_number1, "7");
        assertEquals("0", text(products(home).getAdapter().getView(3, tea, products(home)), R.id.integer_number1));
        addFromRow(home, "Salted Chips 50g", "4");
        assertEquals("Product Added to Cart", ShadowToast.getTextOfLatestToast());
        // Product id 109 is Salted Chips; the cart line keeps the typed 4.
        assertEquals(109, cart(home).get(0).productId);
        assertEquals(4, cart(home).get(0).qty);
    }

    @Test
    public void aLoggedInRetailersAddIsAlsoSavedOnTheServer() throws Exception {
        HomeActivity home = startApp();
        // Once a retailer is signed in, each add also changes the server's cart under key 7001,
        // read here at product 111; a missing cart counts as 0 units.
        tapDrawer(home, "Sign In");
        type(screen(home).getView(), R.id.txtEmailMobile, "9800000000");
        type(screen(home).getView(), R.id.txtPassword, "ravi123");
        tap(screen(home).getView(), R.id.btnLogin);
        assertTrue(((EzeeApp) home.getApplication()).session.isLoggedin());
        int before = server.carts().optJSONObject("7001") == null ? 0 : server.carts().getJSONObject("7001").optInt("111");

        tapDrawer(home, "Home");
        openCategory(home, "Snacks & Biscuits");
        openChild(home, "Biscuits");
        addFromRow(home, "Glucose Biscuits 200g", "2");
        assertEquals(before + 2, server.carts().getJSONObject("7001").getInt("111"));

        // An add from the details dialog is posted to the server too and dismisses the dialog, so
        // its tagged fragment is gone.
        tap(row(home, "Glucose Biscuits 200g"), R.id.txtProductName);
        type(details(home).getView(), R.id.integer_number1, "1");
        tap(details(home).getView(), R.id.btnAdd);
        assertNull(details(home));
        assertEquals(before + 3, server.carts().getJSONObject("7001").getInt("111"));
    }

    @Test
    public void theMarginIsWhatTheMrpAddsToTheEzeePriceRounded() {
        assertEquals("20", Utility.getMargin("₹ 120.00", "₹ 100.00"));
        assertEquals("14", Utility.getMargin("150.00", "132.00"));
        assertEquals("0", Utility.getMargin("", "132.00"));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the home card with that name. */
    static void openCategory(HomeActivity home, String name) {
        // The home RecyclerView only creates card views once measured and laid out, so only cards
        // within the 2000-pixel height are searched; a card not found fails the test.
        RecyclerView cards = (RecyclerView) screen(home).getView().findViewById(R.id.home_category_list);
        cards.measure(0, 0);
        cards.layout(0, 0, 480, 2000);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (texts(cards.getChildAt(i)).contains(name)) {
                cards.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no card " + name);
    }

    static ExpandableListView subcategories(HomeActivity home) {
        return (ExpandableListView) screen(home).getView().findViewById(R.id.expandableListView);
    }

    /** Opens the group holding that child, then taps the child. */
    static void openChild(HomeActivity home, String child) throws Exception {
        ExpandableListView list = subcategories(home);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (((JSONObject) a.getChild(g, c)).getString("name").equals(child)) {
                    // The group is expanded first because a collapsed child has no flat position;
                    // the packed group-child position is turned into the flat index
                    // performItemClick needs.
                    list.expandGroup(g);
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(null, flat, 0);
                    settle();
                    return;
                }
            }
        }
        throw new AssertionError("no subcategory " + child);
    }

    /**
     * Both the product list and the product grid use a GridView with the grid_view id, so every
     * product helper works on either screen.
     */
    static GridView products(HomeActivity home) {
        return (GridView) screen(home).getView().findViewById(R.id.grid_view);
    }

    /**
     * Names come from the adapter's JSON items, not from drawn rows, so they follow the adapter's
     * current order.
     */
    static List<String> productNames(HomeActivity home) throws Exception {
        Adapter a = products(home).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            names.add(((JSONObject) a.getItem(i)).getString("name"));
        }
        return names;
    }

    /** The row the product list shows for that product. */
    static View row(HomeActivity home, String product) throws Exception {
        // Each call builds a fresh row with no view to reuse, so a quantity typed on one returned
        // row is not seen by a row from another call.
        int i = productNames(home).indexOf(product);
        if (i < 0) {
            throw new AssertionError(product + " is not listed: " + productNames(home));
        }
        return products(home).getAdapter().getView(i, null, products(home));
    }

    static void addFromRow(HomeActivity home, String product, String quantity) throws Exception {
        View r = row(home, product);
        type(r, R.id.integer_number1, quantity);
        tap(r, R.id.btnAdd);
    }

    /**
     * Gives the listed product the margin a reply may carry for a product without one, the text
     * "null", parsed from JSON (so not the same String object as a "null" written in the code).
     */
    static void marginSentAsTextNull(HomeActivity home, String product) throws Exception {
        // Changes the adapter's own JSON item, so every row built afterwards reads the new margin.
        JSONObject listed = (JSONObject) products(home).getAdapter().getItem(productNames(home).indexOf(product));
        listed.put("margin", new JSONObject("{\"margin\":\"null\"}").getString("margin"));
    }

    static void openGrid(HomeActivity home) {
        // List Z button, then the dialog entry that swaps to the grid; it works only while the
        // list is shown.
        tap(screen(home).getView(), R.id.btnsnackbar1);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_sorting1);
    }

    /** Z button, Sort, the order, Submit. */
    static void sort(HomeActivity home, int zButton, int order) {
        // The Z button opens a dialog whose Sort entry opens a second one holding the order radio
        // buttons and Submit, so the latest dialog is fetched again after the Sort tap.
        tap(screen(home).getView(), zButton);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_sorting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(order)).setChecked(true);
        tap(dialog.getWindow().getDecorView(), R.id.btnSubmit);
    }

    static DialogFragment details(HomeActivity home) {
        // The product details dialog is added under the "zbutton" tag; the result is null once it
        // is dismissed.
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("zbutton");
    }

    static ViewGroup content(HomeActivity home) {
        // Screens are placed in flContent, so its child count shows how many screens are shown at
        // once.
        return (ViewGroup) home.findViewById(R.id.flContent);
    }

    static List<CartItem> cart(HomeActivity home) {
        // The application-wide cart list that both row and details adds change.
        return ((EzeeApp) home.getApplication()).arrCart;
    }
}
