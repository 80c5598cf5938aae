/*
 * Drives the app's cart screens against the test server from ShopTestBase, checking line prices,
 * totals, stock limits, the summary dialogs, the checkout rules and placing a signed-in retailer's
 * order. Each test taps real views through helpers and then asserts on screen text, toasts,
 * dialogs and the server's saved carts, addresses and orders. Three small helpers find views: a
 * dialog's window, one cart row by product name, and the footer total. The last test works on the
 * application's cart list directly, with no screen.
 */
package com.pelsanex.ezee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import com.pelsanex.R;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.models.CartItem;
import com.pelsanex.ezee.modules.Addresses;
import com.pelsanex.ezee.modules.CartList;
import com.pelsanex.ezee.modules.HomeCategory;
import com.pelsanex.ezee.modules.Retailer_Login;
import com.pelsanex.ezee.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The cart, its summary, the checkout gate and placing a retailer's order (J10-J13, J39). */
public class CartCheckoutTest extends ShopTestBase {

    /**
     * Uses the decor view so that id lookups reach the content of a dialog and not the activity
     * behind it.
     */
    private static View window(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /**
     * Searches the rows that are on screen now, so tests call it again after every tap, because a
     * tap can rebind the rows.
     */
    private static View cartLine(HomeActivity home, String name) {
        for (View row : rows(screen(home).getView(), R.id.my_recycler_view)) {
            if (text(row, R.id.txtProduct).equals(name)) return row;
        }
        // A missing product fails the test here rather than giving a null view later.
        throw new AssertionError(name + " is not in the cart");
    }

    private static String footer(HomeActivity home) {
        return text(screen(home).getView(), R.id.txtAmount);
    }

    @Test
    public void theCartShowsEachLineAndItsTotalFollowsEveryChange() {
        HomeActivity home = startApp();
        // Chips are added in the server's full stock quantity, so the "+" check below starts with
        // nothing left.
        int stock = server.product("109").optInt("qty");
        addFromList(home, "Snacks & Biscuits", 0, 0, "Masala Peanuts 200g", 2, "Salted Chips 50g", stock);
        // A fresh list sets each line's stock left (adding a second product on one list does not).
        home.fragmentManager.popBackStack();
        settle();
        openChild(home, 0, 0);
        tap(home.getWindow().getDecorView(), R.id.ivCart);
        assertTrue(screen(home) instanceof CartList);

        View peanuts = cartLine(home, "Masala Peanuts 200g");
        assertEquals("₹ 55.00", text(peanuts, R.id.txtMrpValue));
        assertEquals("₹ 48.00", text(peanuts, R.id.txtPriceValue));
        assertEquals("15%", text(peanuts, R.id.txtMarValue));
        assertEquals("Buy 3 get 1", text(peanuts, R.id.offertext));
        assertEquals(View.INVISIBLE, peanuts.findViewById(R.id.expressdelivery).getVisibility());
        assertEquals("2", text(peanuts, R.id.integer_number1));
        assertEquals("₹ 96.00", text(peanuts, R.id.txtTotalValue));
        View chips = cartLine(home, "Salted Chips 50g");
        assertEquals(View.VISIBLE, chips.findViewById(R.id.expressdelivery).getVisibility());
        assertEquals(View.GONE, chips.findViewById(R.id.offertext).getVisibility());
        // The footer sums the line totals: 2 × 48 = 96 for peanuts, plus 17 for each chip,
        // formatted the way Utility does.
        assertEquals(Utility.DecimalFormat(96 + 17.0 * stock), footer(home));

        // The whole stock of chips is in the cart: "+" is refused until "−" gives one back.
        tap(chips, R.id.increase);
        assertEquals("Stock not available", ShadowToast.getTextOfLatestToast());
        // "−" takes one chip back, so the chips line becomes (stock − 1) × 17 and the footer falls
        // by 17.
        tap(cartLine(home, "Salted Chips 50g"), R.id.decrease);
        chips = cartLine(home, "Salted Chips 50g");
        assertEquals(String.valueOf(stock - 1), text(chips, R.id.integer_number1));
        assertEquals(Utility.DecimalFormat(17.0 * (stock - 1)), text(chips, R.id.txtTotalValue));
        assertEquals(Utility.DecimalFormat(96 + 17.0 * (stock - 1)), footer(home));
        tap(chips, R.id.increase);
        assertEquals(Utility.DecimalFormat(96 + 17.0 * stock), footer(home));

        NumberPicker picker = (NumberPicker) cartLine(home, "Masala Peanuts 200g").findViewById(R.id.numberPicker1);
        // Calls the picker's listener directly, as a scroll from 2 to 5 would, so peanuts become 5
        // × 48 = 240.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 2, 5);
        settle();
        assertEquals("₹ 240.00", text(cartLine(home, "Masala Peanuts 200g"), R.id.txtTotalValue));
        assertEquals(Utility.DecimalFormat(240 + 17.0 * stock), footer(home));

        // Removing chips leaves one row, a footer of only the peanuts and a badge of 1.
        tap(cartLine(home, "Salted Chips 50g"), R.id.crossImg);
        assertEquals(1, rows(screen(home).getView(), R.id.my_recycler_view).size());
        assertEquals("₹ 240.00", footer(home));
        assertEquals("1", home.notify_text.getText().toString());
        tap(cartLine(home, "Masala Peanuts 200g"), R.id.crossImg);
        // With the last line removed, the app leaves the empty cart for the category home.
        assertTrue(screen(home) instanceof HomeCategory);
    }

    @Test
    public void theSummaryShowsTheTotalsAndTheOrderAndItsCheckoutReachesDeliver() throws Exception {
        String mobile = freshMobile();
        // Registers a fresh mobile with a default address, so checkout can reach the address list.
        address(mobile, register(mobile), "3 Hill Road", "411001", true);
        HomeActivity home = startApp();
        signIn(home, mobile);
        addFromList(home, "Kirana & Grocery", 1, 0, "Assam Tea 250g", 2);
        tap(home.getWindow().getDecorView(), R.id.ivCart);
        tap(screen(home).getView(), R.id.btnSummary);

        Dialog summary = ShadowDialog.getLatestDialog();
        // The summary prints one decimal: the subtotal is 2 × 120 MRP = 240, the saving is 240 −
        // 200 = 40, and the total is 2 × 100 = 200.
        assertEquals("₹ 240.0", text(window(summary), R.id.txtSubTotalValue));
        assertEquals("₹ 40.0", text(window(summary), R.id.txtSave));
        assertEquals("₹ 200.0", text(window(summary), R.id.txtTAmount));

        tap(window(summary), R.id.txtCashOndelivery);
        // Cash on delivery opens a second dialog on top, which lists the order lines.
        Dialog order = ShadowDialog.getLatestDialog();
        assertNotEquals(summary, order);
        View line = rows(window(order), R.id.rcylrOderSummary).get(0);
        assertEquals(Arrays.asList("Assam Tea 250g", "250 gm", "₹ 100.00", "2 Items", "₹ 200.0"), texts(line));
        // Dismissing the order list and settling brings back the summary, which is still open for
        // the next tap.
        order.dismiss();
        settle();

        tap(window(summary), R.id.btnOrder);
        // Ordering from the summary opens the address list with the deliver button shown on the
        // first card.
        assertTrue(screen(home) instanceof Addresses);
        View card = rows(screen(home).getView(), R.id.my_recycler_view).get(0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.deliveryAdd).getVisibility());
    }

    @Test
    public void checkoutWantsEveryLineAboveZeroAndMoreThanRs100AndAGuestSignsInFirst() throws Exception {
        String mobile = freshMobile();
        address(mobile, register(mobile), "3 Hill Road", "411001", true);
        HomeActivity home = startApp();
        addFromList(home, "Kirana & Grocery", 1, 0, "Assam Tea 250g", 1, "Filter Coffee 200g", 1);
        tap(home.getWindow().getDecorView(), R.id.ivCart);

        // Coffee falls from 1 to 0 and its line stays in the cart, which the checkout check then
        // refuses.
        tap(cartLine(home, "Filter Coffee 200g"), R.id.decrease);
        tap(screen(home).getView(), R.id.linear_footer_checkout);
        assertEquals("Filter Coffee 200g qty cannot be 0",
                dialogText());
        assertTrue(screen(home) instanceof CartList);

        tap(cartLine(home, "Filter Coffee 200g"), R.id.crossImg);   // Rs.100 exactly is not enough
        tap(screen(home).getView(), R.id.linear_footer_checkout);
        assertEquals("Total Price should not be less than Rs.100", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(home) instanceof CartList);

        // A second tea makes 2 × 100 = 200, which passes the Rs.100 check; a guest is then sent to
        // log in.
        tap(cartLine(home, "Assam Tea 250g"), R.id.increase);
        tap(screen(home).getView(), R.id.linear_footer_checkout);
        assertTrue(screen(home) instanceof Retailer_Login);
        logIn(home, mobile);
        // After logging in, the app returns to the cart and not onward to the address list.
        assertTrue(screen(home) instanceof CartList);

        // One tap, one address list: Back leads to the cart again.
        tap(screen(home).getView(), R.id.linear_footer_checkout);
        assertTrue(screen(home) instanceof Addresses);
        home.fragmentManager.popBackStack();
        settle();
        assertTrue(screen(home) instanceof CartList);
    }

    @Test
    public void aRetailersFirstCheckoutSavesTheProfileAddressAndPlacesTheOrder() throws Exception {
        String mobile = freshMobile();
        String id = register(mobile);
        HomeActivity home = startApp();
        signIn(home, mobile);
        addFromList(home, "Kirana & Grocery", 1, 0, "Assam Tea 250g", 2, "Filter Coffee 200g", 1);
        // Adding while signed in stores the cart on the server under the customer's id.
        assertTrue(server.carts().has(id));
        tap(home.getWindow().getDecorView(), R.id.ivCart);
        tap(screen(home).getView(), R.id.linear_footer_checkout);

        // The customer registered with no address, so checkout saves one from the profile as the
        // default billing address, as the asserted city, region and postcode show.
        JSONObject saved = addressesOf(id).getJSONObject(0);
        assertEquals("Pune", saved.getString("city"));
        assertEquals("Maharashtra", saved.getString("region"));
        assertEquals("411002", saved.getString("postcode"));
        assertEquals("1", saved.getString("is_default_billing"));
        assertTrue(screen(home) instanceof Addresses);
        View card = rows(screen(home).getView(), R.id.my_recycler_view).get(0);
        // A card's radio has to be chosen before its deliver button places the order.
        radio(card).performClick();
        tap(card, R.id.deliveryAdd);

        JSONObject order = ordersOf(id).getJSONObject(0);
        // The order bills to the address that was just saved, and its items keep each product's
        // id, quantity and Ezee price.
        assertEquals(saved.getString("entity_id"), order.getJSONObject("billing_address").getString("entity_id"));
        assertEquals("[{\"product_id\":\"101\",\"name\":\"Assam Tea 250g\",\"qty\":2,\"price\":100},"
                + "{\"product_id\":\"102\",\"name\":\"Filter Coffee 200g\",\"qty\":1,\"price\":132}]",
                order.getJSONArray("items").toString());
        Dialog confirmation = ShadowDialog.getLatestDialog();
        // The confirmation adds the server's increment id after the app's message string.
        assertEquals(home.getString(R.string.orderconfirmmessage) + " " + order.getString("increment_id"),
                text(window(confirmation), R.id.txt_dailog_message));
        // Confirming empties the local cart, deletes the server cart and returns home.
        tap(window(confirmation), R.id.btn_address_submit);
        assertTrue(((EzeeApp) home.getApplication()).arrCart.isEmpty());
        assertFalse(server.carts().has(id));
        assertTrue(screen(home) instanceof HomeCategory);
    }

    @Test
    public void deliveringToAnotherAddressMakesItTheDefault() throws Exception {
        String mobile = freshMobile();
        String id = register(mobile);
        address(mobile, id, "3 Hill Road", "411001", true);
        String other = address(mobile, id, "9 River Lane", "400001", false);
        HomeActivity home = startApp();
        signIn(home, mobile);
        addFromList(home, "Kirana & Grocery", 1, 1, "Lemon Soda 600ml", 4);
        tap(home.getWindow().getDecorView(), R.id.ivCart);
        tap(screen(home).getView(), R.id.linear_footer_checkout);

        // The second card holds the non-default River Lane address; choosing it and delivering
        // there moves the default flag to it.
        View card = rows(screen(home).getView(), R.id.my_recycler_view).get(1);
        assertTrue(texts(card).toString(), texts(card).get(1).startsWith("9 River Lane"));
        radio(card).performClick();
        tap(card, R.id.deliveryAdd);

        JSONArray addresses = addressesOf(id);
        assertEquals("0", addresses.getJSONObject(0).getString("is_default_billing"));
        assertEquals("1", addresses.getJSONObject(1).getString("is_default_billing"));
        // The shipping address of the order is the chosen address, not the earlier default.
        assertEquals(other, ordersOf(id).getJSONObject(0).getJSONObject("shipping_address").getString("entity_id"));
    }

    @Test
    public void theTotalsAddUpTheLinesAsLastUpdated() {
        EzeeApp app = (EzeeApp) RuntimeEnvironment.getApplication();
        app.arrCart.add(line(100, 120, 2));
        app.arrCart.add(line(34, 40, 3));
        // Lines are 2 × 100 = 200 and 3 × 34 = 102, so the total is 302; for MRP, 2 × 120 + 3 × 40
        // = 360.
        assertEquals(302, Utility.getCartTotal(app.arrCart), 0.001);
        assertEquals(360, Utility.getCartMrpTotal(app.arrCart), 0.001);

        app.arrCart.get(1).qty = 5;   // a quantity counts once its line is updated
        // The totals read each line's stored total, so changing qty alone changes nothing.
        assertEquals(302, Utility.getCartTotal(app.arrCart), 0.001);
        Utility.updateItemTotal(app, 1);
        assertEquals(370, Utility.getCartTotal(app.arrCart), 0.001);
        assertEquals(440, Utility.getCartMrpTotal(app.arrCart), 0.001);
    }

    /**
     * Builds a line whose stored totals already agree with its quantity, as if it had been
     * updated.
     */
    private static CartItem line(double ezeePrice, double mrp, int qty) {
        CartItem item = new CartItem();
        item.ezeePrice = ezeePrice;
        item.price = mrp;
        item.qty = qty;
        item.total = qty * ezeePrice;
        item.totalMRP = qty * mrp;
        return item;
    }
}
