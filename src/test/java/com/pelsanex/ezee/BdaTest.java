package com.pelsanex.ezee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.main.Session;
import com.pelsanex.ezee.modules.Bank_account;
import com.pelsanex.ezee.modules.Bda_login;
import com.pelsanex.ezee.modules.My_Details;
import com.pelsanex.ezee.modules.Personal_details;
import com.pelsanex.ezee.modules.bda_register;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class BdaTest extends AppTestBase {

    private static final java.util.List<String> BDA_MENU = Arrays.asList("Home", "My Account", "BDA Report",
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
        assertEquals("Incorrect userID and password", latestDialogText());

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
        View bank = page(home, Bank_account.class);
        fillBankAccount(bank, "12345678901");
        ((Spinner) bank.findViewById(R.id.spnrAccountType)).setSelection(1);
        settle();
        tap(bank, R.id.btnLogin);

        assertEquals("Registered Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(home) instanceof Bda_login);
        JSONObject bda = bdaWithMobile(mobile);
        assertEquals("Meera Joshi", bda.optString("bda_name"));
        assertEquals("State Bank", bda.optString("bda_bank_name"));
        assertEquals("Current", bda.optString("bda_account_type"));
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

    private static int mobiles;

    /** A mobile number no other test uses. */
    private static String freshMobile() {
        mobiles++;
        return String.format("7%09d", (System.currentTimeMillis() / 1000 * 100 + mobiles) % 1000000000L);
    }

    private static JSONObject bdaWithMobile(String mobile) {
        JSONArray all = server.bdas();
        for (int i = 0; i < all.length(); i++) {
            if (mobile.equals(all.optJSONObject(i).optString("bda_mobile_no"))) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txt_dailog_message)).getText().toString();
    }
}
