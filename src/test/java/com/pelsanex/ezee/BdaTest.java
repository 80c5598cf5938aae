package com.pelsanex.ezee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.pelsanex.R;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.main.Session;
import com.pelsanex.ezee.modules.AddRetailer;
import com.pelsanex.ezee.modules.Bank_account;
import com.pelsanex.ezee.modules.Bda_login;
import com.pelsanex.ezee.modules.Bda_reporter;
import com.pelsanex.ezee.modules.Bdaretailerregistration;
import com.pelsanex.ezee.modules.HomeCategory;
import com.pelsanex.ezee.modules.My_Details;
import com.pelsanex.ezee.modules.OnBehalfOff;
import com.pelsanex.ezee.modules.Personal_details;
import com.pelsanex.ezee.modules.bda_register;
import com.pelsanex.ezee.pojo.BdaRetailersPojo;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class BdaTest extends AppTestBase {

    private static final List<String> BDA_MENU = Arrays.asList("Home", "My Account", "BDA Report",
            "About Us", "Contact Us", "Offers", "Express Delivery", "Print Receipt", "Magazine",
            "Retailer Registration", "Logout");

    @Test
    public void aBdaLogsInFromTheDrawerAndIsLoggedInAgainAtTheNextStart() {
        HomeActivity home = startApp();
        tapDrawer(home, "BDA");
        assertTrue(screen(home) instanceof Bda_login);
        View form = screen(home).getView();
        type(form, R.id.txtEmailMobile, "9800000001");
        type(form, R.id.txtPassword, "wrong1");
        tap(form, R.id.btnLogin);
        assertEquals("Incorrect userID and password", dialogText());

        type(form, R.id.txtPassword, "bda123");
        tap(form, R.id.checkb);
        tap(form, R.id.btnLogin);
        assertEquals(BDA_MENU, drawerItems(home));
        assertEquals("Asha", home.txtusername.getText().toString());

        // the next start: a new process, so an empty session, but the saved preferences
        ((EzeeApp) RuntimeEnvironment.getApplication()).session = new Session();
        home = startApp();
        assertEquals(BDA_MENU, drawerItems(home));
        assertEquals("Asha", home.txtusername.getText().toString());
        tapDrawer(home, "My Account");
        assertTrue(screen(home) instanceof My_Details);
        View account = screen(home).getView();
        assertEquals("asha.bda@example.com", text(account, R.id.edt_email));
        assertEquals("9800000001", text(account, R.id.txtOwnerNo));
        String stored = home.getSharedPreferences("encrypt_details", Context.MODE_PRIVATE).getString("encrypt_password", "");
        assertTrue(stored, stored.length() > 0 && !stored.contains("bda123"));

        // the next start after the password was changed elsewhere: the stored login is refused
        home.getSharedPreferences("encrypt_details", Context.MODE_PRIVATE).edit()
                .putString("encrypt_password", Utility.encrypt("changed1")).commit();
        ((EzeeApp) RuntimeEnvironment.getApplication()).session = new Session();
        startApp();
        assertEquals("Incorrect userID and password", dialogText());
        assertFalse(((EzeeApp) RuntimeEnvironment.getApplication()).session.isLoggedin());
    }

    @Test
    public void aBdaRegistersWithBothTabsAndTheChosenAccountTypeIsSent() {
        HomeActivity home = startApp();
        tapDrawer(home, "BDA");
        tap(screen(home).getView(), R.id.txtCreateAccount);
        assertTrue(screen(home) instanceof bda_register);
        String mobile = freshMobile();
        View personal = page(home, Personal_details.class);
        fillPersonalDetails(personal, mobile);
        String email = "meera.j" + mobile + "@mail.pune-2.co.in";   // a domain of several levels, a digit and a hyphen
        type(personal, R.id.txtBdaEmail, email);
        View bank = page(home, Bank_account.class);
        fillBankAccount(bank, "12345678901");
        ((Spinner) bank.findViewById(R.id.spnrAccountType)).setSelection(1);
        settle();
        tap(bank, R.id.btnLogin);

        assertEquals("Registered Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(home) instanceof Bda_login);
        JSONObject bda = bdaWithMobile(mobile);
        assertEquals("Meera Joshi", bda.optString("bda_name"));
        assertEquals(email, bda.optString("bda_email"));
        assertEquals("State Bank", bda.optString("bda_bank_name"));
        assertEquals("Current", bda.optString("bda_account_type"));

        View login = screen(home).getView();
        type(login, R.id.txtEmailMobile, email);
        type(login, R.id.txtPassword, "secret1");
        tap(login, R.id.btnLogin);
        assertEquals(BDA_MENU, drawerItems(home));
    }

    @Test
    public void aBdaWhoGoesBackWhileTheRegistrationIsSentIsStillRegistered() {
        HomeActivity home = startApp();
        tapDrawer(home, "BDA");
        tap(screen(home).getView(), R.id.txtCreateAccount);
        String mobile = freshMobile();
        fillPersonalDetails(page(home, Personal_details.class), mobile);
        View bank = page(home, Bank_account.class);
        fillBankAccount(bank, "12345678901");
        bank.findViewById(R.id.btnLogin).performClick();
        ShadowDialog.getLatestDialog().cancel();   // Back closes the progress dialog,
        back(home);                                // then leaves the form before the reply

        assertEquals("Registered Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(home) instanceof Bda_login);
        assertEquals("Meera Joshi", bdaWithMobile(mobile).optString("bda_name"));
    }

    @Test
    public void aShortAccountNumberIsMarkedAndNothingIsSent() {
        HomeActivity home = startApp();
        tapDrawer(home, "BDA");
        tap(screen(home).getView(), R.id.txtCreateAccount);
        String mobile = freshMobile();
        fillPersonalDetails(page(home, Personal_details.class), mobile);
        View bank = page(home, Bank_account.class);
        fillBankAccount(bank, "1234567890");
        tap(bank, R.id.btnLogin);

        assertEquals("Please Enter Valid Account Number",
                String.valueOf(((EditText) bank.findViewById(R.id.txtBankAccountNo)).getError()));
        assertTrue(screen(home) instanceof bda_register);
        assertEquals(null, bdaWithMobile(mobile));
    }

    @Test
    public void aBdaRegistersARetailerWhoThenBelongsToThatBda() {
        HomeActivity home = loggedInBda("9800000001", "bda123");
        phoneAt(18.52, 73.85);
        tapDrawer(home, "Retailer Registration");
        assertTrue(screen(home) instanceof Bdaretailerregistration);
        String mobile = freshMobile();
        fillRetailerForm(screen(home).getView(), mobile, "40000-12", "411001");
        tap(screen(home).getView(), R.id.btnSubmit);

        assertEquals("Registered Successfully", dialogText());
        assertTrue(screen(home) instanceof HomeCategory);
        JSONObject retailer = retailerWithMobile(mobile);
        assertEquals("40000-12", retailer.optString("bda_number"));
        assertEquals("18.52 , 73.85", retailer.optString("user_location"));
        assertEquals("Shop " + mobile + ",\nNear the market,\nPune,\n411001", retailer.optString("shop_address"));
    }

    @Test
    public void anEmptyAddressLineAnUnknownBdaNumberOrPincodeStopsTheRetailerRegistration() throws Exception {
        HomeActivity home = loggedInBda("9800000001", "bda123");
        phoneAt(18.52, 73.85);
        putInCart(home, "106", 1);
        tap(screen(home).getView(), R.id.linear_footer_checkout);
        tap(screen(home).getView(), R.id.addretailer); // "Add retailer" on the order screen
        assertTrue(screen(home) instanceof Bdaretailerregistration);
        View form = screen(home).getView();
        String mobile = freshMobile();
        fillRetailerForm(form, mobile, "40000-999", "411001");
        type(form, R.id.txtShopAddress1, "");
        tap(form, R.id.btnSubmit);
        assertEquals("Please enter the Address", String.valueOf(((EditText) form.findViewById(R.id.txtShopAddress1)).getError()));
        assertEquals(null, ((EditText) form.findViewById(R.id.txtShopAddress)).getError());

        type(form, R.id.txtShopAddress1, "Near the market");
        tap(form, R.id.btnSubmit);
        assertEquals("Bda no Does Not Exit", dialogText());

        type(form, R.id.txtBDA, "40000-12");
        type(form, R.id.txtShopAddresspincode, "999999");
        tap(form, R.id.btnSubmit);
        assertEquals("Pincode not available. Please contact customer care.", dialogText());
        assertEquals(null, retailerWithMobile(mobile));
    }

    @Test
    public void aBdaOrdersForOneOfItsRetailersFromTheCart() throws Exception {
        String mobile = freshMobile();
        String retailerId = registerRetailer(mobile, "40000-12");
        HomeActivity home = loggedInBda("9800000001", "bda123");
        putInCart(home, "106", 2);
        tap(screen(home).getView(), R.id.linear_footer_checkout);
        assertTrue(screen(home) instanceof OnBehalfOff);

        pickRetailer(home, "Shop " + mobile);
        RecyclerView cards = (RecyclerView) screen(home).getView().findViewById(R.id.myobo_recycler_view);
        View card = firstCard(cards);
        assertTrue(texts(card).toString(), texts(card).get(1).contains("Pune"));
        radio(card).setChecked(true); // the adapter renumbers the radio button's id
        tap(card, R.id.deliveryAdd);

        assertTrue(dialogText(), dialogText().matches("Order \\d+ placed successfully"));
        assertEquals(0, ((EzeeApp) RuntimeEnvironment.getApplication()).arrCart.size());
        JSONObject order = lastOrder();
        assertEquals(retailerId, order.getString("customer_id"));
        assertEquals("106", order.getJSONArray("items").getJSONObject(0).getString("product_id"));
        assertEquals(2, order.getJSONArray("items").getJSONObject(0).getInt("qty"));
        assertEquals(760.0, order.getDouble("grand_total"), 0.001);
    }

    @Test
    public void aCheckedRetailerAddressStaysOnItsOwnCardWhenTheListScrolls() throws Exception {
        String mobile = freshMobile();
        String retailerId = registerRetailer(mobile, "40000-12");
        for (int i = 1; i <= 8; i++) {
            HttpURLUtility.postData(Config.bdacollectionReatailerAddress, new JSONObject().put("customer_id", retailerId)
                    .put("first_name", "Kiran").put("last_name", "More").put("telephone", mobile)
                    .put("street", i + " Depot Lane").put("pin_code", "411001").put("city", "Pune").toString());
        }
        HomeActivity home = loggedInBda("9800000001", "bda123");
        putInCart(home, "106", 1);
        tap(screen(home).getView(), R.id.linear_footer_checkout);
        pickRetailer(home, "Shop " + mobile);
        assertTheCheckFollowsItsAddress((RecyclerView) screen(home).getView().findViewById(R.id.myobo_recycler_view));
    }

    @Test
    public void aBdaWithoutRetailersIsToldSoOnTheOrderScreen() throws Exception {
        String bdaMobile = freshMobile();
        newBda(bdaMobile);
        HomeActivity home = loggedInBda(bdaMobile, "secret1");
        putInCart(home, "106", 1);
        tap(screen(home).getView(), R.id.linear_footer_checkout);
        assertTrue(texts(screen(home).getView()).contains("No retailers found."));
    }

    @Test
    public void aBdaAddsAnAddressForTheChosenRetailer() throws Exception {
        String mobile = freshMobile();
        String retailerId = registerRetailer(mobile, "40000-12");
        HomeActivity home = loggedInBda("9800000001", "bda123");
        putInCart(home, "106", 1);
        tap(screen(home).getView(), R.id.linear_footer_checkout);
        pickRetailer(home, "Shop " + mobile);
        tap(screen(home).getView(), R.id.addAddress);
        assertTrue(screen(home) instanceof AddRetailer);
        View form = screen(home).getView();
        type(form, R.id.txtFirstName, "Kiran");
        type(form, R.id.txtLastName, "More");
        type(form, R.id.telephone, mobile);
        type(form, R.id.street, "2 Depot Lane");
        type(form, R.id.pincode, "400001");
        tap(form, R.id.btnSubmit);

        assertEquals("Address added successfully", dialogText());
        assertTrue(screen(home) instanceof OnBehalfOff);
        JSONArray addresses = server.addresses();
        boolean found = false;
        for (int i = 0; i < addresses.length(); i++) {
            JSONObject a = addresses.getJSONObject(i);
            found |= retailerId.equals(a.getString("customer_id")) && "Mumbai".equals(a.optString("city"));
        }
        assertTrue(addresses.toString(), found);
    }

    @Test
    public void theMonthlyReportShowsTheMonthsTotalAndAnotherMonthIsPicked() throws Exception {
        String bdaMobile = freshMobile();
        String bdaNumber = newBda(bdaMobile);
        String shopMobile = freshMobile();
        order(registerRetailer(shopMobile, bdaNumber), "106", 1);
        HomeActivity home = loggedInBda(bdaMobile, "secret1");
        tapDrawer(home, "BDA Report");
        assertTrue(screen(home) instanceof Bda_reporter);
        View report = screen(home).getView();
        assertEquals("\u20B9380.0", text(report, R.id.report_total_invoice));
        assertEquals("\u20B911.4", text(report, R.id.report_total_bda_comm));
        ExpandableListView list = (ExpandableListView) report.findViewById(R.id.list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());

        tap(report, R.id.datepicker);
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MONTH, -1);
        List<NumberPicker> wheels = numberPickers(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        wheels.get(0).setValue(earlier.get(Calendar.MONTH));
        wheels.get(1).setValue(earlier.get(Calendar.YEAR));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals((earlier.get(Calendar.MONTH) + 1) + "-" + earlier.get(Calendar.YEAR), text(report, R.id.datepicker));
        assertEquals("\u20B90.0", text(report, R.id.report_total_invoice));
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void theCommissionIsThreePercentOfTheOrdersOfTheBdasOwnRetailers() throws Exception {
        String bdaMobile = freshMobile();
        String bdaNumber = newBda(bdaMobile);
        String first = registerRetailer(freshMobile(), bdaNumber);
        order(first, "106", 1);
        order(first, "101", 2);
        registerRetailer(freshMobile(), bdaNumber);
        order(registerRetailer(freshMobile(), "40000-12"), "105", 1);
        HomeActivity home = loggedInBda(bdaMobile, "secret1");
        tapDrawer(home, "BDA Report");
        View report = screen(home).getView();

        assertEquals("\u20B9580.0", text(report, R.id.report_total_invoice));
        assertEquals("\u20B917.4", text(report, R.id.report_total_bda_comm));
        ExpandableListView list = (ExpandableListView) report.findViewById(R.id.list);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        assertEquals(1, rows.getGroupCount());
        assertEquals(Arrays.asList("Commission: \u20B9 11.40", "Commission: \u20B9 6.00"), Arrays.asList(
                text(rows.getChildView(0, 0, false, null, list), R.id.txt_report_commission),
                text(rows.getChildView(0, 1, true, null, list), R.id.txt_report_commission)));
    }

    @Test
    public void aBdaSavesANewNameAndAddressInMyAccount() throws Exception {
        String bdaMobile = freshMobile();
        newBda(bdaMobile);
        HomeActivity home = loggedInBda(bdaMobile, "secret1");
        tapDrawer(home, "My Account");
        View account = screen(home).getView();
        type(account, R.id.edt_ownername, "Meera Deshpande");
        type(account, R.id.edt_address, "9 New Road, Aundh");
        withRouteDown("/api/bda/update", () -> {
            tap(account, R.id.my_btnsave);
            return null;
        });
        assertEquals("Problem Connecting.Please try again", dialogText());
        assertEquals("Meera", home.txtusername.getText().toString());

        tap(account, R.id.my_btnsave);
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Meera Deshpande", home.txtusername.getText().toString());
        JSONObject bda = bdaWithMobile(bdaMobile);
        assertEquals("Meera Deshpande", bda.getString("bda_name"));
        assertEquals("9 New Road, Aundh", bda.getString("bda_address"));
    }

    /** A BDA registered as the app registers one (E8), password secret1; its BDA number. */
    private static String newBda(String mobile) throws Exception {
        JSONObject body = new JSONObject().put("bda_name", "Meera Joshi").put("bda_email", "meera" + mobile + "@example.com")
                .put("bda_mobile_no", mobile).put("bda_address", "8 Station Road").put("bda_pincode", "411001")
                .put("bda_city", "Pune").put("password", "secret1").put("status", "Enabled");
        JSONObject reply = HttpURLUtility.postData(Config.registerUrl, body.toString());
        assertEquals("Register Successfully !!", reply.getString("message"));
        return bdaWithMobile(mobile).getString("bda_number");
    }

    /** An order for that retailer as the app places one for a BDA (E18 address, then E16). */
    private static void order(String retailerId, String productId, int qty) throws Exception {
        JSONObject address = HttpURLUtility.postData(Config.bdacollectionReatailerAddress, new JSONObject()
                .put("customer_id", retailerId).put("first_name", "Kiran").put("last_name", "More")
                .put("telephone", "9000000000").put("street", "1 Main Road").put("pin_code", "411001")
                .put("city", "Pune").toString());
        JSONObject reply = HttpURLUtility.postData(Config.oboOrderApi, new JSONObject().put("customer_id", retailerId)
                .put("address_id", address.getString("entity_id"))
                .put("order_items", new JSONArray().put(new JSONObject().put("item_id", productId).put("qty", "" + qty)))
                .toString());
        assertTrue(reply.toString(), reply.has("increment_id"));
    }

    private static List<NumberPicker> numberPickers(View v) {
        List<NumberPicker> found = new ArrayList<>();
        if (v instanceof NumberPicker) {
            found.add((NumberPicker) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(numberPickers(((ViewGroup) v).getChildAt(i)));
        }
        return found;
    }

    /** A retailer of that BDA, registered as the app registers one; its id. */
    private static String registerRetailer(String mobile, String bdaNumber) throws Exception {
        JSONObject body = new JSONObject().put("website_id", "1").put("group_id", "3").put("bda_number", bdaNumber)
                .put("firstname", "Kiran").put("lastname", "More").put("email", "")
                .put("username", mobile).put("password", "secret1").put("shop_name", "Shop " + mobile)
                .put("shop_category", "Pan Shop").put("shop_address", "Shop " + mobile + ",\nNear the market,\nPune,\n411001");
        assertEquals("200", HttpURLUtility.register(Config.registerUrlRetailer, body.toString()));
        return retailerWithMobile(mobile).getString("entity_id");
    }

    /** Puts a product in the cart as a restored cart line is added (Utility.addToCart). */
    private static void putInCart(HomeActivity home, String productId, int qty) throws Exception {
        JSONObject line = HttpURLUtility.getRequestObject(Config.getProductDetails + productId).put("qty", qty);
        Utility.addToCart(home, new JSONArray().put(line));
        settle();
    }

    /** Types the shop name in OnBehalfOff and picks the one suggestion. */
    private static void pickRetailer(HomeActivity home, String shopName) {
        AutoCompleteTextView box = (AutoCompleteTextView) screen(home).getView().findViewById(R.id.spnrobolist);
        box.requestFocus();
        box.setText(shopName);
        settle();
        waitFor(() -> box.getAdapter().getCount() == 1 && shopName.equals(((BdaRetailersPojo) box.getAdapter().getItem(0)).getShopname()));
        box.showDropDown();
        settle();
        box.setListSelection(0);
        settle();
        box.performCompletion();
        settle();
    }

    private static View firstCard(RecyclerView cards) {
        cards.measure(0, 0);
        cards.layout(0, 0, 480, 1600);
        return cards.getChildAt(0);
    }

    private static JSONObject lastOrder() {
        JSONArray all = server.orders();
        return all.optJSONObject(all.length() - 1);
    }

    private static void fillRetailerForm(View form, String mobile, String bdaNumber, String pincode) {
        type(form, R.id.txtShopName, "Shop " + mobile);
        type(form, R.id.txtOwnerName, "Kiran");
        type(form, R.id.txtLastName, "More");
        type(form, R.id.txtOwnerNo, mobile);
        type(form, R.id.txtShopAddress, "Shop " + mobile);
        type(form, R.id.txtShopAddress1, "Near the market");
        type(form, R.id.txtShopAddress2, "Pune");
        type(form, R.id.txtShopAddresspincode, pincode);
        type(form, R.id.txtBDA, bdaNumber);
        type(form, R.id.txtNewPassword, "secret1");
        type(form, R.id.txtConfirmPassword, "secret1");
    }

    /** Starts the app and logs in through the drawer's BDA screen. */
    private static HomeActivity loggedInBda(String login, String password) {
        HomeActivity home = startApp();
        tapDrawer(home, "BDA");
        View form = screen(home).getView();
        type(form, R.id.txtEmailMobile, login);
        type(form, R.id.txtPassword, password);
        tap(form, R.id.btnLogin);
        assertEquals(BDA_MENU, drawerItems(home));
        return home;
    }

    /** Location allowed and the GPS on with a fix at that place. */
    private static void phoneAt(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static void fillPersonalDetails(View personal, String mobile) {
        type(personal, R.id.txtFullName, "Meera Joshi");
        type(personal, R.id.txtBdaConatctNo, mobile);
        type(personal, R.id.txtBdaEmail, "meera" + mobile + "@example.com");
        type(personal, R.id.txtBdaAddress, "8 Station Road");
        type(personal, R.id.txtBdaAddressLine, "Camp");
        type(personal, R.id.txtBdaPinCode, "411001");
        type(personal, R.id.txtBdaCity, "Pune");
        type(personal, R.id.txtBdaPanCardNo, "ABCDE1234F");
        type(personal, R.id.txtbda_id_proof, "Aadhaar");
        type(personal, R.id.txtbda_id_proofno, "123412341234");
    }

    private static void fillBankAccount(View bank, String accountNo) {
        type(bank, R.id.txtBankAccountNo, accountNo);
        type(bank, R.id.txtBankName, "State Bank");
        type(bank, R.id.txtIFSCNo, "SBIN0000001");
        type(bank, R.id.txtBdaPassword, "secret1");
        type(bank, R.id.txtBdaConfirmPassword, "secret1");
    }

    /** The view of one page of the BDA registration pager. */
    private static View page(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment f : screen(home).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
