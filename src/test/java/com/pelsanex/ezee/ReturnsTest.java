/*
 * Drives the retailer's Return screen end to end: each test signs the seeded retailer in through
 * the drawer, adds products to the return list through the search dialog, and checks the cards,
 * the summary dialog and what the test server stores. The private helpers run in a fixed order.
 * openReturns must run first because it sets the home field that tapReturn reads. search opens the
 * dialog, pick adds a suggestion as a card, the card's buttons set and save a quantity, and
 * tapReturn then placeReturn send the return.
 */
package com.pelsanex.ezee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelsanex.R;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.modules.HomeCategory;
import com.pelsanex.ezee.modules.replace.Returnfragment;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ReturnsTest extends AppTestBase {

    private HomeActivity home;

    /** Signs the seeded retailer in through the drawer and opens "Return"; the screen's view. */
    private View openReturns() {
        // Stored in the field so that tapReturn can later reach the current fragment's child
        // fragment manager.
        home = startApp();
        tapDrawer(home, "Sign In");
        View login = screen(home).getView();
        type(login, R.id.txtEmailMobile, "9800000000");
        type(login, R.id.txtPassword, "ravi123");
        tap(login, R.id.btnLogin);
        // Checking the session here makes a failed sign-in fail at this point, instead of later on
        // the Return screen.
        assertTrue(((EzeeApp) home.getApplication()).session.isLoggedin());
        tapDrawer(home, "Return");
        assertTrue(screen(home) instanceof Returnfragment);
        return screen(home).getView();
    }

    /**
     * Measures exactly 480 by 2000 and lays the list out, so getChildAt finds the rows as views.
     * Without a layout pass a RecyclerView has no children to tap or read.
     */
    private static RecyclerView laidOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return (RecyclerView) list;
    }

    /** Opens the search dialog and types the text; the listed suggestions once they come. */
    private static RecyclerView search(View screen, String text) {
        tap(screen, R.id.Search_and_replace);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_search_dialog_query)).setText(text);
        RecyclerView found = (RecyclerView) dialog.findViewById(R.id.rv_search_dialog_items);
        // Suggestions arrive asynchronously from the server. Reading children before the adapter
        // has any would find an empty list.
        waitFor(() -> found.getAdapter().getItemCount() > 0);
        settle();
        return laidOut(found);
    }

    private static void pick(RecyclerView found, int position) {
        found.getChildAt(position).performClick();
        settle();
    }

    private static View card(View screen, int position) {
        return laidOut(screen.findViewById(R.id.replace_item_list)).getChildAt(position);
    }

    private static String name(View card) {
        return ((TextView) card.findViewById(R.id.textviewreplace)).getText().toString();
    }

    /** Taps "Return"; the summary dialog it opens, or null. */
    private DialogFragment tapReturn(View screen) {
        // The total-amount view works as the Return button. The summary is a child DialogFragment
        // tagged "zbutton", so the lookup returns null when validation stops it from opening.
        tap(screen, R.id.txtTolAmount);
        return (DialogFragment) screen(home).getChildFragmentManager().findFragmentByTag("zbutton");
    }

    /** Adds the first match of the text with a saved quantity of 1. */
    private static void addSaved(View screen, String text, int cardPosition) {
        // One increase and then save leaves the card with a saved quantity of 1. Callers must pass
        // the card's position in the list, which is the number of cards added before it.
        pick(search(screen, text), 0);
        View card = card(screen, cardPosition);
        tap(card, R.id.increasereplace);
        tap(card, R.id.save);
    }

    /** Types the remark, places the return and answers "Yes". */
    private static void placeReturn(View summary, String remark) {
        type(summary, R.id.editText_remark, remark);
        tap(summary, R.id.btnOrder);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void aRetailerReturnsAProductFoundBySearch() throws Exception {
        View screen = openReturns();
        pick(search(screen, "tea"), 0);
        View card = card(screen, 0);
        assertEquals("Assam Tea 250g", name(card));
        // Three increases and one decrease: 0 + 3 - 1 = 2, which is the qty the summary and the
        // stored item are expected to show.
        tap(card, R.id.increasereplace);
        tap(card, R.id.increasereplace);
        tap(card, R.id.increasereplace);
        tap(card, R.id.decreasereplace);
        tap(card, R.id.save);

        View summary = tapReturn(screen).getView();
        assertEquals("1", ((TextView) summary.findViewById(R.id.totalProduct)).getText().toString());
        assertEquals("2", ((TextView) summary.findViewById(R.id.totalQty)).getText().toString());
        // Counted before placing the return, so the check below can require exactly one new stored
        // return rather than a fixed total.
        int before = server.returns().length();
        placeReturn(summary, "damaged");

        assertEquals("Return Sucessfully", dialogText());
        assertTrue(screen(home) instanceof HomeCategory);
        JSONArray returns = server.returns();
        assertEquals(before + 1, returns.length());
        JSONObject stored = returns.getJSONObject(returns.length() - 1);
        // 7001 is the customer the server holds for the seeded retailer signed in by openReturns.
        assertEquals("7001", stored.getString("customer_id"));
        assertEquals("damaged", stored.getString("remark"));
        assertEquals("101", stored.getJSONArray("items").getJSONObject(0).getString("product_id"));
        assertEquals(2, stored.getJSONArray("items").getJSONObject(0).getInt("qty"));
    }

    @Test
    public void theSearchListsTheServersMatchesAndAPickAddsThatProductOnce() {
        View screen = openReturns();
        RecyclerView found = search(screen, "biscuits");
        // The server answers "biscuits" with two products, in this order. Picking position 1 adds
        // the second one.
        assertEquals(2, found.getAdapter().getItemCount());
        List<String> titles = texts(found);
        assertEquals("[Glucose Biscuits 200g, Cream Biscuits 150g]", titles.toString());
        pick(found, 1);
        assertEquals(1, laidOut(screen.findViewById(R.id.replace_item_list)).getAdapter().getItemCount());
        assertEquals("Cream Biscuits 150g", name(card(screen, 0)));

        // A second search that finds the same product does not add a card. It shows a dialog and
        // leaves the list at one card.
        pick(search(screen, "cream"), 0);
        assertEquals("Product already in list. Please add QTY.", dialogText());
        assertEquals(1, laidOut(screen.findViewById(R.id.replace_item_list)).getAdapter().getItemCount());
    }

    @Test
    public void aCardWithoutASavedQuantityStopsTheReturnUntilItIsRemoved() {
        View screen = openReturns();
        addSaved(screen, "tea", 0);
        pick(search(screen, "coffee"), 0);
        // The second card gets a quantity but is never saved, so the Return button refuses to open
        // the summary and names that product.
        tap(card(screen, 1), R.id.increasereplace);

        assertNull(tapReturn(screen));
        assertEquals("Please save Qty in product field :: Filter Coffee 200g", dialogText());

        // Removing the unsaved card leaves only the saved tea card, so the summary counts 1
        // product.
        tap(card(screen, 1), R.id.imagebuttonreplace);
        settle();
        DialogFragment summary = tapReturn(screen);
        assertEquals("1", ((TextView) summary.getView().findViewById(R.id.totalProduct)).getText().toString());
    }

    @Test
    public void aScrolledCardShowsItsOwnQuantity() {
        View screen = openReturns();
        // Nine products. The first three get a saved quantity of 1 and the other six are added
        // with quantity 0.
        String[] products = {"tea", "coffee", "rice", "atta", "soda", "cola", "chips", "peanuts", "shampoo"};
        for (int i = 0; i < products.length; i++) {
            if (i < 3) {
                addSaved(screen, products[i], i);
            } else {
                pick(search(screen, products[i]), 0);
            }
        }
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.replace_item_list);
        // A 300-pixel-tall list shows only a few cards, so scrolling forces the RecyclerView to
        // rebind recycled card views for other positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        // 100 steps of 50 pixels is 5000 pixels, which is enough to reach the end of the nine
        // cards.
        for (int step = 0; step < 100; step++) {
            list.scrollBy(0, 50);
        }
        // After scrolling, the attached children are expected to be only the unsaved cards at the
        // end. Each must show 0 even if its view was recycled from a saved card.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(name(list.getChildAt(i)), "0",
                    ((TextView) list.getChildAt(i).findViewById(R.id.integer_number1replace)).getText().toString());
        }
    }

    @Test
    public void theReturnNeedsARemarkAndTheConfirmation() {
        View screen = openReturns();
        addSaved(screen, "soap", 0);
        View summary = tapReturn(screen).getView();
        int before = server.returns().length();

        // With an empty remark the order button sets an error on the field and opens no
        // confirmation dialog.
        tap(summary, R.id.btnOrder);
        assertEquals("Please enter Your Remark",
                String.valueOf(((EditText) summary.findViewById(R.id.editText_remark)).getError()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        type(summary, R.id.editText_remark, "leaking");
        tap(summary, R.id.btnOrder);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(before, server.returns().length());
        assertTrue(screen(home) instanceof Returnfragment);
    }

    /** The system writes the saved state to a Parcel whenever the app goes to the background. */
    @Test
    public void theOpenSummarySurvivesTheAppGoingToTheBackground() {
        View screen = openReturns();
        addSaved(screen, "rice", 0);
        tapReturn(screen);

        Bundle state = new Bundle();
        // Saves the activity's state while the summary dialog is open. The test passes only if
        // writing that Bundle to a Parcel throws nothing.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, state);
        Parcel parcel = Parcel.obtain();
        try {
            state.writeToParcel(parcel, 0);
        } finally {
            // Recycling in finally returns the Parcel to the pool even when writeToParcel throws.
            parcel.recycle();
        }
    }

    /**
     * When sign-in gets the token but not the profile (E2), the app shows the retailer's menu with
     * no user id in the session; a return made then must not be filed under another customer.
     */
    @Test
    public void aSessionWithoutAUserIdFilesNoReturnUnderAnotherCustomer() throws Exception {
        // Registers retailers with generated usernames, up to 20 attempts, until the server holds
        // a customer whose entity_id is 7013. That customer must exist for the check below to mean
        // anything.
        for (int i = 0; i < 20 && find(server.retailers(), "entity_id", "7013") == null; i++) {
            JSONObject retailer = new JSONObject().put("firstname", "Other").put("lastname", "Retailer")
                    .put("username", String.format("96%08d", (System.nanoTime() / 1000 + i) % 100000000L))
                    .put("password", "other123");
            HttpURLUtility.register(Config.registerUrlRetailer, retailer.toString());
        }
        assertNotNull(find(server.retailers(), "entity_id", "7013"));

        View screen = openReturns();
        ((EzeeApp) home.getApplication()).session.setUserid(null);
        addSaved(screen, "chips", 0);
        placeReturn(tapReturn(screen).getView(), "torn packets");

        JSONArray returns = server.returns();
        // Each stored return is checked, and the failure message shows the offending return's
        // JSON.
        for (int i = 0; i < returns.length(); i++) {
            assertFalse(returns.getJSONObject(i).toString(), "7013".equals(returns.getJSONObject(i).getString("customer_id")));
        }
    }
}
