/*
 * Shared steps for the cart, checkout, address and order tests. Some helpers set up data directly
 * over HTTP against the test server: they register a retailer, fetch its login token, save
 * addresses and place orders. Others drive the UI: they sign in, open a category's child list, add
 * products with quantities and read laid-out rows. The HTTP helpers depend on one another through
 * the password "meena123": token logs in with it, and address and order call token on each use, so
 * the retailer must already be registered.
 */
package com.pelsanex.ezee;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.modules.CategoryList;
import com.pelsanex.ezee.modules.HomeCategory;
import com.pelsanex.ezee.modules.ProductListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Steps a retailer takes in the cart, checkout, address and order tests. */
abstract class ShopTestBase extends AppTestBase {

    /** Registers a retailer over HTTP, as the registration screen does; its shop is at pincode 411002. */
    protected static String register(String mobile) throws Exception {
        JSONObject body = new JSONObject().put("firstname", "Meena").put("lastname", "Joshi")
                .put("username", mobile).put("password", "meena123").put("shop_name", "Meena Traders")
                .put("shop_category", "Kirana & Grocery")
                .put("shop_address", "7 Station Road,\nPune,Maharashtra,India,\n411002");
        // Returns the new customer's entity_id from the server's JSON reply. The address helper
        // needs it to build the customer's addresses path.
        return new JSONObject(http("POST", "api/rest/customers/register", body.toString(), null)).getString("entity_id");
    }

    /** The OAuth token the login route gives that retailer. */
    protected static String token(String mobile) throws Exception {
        String reply = http("POST", "api/login", new JSONObject().put("username", mobile).put("password", "meena123").toString(), null);
        // The reply is a JSON array whose first string is split at "=", and the part after the
        // first "=" is the token. For example, "t=abc" gives "abc".
        return new JSONArray(reply).getString(0).split("=")[1];
    }

    /** Saves an address for the retailer over HTTP; its id. */
    protected static String address(String mobile, String id, String street, String pincode, boolean isDefault) throws Exception {
        JSONObject body = new JSONObject().put("firstname", "Meena").put("lastname", "Joshi").put("telephone", mobile)
                .put("company", "Meena Traders").put("postcode", pincode).put("street", new JSONArray().put(street))
                .put("is_default_billing", isDefault ? "1" : "0").put("is_default_shipping", isDefault ? "1" : "0");
        // A fresh token is fetched by logging in on every call. Passing true sets both the default
        // billing flag and the default shipping flag to "1".
        return new JSONObject(http("POST", "api/rest/customers/" + id + "/addresses", body.toString(), token(mobile))).getString("entity_id");
    }

    /** Places an order over HTTP for the retailer: product ids and quantities, delivered to that address. */
    protected static void order(String mobile, String address, String... productsAndQuantities) throws Exception {
        JSONArray items = new JSONArray();
        // Arguments come in pairs of product id and quantity. An odd count makes
        // productsAndQuantities[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < productsAndQuantities.length; i += 2) {
            items.put(new JSONObject().put("item_id", productsAndQuantities[i]).put("quantity_ordered", productsAndQuantities[i + 1]));
        }
        JSONObject body = new JSONObject().put("order_items", items)
                .put("addresses", new JSONObject().put("billing", address).put("shipping", address));
        http("POST", "api/rest/orders", body.toString(), token(mobile));
    }

    /** The addresses the server holds for that customer. */
    protected static JSONArray addressesOf(String customer) throws Exception {
        return only(server.addresses(), customer);
    }

    /** The orders the server holds for that customer. */
    protected static JSONArray ordersOf(String customer) throws Exception {
        return only(server.orders(), customer);
    }

    private static JSONArray only(JSONArray all, String customer) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            // Matches customer_id by exact string. A record without that key makes getString throw
            // JSONException.
            if (all.getJSONObject(i).getString("customer_id").equals(customer)) out.put(all.getJSONObject(i));
        }
        return out;
    }

    protected static String http(String method, String path, String body, String token) throws Exception {
        // Requests go to the test server's base URL plus the relative path.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            // Sent only when a token is given. Register and login calls pass null.
            c.setRequestProperty("Authorization", "OAuth oauth_token=\"" + token + "\"");
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For status 400 and above the error stream is read, so a failing call returns the
        // server's error body instead of throwing here.
        InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Copies the reply in 4 KB chunks until read returns -1 at the end of the stream, then
        // decodes it as UTF-8.
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toString("UTF-8");
    }

    /** Signs in through the drawer's "Sign In". */
    protected static void signIn(HomeActivity home, String mobile) {
        tapDrawer(home, "Sign In");
        logIn(home, mobile);
    }

    /** Fills in the retailer login screen shown now and taps its button. */
    protected static void logIn(HomeActivity home, String mobile) {
        View root = screen(home).getView();
        type(root, R.id.txtEmailMobile, mobile);
        type(root, R.id.txtPassword, "meena123");
        tap(root, R.id.btnLogin);
    }

    /** What is on the screen (for failure messages): the fragment and the latest dialog's texts. */
    protected static String shown(HomeActivity home) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Adds the latest dialog's texts, when a dialog exists, so failed screen assertions show
        // what the user would see.
        return screen(home) + (dialog == null ? "" : " " + texts(dialog.getWindow().getDecorView()));
    }

    /** On the subcategory screen: opens the product list of one child. */
    protected static void openChild(HomeActivity home, int group, int child) {
        assertTrue(shown(home), screen(home) instanceof CategoryList);
        ExpandableListView list = (ExpandableListView) screen(home).getView().findViewById(R.id.expandableListView);
        // The group must be expanded first, because a collapsed group's children have no flat list
        // position to click.
        list.expandGroup(group);
        // Converts the group and child into the ExpandableListView's packed position, then into
        // the flat position that performItemClick expects.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        settle();
        assertTrue(shown(home), screen(home) instanceof ProductListView);
    }

    /** From home: the category card, the subcategory child, then "Add" on each product row with its quantity. */
    protected static void addFromList(HomeActivity home, String category, int group, int child, Object... productsAndQuantities) {
        assertTrue(shown(home), screen(home) instanceof HomeCategory);
        RecyclerView cards = (RecyclerView) screen(home).getView().findViewById(R.id.home_category_list);
        // Measuring with 0, which is UNSPECIFIED, and laying out at 480 by 2000 creates the card
        // views so their texts can be searched.
        cards.measure(0, 0);
        cards.layout(0, 0, 480, 2000);
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Clicks each card whose texts contain the category name.
            if (texts(cards.getChildAt(i)).contains(category)) cards.getChildAt(i).performClick();
        }
        settle();
        openChild(home, group, child);
        GridView grid = (GridView) screen(home).getView().findViewById(R.id.grid_view);
        ListAdapter adapter = grid.getAdapter();
        // Arguments are pairs of product name and quantity. The quantity goes through
        // String.valueOf, so numbers and strings both work.
        for (int p = 0; p < productsAndQuantities.length; p += 2) {
            boolean added = false;
            for (int i = 0; i < adapter.getCount() && !added; i++) {
                // Builds a row from the adapter instead of reading the grid's children, so
                // products below the visible part of the grid can still be found. The inner loop
                // stops at the first matching row.
                View row = adapter.getView(i, null, grid);
                if (texts(row).contains(productsAndQuantities[p])) {
                    type(row, R.id.integer_number1, String.valueOf(productsAndQuantities[p + 1]));
                    tap(row, R.id.btnAdd);
                    added = true;
                }
            }
            // Fails with the product's name when no row in the grid contains it.
            assertTrue(productsAndQuantities[p] + " not listed", added);
        }
    }

    /** The rows a RecyclerView on the screen shows, laid out. */
    protected static List<View> rows(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        // A 4000-pixel exact height lays out many rows at once, but only rows that fit in that
        // height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

}
