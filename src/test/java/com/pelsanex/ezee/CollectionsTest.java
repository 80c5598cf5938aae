/*
 * Tests the BDA collections flow: they log in as the seeded BDA, open Print Receipt, take plain or
 * retailer payments, and check both the payment the test server recorded and the text the paired
 * Bluetooth printer's socket received. Before each test a bonded device with the printer name from
 * Constants is registered and the Bluetooth permission granted, so the app can find a printer;
 * after each test, and after each read of printed output, threads running Utility's nested classes
 * are interrupted. Retailers and their orders are made directly through the server's REST routes
 * by post, under shop names kept unique by shop(), so the retailer picker finds exactly one match.
 */
package com.pelsanex.ezee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.modules.bda_print_app.Due_ofretailer;
import com.pelsanex.ezee.modules.bda_print_app.Plain_Print_Screen;
import com.pelsanex.ezee.modules.bda_print_app.Print_Screen;
import com.pelsanex.ezee.pojo.BdaRetailersPojo;
import com.pelsanex.ezee.util.Constants;
import com.pelsanex.ezee.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

/** BDA collections (Print Receipt) and the receipts they send to the Bluetooth printer. */
public class CollectionsTest extends AppTestBase {

    /**
     * Counter added to shop names and mobile numbers so two made in the same millisecond still
     * differ; both share it and it is never reset.
     */
    private static int created;
    /**
     * The paired device whose socket output printed() reads.
     */
    private BluetoothDevice printer;

    @Before
    public void pairThePrinter() {
        // The permission is granted before the device is bonded so the app's Bluetooth calls are
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName(Constants.BLUETOOTH_CODE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
    }

    @After
    public void stopPrinterListeners() {
        // Utility's listener polls until the socket's stream fails, which the stand-in's never does.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Any thread with a frame from a nested or anonymous Utility class, a class name
            // starting "Utility$", is interrupted once, then the next thread is checked.
            for (StackTraceElement f : t.getStackTrace()) {
                if (f.getClassName().startsWith(Utility.class.getName() + "$")) {
                    t.interrupt();
                    break;
                }
            }
        }
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void aPlainReceiptIsPostedAndPrinted() throws Exception {
        View root = bdaAtPrintReceipt().getView();
        // plainPrint switches the Print Receipt screen to the plain receipt form, where shop,
        // mobile and amount are typed in.
        tap(root, R.id.plainPrint);
        type(root, R.id.editText_mobile, "9811111111");
        type(root, R.id.editText_shop_name, "Corner Shop");
        type(root, R.id.editText_paidamount, "250");
        type(root, R.id.editText_remark, "weekly cash");
        // The day is taken before Update so it matches the date in the invoice id.
        String day = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        tap(root, R.id.update);
        tap(root, R.id.printbtn);

        // The server stores the amount with two decimals, while the receipt prints it as typed,
        // 250.
        JSONObject stored = lastPayment();
        assertEquals("plain", stored.getString("kind"));
        assertEquals("250.00", stored.getString("amount"));
        assertEquals("40000-12", stored.getString("bda_number"));
        // The invoice id is "Ezee", the day as ddMMyyyy, then six digits; 40000-12 is the seeded
        // BDA's agent code.
        assertTrue(stored.getString("invoiceid"), stored.getString("invoiceid").matches("Ezee" + day.replace("/", "") + "\\d{6}"));
        String receipt = printed();
        assertTrue(receipt, receipt.contains("Receipt Date : " + day));
        assertTrue(receipt, receipt.contains("Receipt No : " + stored.getString("invoiceid") + " \n"));
        assertTrue(receipt, receipt.contains("Agent Code : 40000-12 \n"));
        assertTrue(receipt, receipt.contains("Shop Name  : Corner Shop \n"));
        assertTrue(receipt, receipt.contains("Contact  : 9811111111 \n"));
        assertTrue(receipt, receipt.contains("Paid Amount: 250 \n"));
        assertTrue(receipt, receipt.contains("Remark: weekly cash \n"));
    }

    @Test
    public void aRetailersDueIsPaidAndPrintedAndTheNextLookUpShowsTheLowerDue() throws Exception {
        String shop = shop();
        newRetailer(shop, order("109", "3", "111", "2"));   // 3 x 17 + 2 x 26 = 103
        Fragment list = bdaAtPrintReceipt();
        pick(list, shop);

        // The Orders tab shows the picked shop and its due orders; viewProduct opens a dialog
        // listing each product with its quantity.
        View orders = tab(list, "Orders", Due_ofretailer.class).getView();
        assertTrue(texts(orders).contains("Shop Name :- " + shop));
        rowOf(orders, R.id.due_order_list, 0).findViewById(R.id.viewProduct).performClick();
        ListView products = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view_product);
        assertEquals(Arrays.asList("Salted Chips 50g", "Qty : 3"), rowTexts(products, 0));
        assertEquals(Arrays.asList("Glucose Biscuits 200g", "Qty : 2"), rowTexts(products, 1));

        View print = tab(list, "Print", Print_Screen.class).getView();
        // The Print tab's due is the order's sum, 103.00.
        assertEquals("103.00", text(print, R.id.editText_dueamount));
        type(print, R.id.editText_paidamount, "150");   // more than is due: the server refuses it
        tap(print, R.id.update);
        // The server's refusal shows in a dialog as numbered messages; the due stays 103.00 and
        // printing stays disabled.
        assertEquals("1. Paid amount 150.00 is more than the due amount 103.00.\n", dialogText());
        assertEquals("103.00", text(print, R.id.editText_dueamount));
        assertFalse(print.findViewById(R.id.printbtn).isEnabled());
        type(print, R.id.editText_paidamount, "40");
        type(print, R.id.editText_remark, "part");
        tap(print, R.id.update);
        // A payment of 40 leaves 103 - 40 = 63.00; the receipt prints the due as 63.0, with one
        // decimal, while Grand Total keeps two.
        assertEquals("63.00", text(print, R.id.editText_dueamount));
        tap(print, R.id.printbtn);

        assertEquals("retailer", lastPayment().getString("kind"));
        String today = new SimpleDateFormat("ddMMyyyy").format(new Date());
        assertTrue(lastPayment().getString("invoiceid").matches("Ezee" + today + "\\d{6}"));
        String receipt = printed();
        assertTrue(receipt, receipt.contains("Shop Name  : " + shop + " \n"));
        assertTrue(receipt, receipt.contains("Grand Total: 103.00 \n"));
        assertTrue(receipt, receipt.contains("Due Amount : 63.0\n"));
        assertTrue(receipt, receipt.contains("Paid Amount: 40 \n"));

        // Picking the same shop again reloads its due, which now reflects the payment.
        pick(list, shop);
        assertEquals("63.00", text(tab(list, "Print", Print_Screen.class).getView(), R.id.editText_dueamount));
    }

    @Test
    public void aPlainPrintTabTakesCashAndThenACheque() throws Exception {
        String shop = shop();
        newRetailer(shop, order("109", "2"));
        Fragment list = bdaAtPrintReceipt();
        pick(list, shop);
        // With a retailer picked, the Plain-Print tab still takes a typed payment, posted as Cash
        // while the cheque box is unchecked.
        View plain = tab(list, "Plain-Print", Plain_Print_Screen.class).getView();
        type(plain, R.id.editText_mobile, "9822222222");
        type(plain, R.id.editText_shop_name, shop);
        type(plain, R.id.editText_paidamount, "75");
        tap(plain, R.id.update);
        assertEquals("Cash", lastPayment().getString("payment_type"));
        String today = new SimpleDateFormat("ddMMyyyy").format(new Date());
        assertTrue(lastPayment().getString("invoiceid").matches("Ezee" + today + "\\d{6}"));
        tap(plain, R.id.printbtn);
        assertTrue(printed().contains("Paid Amount: 75 \n"));

        ((CheckBox) plain.findViewById(R.id.check)).setChecked(true);
        // With the cheque box checked, the number and date are sent too, and the next payment is
        // posted as Cheque with amount 80.00.
        type(plain, R.id.checkno, "004512");
        type(plain, R.id.checkdate, "20/12/2026");
        type(plain, R.id.editText_paidamount, "80");
        tap(plain, R.id.update);
        JSONObject cheque = lastPayment();
        assertEquals(Arrays.asList("Cheque", "004512", "80.00"), Arrays.asList(cheque.getString("payment_type"),
                cheque.getString("check_number"), cheque.getString("amount")));
    }

    @Test
    public void eachDueOrderIsPaidFromItsDetailsAndPrintsItsOwnReceipt() throws Exception {
        String shop = shop();
        String[] ids = newRetailer(shop, order("109", "3"), order("111", "2"));   // 51.00 and 52.00
        Fragment list = bdaAtPrintReceipt();
        pick(list, shop);
        View orders = tab(list, "Orders", Due_ofretailer.class).getView();

        // Paying 20 of the first order's 51.00 leaves 31.0; receipts number an order as 100000000
        // plus its id, as increment computes.
        String first = payFromDetails(orders, 0, "20");
        assertEquals(ids[0], lastPayment().getString("order_id"));
        assertEquals("20.00", lastPayment().getString("amount"));
        assertTrue(first, first.contains("Receipt No : " + increment(ids[0]) + " \n"));
        assertTrue(first, first.contains("Total Amount: 51.00 \n"));
        assertTrue(first, first.contains("Paid Amount: 20 \n"));
        assertTrue(first, first.contains("Current Balance: 31.0 \n"));

        ShadowBluetoothDevice.reset();   // the printer's next connection
        // The second order's 52.00 less 12 leaves 40.0, and the payment carries the second order
        // id.
        String second = payFromDetails(orders, 1, "12");
        assertEquals(ids[1], lastPayment().getString("order_id"));
        assertTrue(second, second.contains("Receipt No : " + increment(ids[1]) + " \n"));
        assertTrue(second, second.contains("Total Amount: 52.00 \n"));
        assertTrue(second, second.contains("Paid Amount: 12 \n"));
        assertTrue(second, second.contains("Current Balance: 40.0 \n"));
    }

    @Test
    public void thePrintTabListsEveryOrderAndTheOrdersTabSplitsDueFromPaid() throws Exception {
        String shop = shop();
        String[] ids = newRetailer(shop, order("109", "1"), order("111", "1"));   // 17.00 and 26.00
        // The first order is paid in full straight through the payment route before the screen
        // loads, so it shows as paid and the second as due.
        post("api/bda/payment/" + ids[0], new JSONObject().put("grand_total", "17.00").put("prev_dep_amount", "0")
                .put("dep_amount", "17"));
        Fragment list = bdaAtPrintReceipt();
        pick(list, shop);

        List<String> print = texts(tab(list, "Print", Print_Screen.class).getView());
        assertTrue(print.toString(), print.containsAll(Arrays.asList(
                "Order Id:- " + increment(ids[0]), " paid", "Order Id:- " + increment(ids[1]), " due")));
        View orders = tab(list, "Orders", Due_ofretailer.class).getView();
        // The Orders tab's due list holds only the unpaid order, and the paid one appears under
        // Paid orders with the ":- paid" status.
        assertEquals(1, ((RecyclerView) orders.findViewById(R.id.due_order_list)).getAdapter().getItemCount());
        assertTrue(texts(rowOf(orders, R.id.due_order_list, 0)).contains("Order Id :- " + increment(ids[1])));
        assertTrue(texts(orders).contains("Paid orders"));
        List<String> paid = texts(rowOf(orders, R.id.paid_order_list, 0));
        assertTrue(paid.toString(), paid.containsAll(Arrays.asList("Order Id:- " + increment(ids[0]), ":- paid")));
    }

    @Test
    public void paidOrderRowsScrolledIntoViewShowOnlyTheirOwnOrder() throws Exception {
        String shop = shop();
        String[] ids = newRetailer(shop, order("109", "1"), order("109", "1"), order("109", "1"),
                order("109", "1"), order("109", "1"), order("109", "1"));
        // All six orders are paid before the screen loads, so only the paid list holds rows.
        for (String id : ids) {
            post("api/bda/payment/" + id, new JSONObject().put("grand_total", "17.00").put("prev_dep_amount", "0")
                    .put("dep_amount", "17"));
        }
        Fragment list = bdaAtPrintReceipt();
        pick(list, shop);
        RecyclerView rows = (RecyclerView) tab(list, "Orders", Due_ofretailer.class).getView().findViewById(R.id.paid_order_list);
        // At 100 pixels high the list shows few rows; 40 scrolls of 50 pixels move 2000 pixels,
        // well past six rows, so the visible rows have been rebound, and each must show an order
        // id and the paid status.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 100);
        for (int i = 0; i < 40; i++) {
            rows.scrollBy(0, 50);   // a finger's scroll: the rows that leave are bound again to the ones that come
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue(texts(rows.getChildAt(i)).toString(), text(rows.getChildAt(i), R.id.orderID).matches("Order Id:- \\d+")
                    && text(rows.getChildAt(i), R.id.status).equals(":- paid"));
        }
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void anEmptyOrZeroAmountIsRefusedAndNothingIsPostedOrPrintable() throws Exception {
        View root = bdaAtPrintReceipt().getView();
        tap(root, R.id.plainPrint);
        type(root, R.id.editText_mobile, "9833333333");
        type(root, R.id.editText_shop_name, "Lane Shop");
        // The payment count is read before the taps, so the check at the end shows nothing was
        // posted.
        int before = server.payments().length();

        // An empty amount sets one error on the field, then zero sets another; neither posts, and
        // printing stays disabled.
        tap(root, R.id.update);
        assertEquals("Please enter Paid Amount", ((EditText) root.findViewById(R.id.editText_paidamount)).getError());
        type(root, R.id.editText_paidamount, "0");
        tap(root, R.id.update);
        assertEquals("Paid Amount cannot be zero", ((EditText) root.findViewById(R.id.editText_paidamount)).getError());

        assertEquals(before, server.payments().length());
        assertFalse(root.findViewById(R.id.printbtn).isEnabled());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in as the seeded BDA through the drawer and opens Print Receipt. */
    private static Fragment bdaAtPrintReceipt() {
        // The drawer's BDA entry opens a login screen; after login the drawer offers Print
        // Receipt, whose screen is returned.
        HomeActivity home = startApp();
        tapDrawer(home, "BDA");
        View login = screen(home).getView();
        type(login, R.id.txtEmailMobile, "9800000001");
        type(login, R.id.txtPassword, "bda123");
        tap(login, R.id.btnLogin);
        tapDrawer(home, "Print Receipt");
        return screen(home);
    }

    /** Types the shop name into the retailer picker and taps the one suggestion. */
    private static void pick(Fragment list, String shop) {
        // Focus comes first, then the shop name; waitFor polls until the suggestions hold exactly
        // one retailer with that shop name.
        AutoCompleteTextView picker = (AutoCompleteTextView) list.getView().findViewById(R.id.spnrretailerlist);
        picker.requestFocus();
        picker.setText(shop);
        waitFor(() -> picker.getAdapter().getCount() == 1
                && shop.equals(((BdaRetailersPojo) picker.getAdapter().getItem(0)).getShopname()));
        picker.showDropDown();
        // The dropdown's ListView is read from the AutoCompleteTextView's private mPopup field,
        // and its first row is clicked with a freshly built view.
        ListView rows = ((ListPopupWindow) ReflectionHelpers.getField(picker, "mPopup")).getListView();
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // Laid out so the tabs shown for the picked retailer exist before tab searches them.
        layOut(list);
    }

    /** Taps the tab with that title and returns the page that shows that screen, laid out. */
    private static Fragment tab(Fragment list, String title, Class<? extends Fragment> type) {
        // The tab strip is laid out before the search so its title views exist, and again after
        // the tap so the page is attached; if several added pages match the type, the last one
        // listed is returned.
        layOut(list);
        tapText(list.getView().findViewById(R.id.tabsforprint), title);
        layOut(list);
        Fragment found = null;
        for (Fragment f : list.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                found = f;
            }
        }
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " page");
        }
        return found;
    }

    private static boolean tapText(View v, String text) {
        // Depth-first search for a TextView whose text equals the title; a view whose click is not
        // handled lets the search go on.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tapText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void layOut(Fragment list) {
        // The whole window is measured and laid out at a fixed 480 by 1600 so the fragment's views
        // get sizes and lists create rows.
        View decor = list.getActivity().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);
        settle();
    }

    private static View rowOf(View page, int listId, int position) {
        RecyclerView rows = (RecyclerView) page.findViewById(listId);
        // Scrolling to the position, then measuring and laying out, makes the list bind a holder
        // for it; a position still not bound fails the test.
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(position);
        if (row == null) {
            throw new AssertionError("no row " + position);
        }
        return row.itemView;
    }

    private static List<String> rowTexts(ListView list, int position) {
        // Builds a fresh row view for that position, with nothing to reuse.
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** Opens a due order's details, types the amount, taps Print, and returns what the printer got. */
    private String payFromDetails(View orders, int position, String amount) throws Exception {
        // viewDetails opens a dialog with its own amount field and Print button; the amount is set
        // on that field directly.
        rowOf(orders, R.id.due_order_list, position).findViewById(R.id.viewDetails).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_paidamount)).setText(amount);
        dialog.findViewById(R.id.printbtn).performClick();
        settle();
        return printed();
    }

    /** What the paired printer's socket has received since it was opened. */
    private String printed() throws Exception {
        // A socket for the same service record exposes, through its shadow, the bytes the app
        // wrote; everything available now is read.
        InputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"))).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        // Once read, the printer listeners are stopped, then the bytes are decoded as UTF-8.
        stopPrinterListeners();
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static JSONObject lastPayment() throws Exception {
        // The payment the server recorded last; an empty array makes getJSONObject throw.
        JSONArray all = server.payments();
        return all.getJSONObject(all.length() - 1);
    }

    private static String shop() {
        // For example "Shop " + the current millis + "-3" on the third use of the counter.
        return "Shop " + System.currentTimeMillis() + "-" + ++created;
    }

    private static String increment(String orderId) {
        // For example order id "12" gives "100000012".
        return String.valueOf(100000000 + Integer.parseInt(orderId));
    }

    private static JSONArray order(String... productAndQty) throws Exception {
        // Arguments alternate item id and quantity, so ("109", "3", "111", "2") gives two items;
        // an odd count throws on the missing quantity.
        JSONArray items = new JSONArray();
        for (int i = 0; i < productAndQty.length; i += 2) {
            items.put(new JSONObject().put("item_id", productAndQty[i]).put("qty", productAndQty[i + 1]));
        }
        return items;
    }

    /** A new retailer of the seeded BDA with these orders, placed through the BDA order route; the order ids. */
    private static String[] newRetailer(String shop, JSONArray... orders) throws Exception {
        // "96" plus eight digits from the time in tens of milliseconds plus the counter, modulo
        // 100000000, so the number stays ten digits.
        String mobile = String.format("96%08d", (System.currentTimeMillis() / 10 + ++created) % 100000000L);
        // The retailer is registered under agent code 40000-12, the seeded BDA's, and given one
        // address that every order uses.
        String id = post("api/rest/customers/register", new JSONObject().put("firstname", "Meena").put("lastname", "Rao")
                .put("username", mobile).put("password", "meena123").put("shop_name", shop).put("bda_number", "40000-12"))
                .getString("entity_id");
        String address = post("api/bda/address", new JSONObject().put("customer_id", id).put("first_name", "Meena")
                .put("last_name", "Rao").put("telephone", mobile).put("street", "3 Station Road").put("pin_code", "411001")
                .put("city", "Pune")).getString("entity_id");
        List<String> ids = new ArrayList<>();
        // One order per array; the ids come back in argument order.
        for (JSONArray items : orders) {
            ids.add(post("api/bda/order", new JSONObject().put("customer_id", id).put("address_id", address)
                    .put("order_items", items)).getString("order_id"));
        }
        return ids.toArray(new String[0]);
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Below 400 the body is read; otherwise the error body goes into the failure; "\\A" makes
        // the scanner read the whole stream as one token, an empty body giving "".
        boolean ok = c.getResponseCode() < 400;
        Scanner s = new Scanner(ok ? c.getInputStream() : c.getErrorStream(), "UTF-8").useDelimiter("\\A");
        String text = s.hasNext() ? s.next() : "";
        if (!ok) {
            throw new AssertionError(path + ": " + text);
        }
        return new JSONObject(text);
    }
}
