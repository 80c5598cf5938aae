/*
 * Walks through the retailer account against the test server: registration with a GPS-filled
 * address and a shop photo, sign in with and without "remember me", automatic sign in at a new
 * start, forgot password, editing My Account, the legal pages and logout. A shadow geocoder and a
 * `@Before` GPS fix give registration a known address. `restartProcess` drops the in-memory
 * session and cart but keeps the preferences, which simulates a new process. The `call` and
 * `registerDirect` helpers set up server data over plain HTTP, bypassing the app's screens. The
 * tests check the session, the cart, the drawer menu and the stored preferences after each flow.
 */
package com.pelsanex.ezee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.main.Session;
import com.pelsanex.ezee.modules.Bda_login;
import com.pelsanex.ezee.modules.CartList;
import com.pelsanex.ezee.modules.Forgot_Password;
import com.pelsanex.ezee.modules.HomeCategory;
import com.pelsanex.ezee.modules.Legal_Policy;
import com.pelsanex.ezee.modules.My_Details;
import com.pelsanex.ezee.modules.Retailer_Login;
import com.pelsanex.ezee.modules.Retailer_Registration;
import com.pelsanex.ezee.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Retailer account: register, sign in and stay signed in, forgot password, My Account, legal pages, log out. */
@Config(shadows = RetailerAccountTest.ShopGeocoder.class)
public class RetailerAccountTest extends AppTestBase {

    /** The phone's geocoder: the street address of the GPS fix. */
    @Implements(Geocoder.class)
    public static class ShopGeocoder {
        /**
         * Ignores the coordinates and the maximum and always returns one fixed address, so the
         * registration form's address and pincode fields are predictable.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.getDefault());
            a.setAddressLine(0, "12 MG Road");
            a.setAddressLine(1, "Camp");
            a.setLocality("Pune");
            a.setAdminArea("Maharashtra");
            a.setCountryName("India");
            a.setPostalCode("411001");
            return Collections.singletonList(a);
        }
    }

    /**
     * The guest drawer and the signed-in retailer drawer, in the exact order the drawer lists
     * them; tests compare the whole lists.
     */
    private static final List<String> GUEST_MENU = Arrays.asList("Register", "Sign In", "Home", "About Us",
            "Contact Us", "Offers", "Express Delivery", "Ezee Pay", "Magazine", "BDA");
    private static final List<String> RETAILER_MENU = Arrays.asList("Home", "My Account", "My Orders", "About Us",
            "Contact Us", "Offers", "Express Delivery", "Ezee Pay", "Magazine", "Address", "Return", "Logout");

    /** The GPS is on and has a fix in Pune. */
    @Before
    public void gpsOn() {
        // Grants fine location, enables the GPS provider and sets a last known fix timestamped
        // now, before every test.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    // ------------------------------------------------------------------ J19 registration

    @Test
    public void registerFromTheGuestDrawerWithAShopPhotoThenLoggedIn() throws Exception {
        HomeActivity home = startApp();
        tapDrawer(home, "Register");
        Retailer_Registration registration = (Retailer_Registration) screen(home);
        View form = registration.getView();
        // the GPS fix and the geocoder filled the address and pincode
        assertEquals("12 MG Road,Camp", text(form, R.id.txtShopAddress1));
        assertEquals("Pune,Maharashtra,India", text(form, R.id.txtShopAddress2));
        assertEquals("411001", text(form, R.id.txtShopAddresspincode));

        tap(form, R.id.btnTakePhoto);
        // Taking a photo must start the camera for a result; the intent is captured here so that a
        // result can be delivered back to it.
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The camera's thumbnail goes back in the "data" extra, as the image capture action
        // returns it.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The photo is expected as the first child view of rltLayout.
        ImageView shown = (ImageView) ((ViewGroup) form.findViewById(R.id.rltLayout)).getChildAt(0);
        assertEquals(photo, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        String mobile = freshMobile();
        fillForm(form, mobile);
        tap(form, R.id.btnSubmit);

        JSONObject saved = retailerWithMobile(mobile);
        assertEquals("Meena Stores", saved.getString("shop_name"));
        // The saved address joins the typed shop address, both GPS lines and the pincode with
        // ",\n", so the pincode is the last part.
        assertEquals("Shop 4,\n12 MG Road,Camp,\nPune,Maharashtra,India,\n411001", saved.getString("shop_address"));
        // The saved location is the fix's latitude and longitude separated by " , ".
        assertEquals("18.52 , 73.85", saved.getString("user_location"));
        assertEquals("Registered Successfully", dialogText());
        // logged in through E1 and the signed E2 (CommonsHttpOAuthConsumer): the token named this customer
        assertEquals(saved.getString("entity_id"), session().getUserid());
        assertEquals("411001", session().getPostcode());
        assertEquals(RETAILER_MENU, drawerItems(home));
        assertEquals("Meena Joshi", text(home.getWindow().getDecorView(), R.id.txtusername));
        assertTrue(screen(home) instanceof HomeCategory);
    }

    @Test
    public void registrationStopsAtAnEmptyFieldAnUnknownBdaAnUnservedPincodeAndATakenMobile() throws Exception {
        HomeActivity home = startApp();
        tapDrawer(home, "Register");
        View form = screen(home).getView();
        // The retailer count is taken first so that later steps can prove that no rejected submit
        // created a record.
        int before = server.retailers().length();

        fillForm(form, freshMobile());
        type(form, R.id.txtShopName, "");
        tap(form, R.id.btnSubmit);
        // An empty shop name is reported as an error on the field itself, not in a dialog.
        assertEquals("Please enter Shopname", ((EditText) form.findViewById(R.id.txtShopName)).getError().toString());

        type(form, R.id.txtShopName, "Meena Stores");
        // A BDA number the server does not know stops the submit with a dialog.
        type(form, R.id.txtBDA, "40000-999");
        tap(form, R.id.btnSubmit);
        assertEquals("Bda no Does Not Exit", dialogText());

        // The BDA field is cleared again, so only the unserved pincode 999999 can stop this
        // submit.
        type(form, R.id.txtBDA, "");
        type(form, R.id.txtShopAddresspincode, "999999");
        tap(form, R.id.btnSubmit);
        assertEquals("Pincode not available. Please contact customer care.", dialogText());
        assertEquals(before, server.retailers().length());

        type(form, R.id.txtShopAddresspincode, "411001");
        // This mobile number already belongs to a registered retailer, the same one the
        // wrong-password test signs in as.
        type(form, R.id.txtOwnerNo, "9800000000");
        tap(form, R.id.btnSubmit);
        assertEquals("1. Mobile number already exists\n", dialogText());
        assertEquals(before, server.retailers().length());
        assertFalse(session().isLoggedin());
    }

    // ------------------------------------------------------------------ J20 login

    @Test
    public void signInFromTheGuestDrawerBringsBackTheSavedCartAndTheRetailerMenu() throws Exception {
        String mobile = freshMobile();
        String id = registerDirect(mobile, "asha12", "411002");
        // Two items are put into the customer's cart on the server before sign in; signing in must
        // bring them back.
        call("POST", "api/cart/add", new JSONObject().put("product_id", "105").put("quantity", "2").put("customer_id", id));
        call("POST", "api/cart/add", new JSONObject().put("product_id", "111").put("quantity", "1").put("customer_id", id));

        HomeActivity home = startApp();
        signIn(home, mobile, "asha12", false);

        assertEquals(RETAILER_MENU, drawerItems(home));
        assertEquals("Kavita Rao", text(home.getWindow().getDecorView(), R.id.txtusername));
        // the signed profile call (E2) named this customer; the postcode is the shop address's last part
        assertEquals(id, session().getUserid());
        // The shop address was registered ending in "\n411002", and the session's postcode is that
        // last part.
        assertEquals("411002", session().getPostcode());
        assertEquals("reatiler_login", session().getLogin_type());
        // The restored cart keeps the server's order and quantities: product 105 first, with
        // quantity 2.
        assertEquals(2, app().arrCart.size());
        assertEquals(105, app().arrCart.get(0).productId);
        assertEquals(2, app().arrCart.get(0).qty);
        assertTrue(screen(home) instanceof HomeCategory);
        // Back from the home screen after sign in must not land on the cart.
        back(home);
        assertFalse(screen(home) instanceof CartList);
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheGuestStays() {
        HomeActivity home = startApp();
        signIn(home, "9800000000", "not-ravi", false);
        assertEquals("Incorrect userID and password", dialogText());
        assertFalse(session().isLoggedin());
        assertEquals(GUEST_MENU, drawerItems(home));
        assertTrue(screen(home) instanceof Retailer_Login);
    }

    @Test
    public void signingInAtCheckoutGoesBackToTheCart() throws Exception {
        String mobile = freshMobile();
        registerDirect(mobile, "asha12", "411001");
        HomeActivity home = startApp();
        // The product is read from the server and given a qty of 1 before it is added to the
        // guest's cart.
        JSONObject rice = new JSONObject(call("GET", "api/product/105", null)).put("qty", 1);
        Utility.addToCart(home, new JSONArray().put(rice));
        settle();
        assertTrue(screen(home) instanceof CartList);
        // Checking out as a guest sends the user to the retailer login rather than to checkout.
        tap(screen(home).getView(), R.id.linear_footer_checkout);
        assertTrue(screen(home) instanceof Retailer_Login);

        View login = screen(home).getView();
        type(login, R.id.txtEmailMobile, mobile);
        type(login, R.id.txtPassword, "asha12");
        tap(login, R.id.btnLogin);
        assertTrue(session().isLoggedin());
        // After a login that started at checkout, the app returns to the cart, and the guest's
        // item is still there.
        assertTrue(screen(home) instanceof CartList);
        assertEquals(1, app().arrCart.size());
    }

    // ------------------------------------------------------------------ J1 stay logged in

    @Test
    public void rememberMeLogsInAgainAtTheNextStart() throws Exception {
        String mobile = freshMobile();
        registerDirect(mobile, "asha12", "560001");
        signIn(startApp(), mobile, "asha12", true);
        assertTrue(session().isLoggedin());
        String stored = app().getSharedPreferences("encrypt_details", Context.MODE_PRIVATE).getString("encrypt_password", "");
        // The stored password must be non-empty and must not contain the plain password.
        assertTrue(stored, stored.length() > 0 && !stored.contains("asha12"));

        // Only memory is reset, so the next start has to sign in again from the stored login.
        restartProcess();
        HomeActivity next = startApp();
        assertEquals(RETAILER_MENU, drawerItems(next));
        assertEquals("Kavita Rao", text(next.getWindow().getDecorView(), R.id.txtusername));
        assertEquals(mobile, session().getMobilenumber());
        assertEquals("560001", session().getPostcode());
    }

    @Test
    public void aSignInWithoutRememberMeKeepsNoPasswordAndTheNextStartIsAGuest() throws Exception {
        String mobile = freshMobile();
        registerDirect(mobile, "asha12", "411001");
        HomeActivity home = startApp();
        tapDrawer(home, "Sign In");
        View login = screen(home).getView();
        type(login, R.id.txtEmailMobile, mobile);
        type(login, R.id.txtPassword, "asha12");
        // The box starts unchecked, so two taps leave it unchecked; this exercises turning
        // remember-me on and off again.
        tap(login, R.id.checkb);
        tap(login, R.id.checkb);
        tap(login, R.id.btnLogin);
        assertTrue(session().isLoggedin());
        // No password is kept under "SIGNINRETAILER" after this sign in.
        assertEquals("", app().getSharedPreferences("SIGNINRETAILER", Context.MODE_PRIVATE).getString("password", ""));

        restartProcess();
        assertEquals(GUEST_MENU, drawerItems(startApp()));
        assertFalse(session().isLoggedin());
    }

    @Test
    public void anAutoLoginThatFailsLeavesAGuestWhoCanSignInByHand() throws Exception {
        String mobile = freshMobile();
        registerDirect(mobile, "asha12", "411001");
        signIn(startApp(), mobile, "asha12", true);

        // the next start, while the profile (E2) cannot be reached
        restartProcess();
        // The profile route fails only while this start runs, so the automatic sign in gets the
        // first step's answer but cannot read the profile.
        HomeActivity next = withRouteDown("/api/rest/customers/", AppTestBase::startApp);
        assertEquals("Problem Connecting.Please try again", dialogText());
        assertFalse(session().isLoggedin());
        // A failed automatic sign in leaves an empty login type, not a partly signed-in session.
        assertEquals("", session().getLogin_type());
        assertEquals(GUEST_MENU, drawerItems(next));
        tapDrawer(next, "Sign In");
        assertTrue(screen(next) instanceof Retailer_Login);

        // the next start after the password was reset meanwhile (E1 refuses the stored one)
        call("POST", "api/retailer/forgot", new JSONObject().put("mobile", mobile));
        restartProcess();
        next = startApp();
        assertEquals("Incorrect userID and password", dialogText());
        assertFalse(session().isLoggedin());
        tapDrawer(next, "Sign In");
        assertTrue(screen(next) instanceof Retailer_Login);
    }

    @Test
    public void aProfileThatCannotBeReadAtSignInLeavesTheGuestOnTheLoginScreen() throws Exception {
        String mobile = freshMobile();
        registerDirect(mobile, "asha12", "411001");
        HomeActivity home = startApp();
        // The lambda returns null because the helper takes a callback that produces a value, as
        // `startApp` does above.
        withRouteDown("/api/rest/customers/", () -> {
            signIn(home, mobile, "asha12", false);
            return null;
        });
        assertEquals("Problem Connecting.Please try again", dialogText());
        assertFalse(session().isLoggedin());
        assertEquals("", session().getLogin_type());
        assertEquals(GUEST_MENU, drawerItems(home));
        assertTrue(screen(home) instanceof Retailer_Login);
    }

    // ------------------------------------------------------------------ J23 forgot password

    @Test
    public void forgotPasswordResetsARetailersAndABdasPasswordAndOpensTheirLogin() throws Exception {
        String mobile = freshMobile();
        registerDirect(mobile, "asha12", "411001");
        HomeActivity home = startApp();
        tapDrawer(home, "Sign In");
        tap(screen(home).getView(), R.id.txtForgotPassword);
        assertTrue(screen(home) instanceof Forgot_Password);
        type(screen(home).getView(), R.id.txt_mobileid, mobile);
        tap(screen(home).getView(), R.id.btnSubmit);
        assertEquals("Retailer password reset successfully.", dialogText());
        // The server now holds a password different from the one registered.
        assertNotEquals("asha12", retailerWithMobile(mobile).getString("password"));
        // Confirming the success dialog leads to the retailer login screen.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_address_submit);
        assertTrue(screen(home) instanceof Retailer_Login);

        String bdaMobile = freshMobile();
        call("POST", "api/bda/register", new JSONObject().put("bda_name", "Nitin Patil")
                .put("bda_mobile_no", bdaMobile).put("password", "nitin1"));
        // The BDA login screen's own forgot link opens the same form, and the reset then reports a
        // BDA and returns to the BDA login.
        tap(screen(home).getView(), R.id.bdalogin);
        tap(screen(home).getView(), R.id.txtForgotPassword);
        type(screen(home).getView(), R.id.txt_mobileid, bdaMobile);
        tap(screen(home).getView(), R.id.btnSubmit);
        assertEquals("BDA password reset successfully.", dialogText());
        assertNotEquals("nitin1", bdaWithMobile(bdaMobile).getString("password"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_address_submit);
        assertTrue(screen(home) instanceof Bda_login);
    }

    // ------------------------------------------------------------------ J24 My Account

    @Test
    public void myAccountShowsTheProfileAndSavesAnEdit() throws Exception {
        String mobile = freshMobile();
        registerDirect(mobile, "asha12", "411001");
        HomeActivity home = startApp();
        signIn(home, mobile, "asha12", false);
        tapDrawer(home, "My Account");
        assertTrue(screen(home) instanceof My_Details);
        View details = screen(home).getView();
        assertEquals("Kavita", text(details, R.id.edt_ownername));
        assertEquals("Rao General", text(details, R.id.edt_shopname));
        assertEquals(mobile, text(details, R.id.txtOwnerNo));
        assertEquals("Kirana & Grocery", text(details, R.id.edt_shopcat));

        type(details, R.id.edt_shopname, "Rao Super Mart");
        // Only this customer's profile route is taken down, so saving fails while the rest of the
        // app keeps working.
        withRouteDown("/api/rest/customers/" + session().getUserid(), () -> {
            tap(details, R.id.my_btnsave);
            return null;
        });
        assertEquals("Problem Connecting.Please try again", dialogText());
        // After the failed save, the session keeps the old shop name.
        assertEquals("Rao General", session().getShopname());

        // The same edit saved again with the route up succeeds, and the server record shows the
        // new name.
        tap(details, R.id.my_btnsave);
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Rao Super Mart", retailerWithMobile(mobile).getString("shop_name"));
    }

    // ------------------------------------------------------------------ J33 legal pages

    @Test
    public void theRegistrationFormsLegalLinkShowsBothPoliciesFromTheServer() {
        HomeActivity home = startApp();
        tapDrawer(home, "Register");
        // The link next to the registration checkbox opens the legal pages screen.
        tap(screen(home).getView(), R.id.txt_checkbox);
        assertTrue(screen(home) instanceof Legal_Policy);
        ViewPager pager = (ViewPager) screen(home).getView().findViewById(R.id.pager);
        assertEquals("Legal Policy", pager.getAdapter().getPageTitle(0));
        assertEquals("Retailer Policy", pager.getAdapter().getPageTitle(1));
        // The pager's two pages are child fragments of the legal screen, in tab order.
        List<android.support.v4.app.Fragment> pages = screen(home).getChildFragmentManager().getFragments();
        assertEquals(2, pages.size());
        assertTrue(page(pages.get(0)).startsWith("<h1>Legal Policy</h1>"));
        assertTrue(page(pages.get(1)).startsWith("<h1>Retailer Policy</h1>"));
    }

    /**
     * Returns the HTML most recently loaded as data into a pager page's web view.
     */
    private static String page(android.support.v4.app.Fragment f) {
        return shadowOf((WebView) f.getView().findViewById(R.id.my_webview)).getLastLoadDataWithBaseURL().data;
    }

    // ------------------------------------------------------------------ J35 logout

    @Test
    public void logoutClearsTheSessionCartAndStoredLogin() throws Exception {
        String mobile = freshMobile();
        String id = registerDirect(mobile, "asha12", "411001");
        call("POST", "api/cart/add", new JSONObject().put("product_id", "101").put("quantity", "1").put("customer_id", id));
        HomeActivity home = startApp();
        signIn(home, mobile, "asha12", true);
        assertEquals(1, app().arrCart.size());

        tapDrawer(home, "Logout");
        // Logging out takes effect only after Yes is chosen in the confirmation dialog.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_yes);
        assertFalse(session().isLoggedin());
        assertEquals("", session().getLogin_type());
        assertEquals(0, app().arrCart.size());
        assertEquals(GUEST_MENU, drawerItems(home));
        // Both stored values are cleared, so the next start cannot sign in automatically.
        SharedPreferences stored = home.getSharedPreferences("encrypt_details", Context.MODE_PRIVATE);
        assertEquals("", stored.getString("encrypt_username", ""));
        assertEquals("", stored.getString("encrypt_password", ""));
        assertTrue(screen(home) instanceof HomeCategory);
    }

    // ------------------------------------------------------------------ helpers

    private static EzeeApp app() {
        // The application object is expected to be EzeeApp; the session and cart are read from it.
        return (EzeeApp) RuntimeEnvironment.getApplication();
    }

    private static Session session() {
        return app().session;
    }

    /** The process ends (session and cart were only in memory); stored preferences stay. */
    private static void restartProcess() {
        // A fresh Session and an empty cart stand in for a new process, while SharedPreferences
        // keep what was written.
        app().session = new Session();
        app().arrCart.clear();
    }

    /**
     * Fills every field registration needs apart from the address lines and pincode, which the GPS
     * fix has already filled. The two password fields are given the same value.
     */
    private static void fillForm(View form, String mobile) {
        type(form, R.id.txtShopName, "Meena Stores");
        type(form, R.id.txtOwnerName, "Meena");
        type(form, R.id.txtLastName, "Joshi");
        type(form, R.id.txtOwnerNo, mobile);
        type(form, R.id.txtShopAddress, "Shop 4");
        type(form, R.id.txtNewPassword, "meena1");
        type(form, R.id.txtConfirmPassword, "meena1");
    }

    /** Signs in through the guest drawer's "Sign In", as the user does. */
    private static void signIn(HomeActivity home, String mobile, String password, boolean remember) {
        tapDrawer(home, "Sign In");
        View login = screen(home).getView();
        type(login, R.id.txtEmailMobile, mobile);
        type(login, R.id.txtPassword, password);
        if (remember) {
            tap(login, R.id.checkb);
        }
        tap(login, R.id.btnLogin);
    }

    /** A retailer Kavita Rao of "Rao General", registered on the server beforehand; its id. */
    private static String registerDirect(String mobile, String password, String pincode) throws Exception {
        // The shop address ends in ",\n" followed by the pincode, so the app can take the postcode
        // from its last part.
        JSONObject reply = new JSONObject(call("POST", "api/rest/customers/register", new JSONObject()
                .put("firstname", "Kavita").put("lastname", "Rao").put("username", mobile).put("password", password)
                .put("shop_name", "Rao General").put("shop_category", "Kirana & Grocery")
                .put("shop_address", "7 Station Road,\nCamp,\nPune,Maharashtra,India,\n" + pincode)));
        return reply.getString("entity_id");
    }

    private static String call(String method, String path, JSONObject body) throws Exception {
        // A plain HTTP request to the test server that sends a JSON body only when one is given.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status outside 200 to 299 fails the test. For example, 201 / 100 is 2 and passes,
        // while 404 / 100 is 4 and fails with the path and the code.
        if (c.getResponseCode() / 100 != 2) {
            throw new AssertionError(path + " -> " + c.getResponseCode());
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            // Copies the reply in chunks of up to 4096 bytes until read returns -1 at the end of
            // the stream.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        return buf.toString("UTF-8");
    }
}
