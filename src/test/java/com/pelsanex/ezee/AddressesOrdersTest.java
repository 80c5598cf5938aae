package com.pelsanex.ezee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.models.CartItem;
import com.pelsanex.ezee.modules.Addresses;
import com.pelsanex.ezee.modules.BillingAddress;
import com.pelsanex.ezee.modules.CartList;
import com.pelsanex.ezee.modules.My_Orders;
import com.pelsanex.ezee.modules.UpdateBillingAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The retailer's address book and order history (J14, J25). */
public class AddressesOrdersTest extends ShopTestBase {

    private static List<View> cards(HomeActivity home) {
        return rows(screen(home).getView(), R.id.my_recycler_view);
    }

    @Test
    public void theAddressBookAddsAndEditsAddressesAndOpensTheListOnce() throws Exception {
        String mobile = freshMobile();
        String id = register(mobile);
        HomeActivity home = startApp();
        signIn(home, mobile);
        tapDrawer(home, "Address");
        assertTrue(screen(home) instanceof BillingAddress);

        View form = screen(home).getView();
        assertEquals(mobile, text(form, R.id.txtUserConatctNo));
        type(form, R.id.txtAddress, "21 Lake View");
        type(form, R.id.txtPincode, "560001");
        settle();
        assertEquals("Bengaluru", text(form, R.id.txtCity));
        assertEquals("Karnataka", text(form, R.id.txtState));
        View unsaved = form;
        withRouteDown("/api/rest/customers/" + id + "/addresses", () -> {
            tap(unsaved, R.id.btnSubmit);
            return null;
        });
        assertEquals("Problem Connecting.Please try again", dialogText());
        assertTrue(screen(home) instanceof BillingAddress);
        tap(form, R.id.btnSubmit);
        assertTrue(screen(home) instanceof Addresses);
        assertEquals(1, cards(home).size());
        assertEquals(View.INVISIBLE, cards(home).get(0).findViewById(R.id.deliveryAdd).getVisibility());

        tap(screen(home).getView(), R.id.btn_add_addresses);
        form = screen(home).getView();
        type(form, R.id.txtAddress, "8 Park Street");
        type(form, R.id.txtPincode, "411001");
        settle();
        tap(form, R.id.btnSubmit);
        assertEquals(2, cards(home).size());
        back(home);
        assertTrue(screen(home) instanceof BillingAddress);
        back(home);
        JSONArray saved = addressesOf(id);
        assertEquals("1", saved.getJSONObject(0).getString("is_default_billing"));
        assertEquals("0", saved.getJSONObject(1).getString("is_default_billing"));
        assertEquals("Pune", saved.getJSONObject(1).getString("city"));

        tap(cards(home).get(1), R.id.btnEdit);
        assertTrue(screen(home) instanceof UpdateBillingAddress);
        form = screen(home).getView();
        assertEquals("8 Park Street", text(form, R.id.txtAddress));
        type(form, R.id.txtAddress, "8 Park Street, Flat 2");
        type(form, R.id.txtPincode, "400001");
        settle();
        assertEquals("Mumbai", text(form, R.id.txtCity));
        tap(form, R.id.btnUpdate);
        assertTrue(screen(home) instanceof Addresses);
        JSONObject edited = addressesOf(id).getJSONObject(1);
        assertEquals("[\"8 Park Street, Flat 2\"]", edited.getJSONArray("street").toString());
        assertEquals("Mumbai", edited.getString("city"));
        assertTrue(texts(cards(home).get(1)).toString(), texts(cards(home).get(1)).get(1).startsWith("8 Park Street, Flat 2"));
        back(home);
        assertTrue(screen(home) instanceof UpdateBillingAddress);
    }

    @Test
    public void theDefaultBillingAddressCannotBeDeleted() throws Exception {
        String mobile = freshMobile();
        String id = register(mobile);
        String kept = address(mobile, id, "3 Hill Road", "411001", true);
        address(mobile, id, "9 River Lane", "400001", false);
        address(mobile, id, "5 Lake View", "400001", false);
        HomeActivity home = startApp();
        signIn(home, mobile);
        tapDrawer(home, "Address");

        tap(cards(home).get(0), R.id.btnDelete);
        assertEquals("You are not allowed to delete default billing address.",
                dialogText());
        radio(cards(home).get(1)).performClick();
        tap(cards(home).get(1), R.id.btnDelete);
        assertEquals(2, cards(home).size());
        JSONArray left = addressesOf(id);
        assertEquals(2, left.length());
        assertEquals(kept, left.getJSONObject(0).getString("entity_id"));
        // The deleted address was the checked one: the address that takes its place is not checked.
        assertFalse(radio(cards(home).get(1)).isChecked());
        assertEquals(View.GONE, cards(home).get(1).findViewById(R.id.contLay1).getVisibility());
    }

    @Test
    public void aCheckedAddressStaysOnItsOwnCardWhenTheListScrolls() throws Exception {
        String mobile = freshMobile();
        String id = register(mobile);
        for (int i = 1; i <= 8; i++) {
            address(mobile, id, i + " Hill Road", "411001", i == 1);
        }
        HomeActivity home = startApp();
        signIn(home, mobile);
        tapDrawer(home, "Address");
        assertTheCheckFollowsItsAddress((RecyclerView) screen(home).getView().findViewById(R.id.my_recycler_view));
    }

    @Test
    public void myOrdersShowsEachOrderWithItsOwnAddressAndPutsTickedItemsBackInTheCartOnce() throws Exception {
        String mobile = freshMobile();
        String id = register(mobile);
        order(mobile, address(mobile, id, "3 Hill Road", "411001", true), "101", "1");
        order(mobile, address(mobile, id, "9 River Lane", "400001", false), "103", "2", "111", "3");
        JSONArray orders = ordersOf(id);
        HomeActivity home = startApp();
        signIn(home, mobile);
        tapDrawer(home, "My Orders");
        assertTrue(screen(home) instanceof My_Orders);

        List<View> cards = cards(home);
        assertEquals(2, cards.size());
        assertEquals("OrderID: " + orders.getJSONObject(0).getString("increment_id"), text(cards.get(0), R.id.txt_myoder_txt2));
        assertEquals("OrderID: " + orders.getJSONObject(1).getString("increment_id"), text(cards.get(1), R.id.txt_myoder_txt2));
        tap(cards.get(1), R.id.txtaddress);
        String shown = dialogText();
        assertTrue(shown, shown.contains("9 River Lane") && shown.contains("400001"));
        ShadowDialog.getLatestDialog().dismiss();

        tap(cards.get(1), R.id.txtView);
        Dialog items = ShadowDialog.getLatestDialog();
        ListView list = (ListView) items.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        tap(items.getWindow().getDecorView(), R.id.printbtn);
        List<CartItem> cart = ((EzeeApp) home.getApplication()).arrCart;
        assertEquals(2, cart.size());
        assertEquals(111, cart.get(1).productId);
        assertEquals(3, cart.get(1).qty);
        assertTrue(screen(home) instanceof CartList);
        back(home);
        assertTrue(screen(home) instanceof My_Orders);
    }
}
