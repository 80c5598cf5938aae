/*
 * Static helpers for the shop app's screens, plus one stateful Bluetooth printer connection. The
 * cart helpers read and update the application-wide cart list held by EzeeApp and refresh the
 * HomeActivity badge, and every fragment switch in this class goes through replaceFragment into
 * flContent. The dialog builders inflate a layout, fill its text and wire its buttons. Receipt
 * printing needs a Utility instance: findBT picks the paired printer, openBT connects and starts a
 * reader thread, and sendData writes and then closes the socket, so the three must be called in
 * that order. encrypt and decrypt keep a remembered password under a key held in the Android key
 * store.
 */
package com.pelsanex.ezee.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsanex.R;
import com.pelsanex.ezee.io.JSONTask;
import com.pelsanex.ezee.io.ServiceAsyncTask;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.main.SplashActivity1;
import com.pelsanex.ezee.models.CartItem;
import com.pelsanex.ezee.models.LeftMenu;
import com.pelsanex.ezee.modules.CartList;
import com.pelsanex.ezee.modules.Ex_Press_Delivery;
import com.pelsanex.ezee.modules.HomeCategory;
import com.pelsanex.ezee.modules.Offers;
import com.pelsanex.ezee.modules.ProductGridView;
import com.pelsanex.ezee.modules.ProductListView;
import com.pelsanex.ezee.modules.Product_Image_Zoom;
import com.pelsanex.ezee.modules.bda_print_app.AdapterForViewProduct;
import com.pelsanex.ezee.pojo.Item;
import com.theappguruz.imagezoom.ImageViewTouch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

    /**
     * Shared static reference that nothing in this class assigns or reads.
     */
    public static LocationManager locationManager;
    /**
     * Key store alias of the AES key behind encrypt and decrypt; loginKey creates the key under
     * this name once and reuses it afterwards, so renaming it would leave earlier stored passwords
     * unreadable.
     */
    private static final String LOGIN_KEY = "ezee_login";
    /**
     * Instance state of one printer session. findBT fills mmDevice, openBT opens mmSocket and both
     * streams, beginListenForData runs workerThread over readBuffer, and sendData writes to
     * mmOutputStream. A fresh Utility therefore cannot print until findBT and openBT have
     * succeeded on it.
     */
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Written by the worker thread on an IO failure and reset by beginListenForData; volatile so
     * the loop sees the change without synchronisation.
     */
    volatile boolean stopWorker;
    BluetoothDevice mmDevice;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    ProgressDialog progressDialog;
    /**
     * Read by the loadingDialog thread, which keeps sleeping until this reaches 100; nothing in
     * this class raises it.
     */
    public int progressStatus = 0;


    /**
     * Sums each item's stored total and does not recompute it, so a total is only current after
     * updateItemTotal or addToCart has set it. An empty list gives 0.
     */
    public static double getCartTotal(ArrayList<CartItem> arr) {
        double total = 0;
        for (int i = 0; i < arr.size(); i++) {
            total += arr.get(i).total;
        }
        return total;
    }

    /**
     * Same walk as getCartTotal but over totalMRP. With two items of totalMRP 120.0 and 80.0 the
     * result is 200.0.
     */
    public static double getCartMrpTotal(ArrayList<CartItem> arr) {
        double mrpTotal = 0;
        for (int i = 0; i < arr.size(); i++) {
            mrpTotal += arr.get(i).totalMRP;
        }
        return mrpTotal;
    }

    /**
     * Recomputes one cart entry in place from its qty, using ezeePrice for total and price for
     * totalMRP. With qty 3, ezeePrice 45.5 and price 50.0, total becomes 136.5 and totalMRP 150.0.
     * position must be a valid index into app.arrCart, otherwise get throws.
     */
    public static void updateItemTotal(EzeeApp app, int position) {
        CartItem item = app.arrCart.get(position);
        item.total = item.qty * item.ezeePrice;
        item.totalMRP = item.qty * item.price;
        // The entry was changed through the same reference, so this set stores the identical
        // object back at the same index.
        app.arrCart.set(position, item);
    }

    /**
     * Swaps the fragment in containerID and returns the same fragment, so callers can chain on it.
     * Passing true adds an unnamed back stack entry, letting Back restore the previous fragment.
     */
    public static Fragment replaceFragment(Fragment newFrag, int containerID, FragmentManager fragmentManager, boolean addToBackStack) {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerID, newFrag);
        if (addToBackStack)
            fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // Runs the commit at once instead of on a later loop pass, so the new fragment is attached
        // by the time this method returns.
        fragmentManager.executePendingTransactions();

        return newFrag;
    }

    /**
     * Empty-cart notice with one OK button that only dismisses. Java picks the overload by the
     * argument's static type: a reference typed as Context lands here, and one typed as Activity
     * lands on the exit dialog below.
     */
    public static void displayAlert(Context context) {
        new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.alertEmptyCartMessage)).setTitle(context.getResources().getString(R.string.alertEmptyCartTitle)).setCancelable(true).setNeutralButton(context.getResources().getString(R.string.alertOk), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Exit confirmation. OK ends the whole app process and Cancel only dismisses the dialog.
     */
    public static void displayAlert(final Activity context) {
        new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.alertWantToExitMessage)).setTitle(context.getResources().getString(R.string.alertWantToExitTitle)).setCancelable(true).setNeutralButton(context.getResources().getString(R.string.alertOk), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                context.finish();
            }
        }).setNegativeButton(context.getResources().getString(R.string.alertCancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();

    }




    /**
     * Logout confirmation built from the dialog_alert_logout layout; both its buttons only dismiss
     * the dialog.
     */
    public static void showDialogbacklogout(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert_logout);
        dialog.setCanceledOnTouchOutside(true);
        TextView txt = dialog.findViewById(R.id.txt_dailog_message);
        txt.setText("Sure You Want To Exit?");
        // The dialog is shown before the buttons are looked up and wired; both steps happen in
        // this call, before the user can tap.
        dialog.show();
        Button yesButton = dialog.findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button noButton = dialog.findViewById(R.id.btn_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Same layout as showDialogbacklogout, but on a transparent window, and Yes ends the app
     * process.
     */
    public static void showDialogexit(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_alert_logout);
        dialog.setCanceledOnTouchOutside(true);
        TextView txt = dialog.findViewById(R.id.txt_dailog_message);
        txt.setText("Sure You Want To Exit?");
        dialog.show();
        Button yesButton = dialog.findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                activity.finish();
                dialog.dismiss();
            }
        });
        Button noButton = dialog.findViewById(R.id.btn_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }



    /**
     * Full-screen dialog showing a bitmap in the zoomable ImageViewTouch from the
     * magazinezoomimage layout, with a cancel button that dismisses it. Tapping outside also
     * closes it.
     */
    public static void showMagazineGridImages(Context context, Bitmap image) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.magazinezoomimage);
        // The window is stretched to match the parent after the content is set, so the zoom view
        // fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageViewTouch magazine = dialog.findViewById(R.id.magazine);
        ImageButton btncancel = dialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        magazine.setImageBitmapReset(image, 0, true);
        dialog.show();


    }


    /**
     * One-button message dialog on the dialog_alert layout. Touching outside does not close it, so
     * the button or Back is the way out.
     */
    public static void showDialogwelcome(Activity activity, String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_alert);
        // A failure while filling the message is only printed, and the dialog is still shown with
        // the layout's default text.
        try {
            dialog.setCanceledOnTouchOutside(false);
            TextView text = dialog.findViewById(R.id.txt_dailog_message);
            text.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
        Button okButton = dialog.findViewById(R.id.btn_address_submit);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

    }

    /**
     * Shows a spinner dialog with msg and returns it; the caller owns it and must dismiss it when
     * its work ends. Touches outside are ignored, but Back can still cancel it because
     * setCancelable is left at its default.
     */
    public static Dialog showLoadingScreen(Activity activity, String msg) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.show_loading);
        try {
            dialog.setCanceledOnTouchOutside(false);
            TextView text = dialog.findViewById(R.id.txt_dailog_message);
            text.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        dialog.show();
        return dialog;
    }





    /**
     * Lists the products of one order in a dialog through AdapterForViewProduct. Each entry needs
     * "product_name" and "qty_ordered", and the quantity is stored through setPosition.
     */
    public static void showDialogboxforProduct(Activity activity, JSONArray jsonArray) {
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.list_view_product);
            ListView listView = dialog.findViewById(R.id.list_view_product);

            ArrayList<Item> itemList = new ArrayList<Item>();

            for (int x = 0; x < jsonArray.length(); x++) {
                // qty_ordered arrives as a decimal text, and only the digits before the point are
                // kept. "3.0000" gives 3. A value without a point makes substring throw, and the
                // catch below then logs it without showing the dialog.
                String doubleNum = jsonArray.getJSONObject(x).get("qty_ordered").toString();

                int num = Integer.parseInt(doubleNum.substring(0,doubleNum.indexOf(".")));
                Item item = new Item(jsonArray.getJSONObject(x).get("product_name").toString(), false, 0);
                item.setPosition(num);
                itemList.add(item);
            }

            AdapterForViewProduct adapterForViewProduct = new AdapterForViewProduct(activity, itemList);
            listView.setAdapter(adapterForViewProduct);
            dialog.show();
        } catch (Exception e) {
            Log.e("Error::", e.toString());
        }

    }

    /**
     * Shows an order's id, grand total and previous deposit, and lets the agent type a payment.
     * Print posts the payment, and after a success reply it prints a receipt over Bluetooth.
     * jsonObject is mutated: bdaNo is added to it so the receipt can read it back later.
     */
    public static void showDialogboxforprint(final Activity activity, JSONObject jsonObject, String bdaNo) {

        try {
            jsonObject.put("bdaNo", bdaNo);

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.list_view_due_sample);
            dialog.show();

            final EditText editText_orderid = dialog.findViewById(R.id.editText_orderid);
            final EditText editText_grandtotal = dialog.findViewById(R.id.editText_grandtotal);
            final EditText editText_dueamount = dialog.findViewById(R.id.editText_dueamount);
            final EditText editText_paidamount = dialog.findViewById(R.id.editText_paidamount);
            Button printbtn = dialog.findViewById(R.id.printbtn);


            editText_orderid.setText(jsonObject.get("order_id").toString());
            editText_grandtotal.setText(jsonObject.get("grand_total").toString());
            editText_dueamount.setText(jsonObject.get("dep_amount").toString());

            // Body of the update request. It holds the grand total and the earlier deposit now,
            // and the typed payment is added when Print is tapped.
            final JSONObject postJsonObject = new JSONObject();

            postJsonObject.put("grand_total", jsonObject.get("grand_total").toString());
            postJsonObject.put("prev_dep_amount", jsonObject.get("dep_amount").toString());

            printbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {

                        //RECEIPT

                        postJsonObject.put("dep_amount", editText_paidamount.getText().toString());
                        // The order's id is appended to the collection update URL, so the request
                        // targets that single order.
                        final String url = Config.bdacollectionUpdate + jsonObject.get("id").toString();
                        final String body = postJsonObject.toString();
                        // The POST runs in doInBackground, off the main thread, and its reply is
                        // handled in onPostExecute back on the main thread.
                        new AsyncTask<Void, Void, JSONObject>() {
                            @Override
                            protected JSONObject doInBackground(Void... params) {
                                return HttpURLUtility.postDataObject(url, body);
                            }

                            @Override
                            protected void onPostExecute(JSONObject message) {
                                try {
                                    // Printing happens only when the reply carries a message
                                    // containing "successfully". Any other reply is ignored
                                    // without feedback, and a null reply throws and is logged by
                                    // the outer catch.
                                    if (message.toString().contains("message") && message.get("message").toString().contains("successfully")) {

                                        try {

                                            // A new Utility holds this print session's socket, so
                                            // findBT must run before openBT, and both before
                                            // sendData.
                                            Utility utility = new Utility();
                                            utility.findBT(activity);
                                            utility.openBT(activity);

                                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                                            Date date = new Date();

                                            // Each #placeholder in the receipt template is
                                            // replaced in turn: date and time, order id, agent
                                            // number, shop name, grand total, and the amount just
                                            // paid.
                                            String receipt = Constants.RECEIPT.replace("#date", dateFormat.format(date));
                                            receipt = receipt.replace("#invoice", jsonObject.get("order_id").toString());
                                            receipt = receipt.replace("#agent_code", jsonObject.get("bdaNo").toString());
                                            receipt = receipt.replace("#shop_name", jsonObject.get("shop_name").toString());
                                            receipt = receipt.replace("#tamt", jsonObject.get("grand_total").toString());
                                            receipt = receipt.replace("#tpaid", postJsonObject.get("dep_amount").toString());

                                            // What is left after the previous deposits and the amount paid now.
                                            // With grand_total 5000, dep_amount 3000 and 500 paid this prints
                                            // "1500.0", because string concatenation of a double keeps one
                                            // decimal.
                                            double currentBalance =  Double.parseDouble(jsonObject.get("grand_total").toString()) - Double.parseDouble(jsonObject.get("dep_amount").toString()) - Double.parseDouble(postJsonObject.get("dep_amount").toString());
                                            receipt = receipt.replace("#tcur", ""+currentBalance);

                                            utility.sendData(receipt, activity);

                                        } catch (Exception e) {
                                            Log.e("Error:: ", e.toString());
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("Error::", e.toString());
                                }
                            }
                        }.execute();
                    } catch (Exception e) {
                        Log.e("Error::", e.toString());
                    }
                }
            });


        } catch (Exception e) {
            Log.e("Error::", e.toString());
        }

    }
    /**
     * Shows one address from the array. It is read from index 1, the second entry, not the first;
     * with fewer than two entries getJSONObject throws, the catch prints it, and the dialog still
     * opens with the layout's own text.
     */
    public static void showDialogaddresses(Activity activity, JSONArray jsonarray) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_address);
        try {
            dialog.setCanceledOnTouchOutside(false);
            TextView text = dialog.findViewById(R.id.txt_dailog_message);
            // The name, phone, street, region, city and postcode are joined into a single text:
            // first and last name share the first line, and each other field gets its own line.
            text.setText(jsonarray.getJSONObject(1).getString("firstname").toString()+" "+jsonarray.getJSONObject(1).getString("lastname").toString()+"\n"+jsonarray.getJSONObject(1).getString("telephone").toString()+"\n"+jsonarray.getJSONObject(1).getString("street").toString()+"\n"+jsonarray.getJSONObject(1).getString("region").toString()+"\n"+jsonarray.getJSONObject(1).getString("city").toString()+"\n"+jsonarray.getJSONObject(1).getString("postcode").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
        Button okButton = dialog.findViewById(R.id.btn_address_submit);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


    //FORGOT POPUP
    public static void showForgotpassword(Activity activity, String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.forgot_password_dailog);
        try {
            dialog.setCanceledOnTouchOutside(false);
            TextView textforgot = dialog.findViewById(R.id.txt_mobileid);
            textforgot.setText(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
        Button submitButton = dialog.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView textforgot = dialog.findViewById(R.id.txt_mobileid);
                // The text must be exactly 10 characters. Empty shows one error, and any other
                // length, such as the 5 of "12345", shows the second; neither closes the dialog.
                if (textforgot.getText().length() == 0) {
                    textforgot.requestFocus();
                    textforgot.setError("Please enter Mobile Number");
                } else if (textforgot.length() != 10) {
                    textforgot.requestFocus();
                    textforgot.setError("Enter a valid mobie Number");
                } else {
                    dialog.dismiss();
                }
            }
        });

    }

    //OrderPlacing
    public static Dialog showorderDialog(String header, String message, final HomeActivity context) {
        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_alert);
        TextView tvDHeader = dialog.findViewById(R.id.txt_dailog_message);
        tvDHeader.setText(message);
        TextView btnOK = dialog.findViewById(R.id.btn_address_submit);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // cancel also dismisses the dialog, so HomeActivity's dismiss listener runs on OK
                // and on Back alike, while only OK clears the cart.
                dialog.cancel();
                clearCartItems(context);
            }
        });
        dialog.setOnDismissListener(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }


    /**
     * Same flow as showorderDialog but inflates the dielogforplaceorder layout.
     */
    public static Dialog showorderDialogforplaceorder(String header, String message, final HomeActivity context) {
        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dielogforplaceorder);
        TextView tvDHeader = dialog.findViewById(R.id.txt_dailog_message);
        tvDHeader.setText(message);
        TextView btnOK = dialog.findViewById(R.id.btn_address_submit);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                clearCartItems(context);
            }
        });
        dialog.setOnDismissListener(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }


    /**
     * Empties the shared cart, resets the badge and opens HomeCategory on the back stack.
     */
    public static void clearCartItems(HomeActivity context) {
        ((EzeeApp) context.getApplication()).arrCart.clear();

        // The cart was just cleared, so this shows "0" and the branch below always hides the
        // notification layout.
        context.notify_text.setText("" + ((EzeeApp) context.getApplication()).arrCart.size());
        if (((EzeeApp) context.getApplication()).arrCart.size() > 0) {
            context.llNotifications.setVisibility(View.VISIBLE);
        } else {
            context.llNotifications.setVisibility(View.GONE);
        }
        HomeCategory homeCategory = new HomeCategory();
        replaceFragment(homeCategory, R.id.flContent, context.fragmentManager, true);

    }

    /**
     * Two decimals prefixed by the rupee sign and a space: 1234.5 gives "₹ 1234.50". String.format
     * follows the device locale, so the decimal separator can be a comma.
     */
    public static String DecimalFormat(double amount) {
        String decimalFormat = "\u20B9 " + String.format("%.2f", amount);
        return decimalFormat;
    }

    //WEIGHT
    public static String weight(double weight) {

        String formatted = " " + String.format("%.2f", weight);
        return formatted;

    }


    /**
     * Two decimals without a symbol, so 7 gives "7.00"; DecimalFormat1 below returns the same
     * text.
     */
    public static String DecimalFormatWithOutSymbol(double amount) {
        String decimalFormat = String.format("%.2f", amount);
        return decimalFormat;
    }

    public static String DecimalFormat1(double amount) {
        String decimalFormat1 = String.format("%.2f", amount);
        return decimalFormat1;
    }

    /**
     * Message dialog with a single OK button. It cannot be cancelled with Back or by touching
     * outside; the alert dialog closes itself when OK is tapped, so the empty handler is enough.
     */
    public static void displaySingleAlert(Activity context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds the side menu rows in display order. Logged out gives 10 fixed rows. Logged in always
     * starts with Home and My Account, then adds 10 more rows for the "reatiler_login" type or 9
     * for "bda_login", so the list is 12 or 11 long; any other login type leaves just those two.
     */
    public static ArrayList<LeftMenu> getLeftmenuData(Context context, boolean isLoggedin) {
        ArrayList<LeftMenu> results = new ArrayList<LeftMenu>();
        if (!isLoggedin) {
            LeftMenu reg = new LeftMenu(context.getResources().getString(R.string.nonLoginMenuRegister), R.drawable.ico_reg);
            LeftMenu sign = new LeftMenu(context.getResources().getString(R.string.nonLoginMenuSignIn), R.drawable.ico_login);
            LeftMenu home = new LeftMenu(context.getResources().getString(R.string.nonLoginMenuHome), R.drawable.ico_home);
            LeftMenu about = new LeftMenu(context.getResources().getString(R.string.nonLoginMenuAboutUs), R.drawable.ico_about);
            LeftMenu contactus = new LeftMenu(context.getResources().getString(R.string.nonLoginMenuContactUs), R.drawable.ico_call);
            LeftMenu offers = new LeftMenu(context.getResources().getString(R.string.offers), R.drawable.offers);
            LeftMenu expressdelivery = new LeftMenu(context.getResources().getString(R.string.express_delivery), (R.drawable.express_delivery2));
            LeftMenu pay = new LeftMenu(context.getResources().getString(R.string.nonLoginMenuEzeePay), R.drawable.ico_ezeepay);
            LeftMenu magazine = new LeftMenu("Magazine", R.drawable.ico_mylist);
            LeftMenu bda = new LeftMenu(context.getResources().getString(R.string.nonLoginMenuBDA), R.drawable.ico_bda);
            results.add(reg);
            results.add(sign);
            results.add(home);
            results.add(about);
            results.add(contactus);
            results.add(offers);
            results.add(expressdelivery);
            results.add(pay);
            results.add(magazine);
            results.add(bda);
        } else {

            LeftMenu reg = new LeftMenu("Home", R.drawable.ico_home);
            LeftMenu sign = new LeftMenu("My Account", R.drawable.ico_login);
            LeftMenu order = new LeftMenu("My Orders", R.drawable.ico_mylist);
            LeftMenu aboutus = new LeftMenu("About Us", R.drawable.ico_about);
            LeftMenu contact = new LeftMenu("Contact Us", R.drawable.ico_call);
            LeftMenu offers = new LeftMenu(context.getResources().getString(R.string.offers), R.drawable.offers);
            LeftMenu expressdelivery = new LeftMenu(context.getResources().getString(R.string.express_delivery), (R.drawable.express_delivery2));
            LeftMenu pay = new LeftMenu(context.getResources().getString(R.string.nonLoginMenuEzeePay), R.drawable.ico_ezeepay);
            LeftMenu magazine = new LeftMenu("Magazine", R.drawable.ico_mylist);
            LeftMenu bdaorderlist = new LeftMenu("Print Receipt", R.drawable.ico_bda);
            LeftMenu retailerregistration = new LeftMenu("Retailer Registration", R.drawable.ico_reg);
            LeftMenu address = new LeftMenu("Address", R.drawable.ico_mylist);
            LeftMenu menu_return = new LeftMenu("Return", R.drawable.ico_ezeepay);
            LeftMenu logout = new LeftMenu("Logout", R.drawable.ico_logout);
            LeftMenu myreport=new LeftMenu("BDA Report",R.drawable.ico_logout);
            results.add(reg);
            results.add(sign);
            // The login type comes from the app session and must match these strings exactly; a
            // null type would throw here.
            if(((EzeeApp) context.getApplicationContext()).session.getLogin_type().equals("reatiler_login")) {
            results.add(order);
            results.add(aboutus);
            results.add(contact);
            results.add(offers);
            results.add(expressdelivery);
            results.add(pay);
            results.add(magazine);
            results.add(address);

            results.add(menu_return);
            results.add(logout);
        }
            else if(((EzeeApp) context.getApplicationContext()).session.getLogin_type().equals("bda_login"))
            {
                results.add(myreport);
                results.add(aboutus);
                results.add(contact);
                results.add(offers);
                results.add(expressdelivery);
                results.add(bdaorderlist);
                results.add(magazine);
                results.add(retailerregistration);
                results.add(logout);

            }
        }
        return results;
    }


    /**
     * Percentage saving of mrp over the Ezee price, rounded, after stripping any rupee sign and
     * spaces. mrp "₹ 120" with ezee "₹ 100" gives (120 − 100) / 100 × 100 = 20, so "20". Text that
     * does not parse returns "0".
     */
    public static String getMargin(String mrp, String ezee) {
        String s = "0";
        try {


            double mrpValue = Double.parseDouble(mrp.replace("\u20B9", "").trim());
            double ezeeValue = Double.parseDouble(ezee.replace("\u20B9", "").trim());
            double margin = (mrpValue - ezeeValue) / ezeeValue * 100;
            s = "" + Math.round(margin);

        } catch (NumberFormatException e) {
        }

        return s;
    }

    /**
     * Sets the toolbar as the action bar and adjusts the content frame for the fragment about to
     * show. Product_Image_Zoom hides the bar. The grid, list, offers, express delivery and home
     * fragments show it with no top margin, and any other fragment gets a top margin of 100
     * pixels.
     */
    public static void toolbar(HomeActivity parent, Fragment fragment) {
        Toolbar toolbar = (Toolbar) parent.findViewById(R.id.toolbar);
        parent.setSupportActionBar(toolbar);
        FrameLayout flContent = (FrameLayout) parent.findViewById(R.id.flContent);

        FrameLayout layout = (FrameLayout) parent.findViewById(R.id.flNotications);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flContent.getLayoutParams();
        ImageView ivCart = (ImageView) parent.findViewById(R.id.ivCart);
        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) ivCart.getLayoutParams();


        if (fragment instanceof ProductGridView) {
            parent.getSupportActionBar().show();
            layoutParams.topMargin = 0;
            flContent.setLayoutParams(layoutParams);
        } else if (fragment instanceof ProductListView) {
            parent.getSupportActionBar().show();
            layoutParams.topMargin = 0;
            flContent.setLayoutParams(layoutParams);

        } else if (fragment instanceof Offers) {  //OFFERS
            parent.getSupportActionBar().show();
            layoutParams.topMargin = 0;
            flContent.setLayoutParams(layoutParams);

        } else if (fragment instanceof Ex_Press_Delivery) {  //EXPRESS DELIVERY
            parent.getSupportActionBar().show();
            layoutParams.topMargin = 0;
            flContent.setLayoutParams(layoutParams);

        } else if (fragment instanceof HomeCategory) {  //HOME
            parent.getSupportActionBar().show();
            layoutParams.topMargin = 0;
            flContent.setLayoutParams(layoutParams);

        } else if (fragment instanceof HomeCategory) {  //HOME
            parent.getSupportActionBar().show();
            layoutParams.topMargin = 0;
            flContent.setLayoutParams(layoutParams);

        } else if (fragment instanceof Product_Image_Zoom) {
            parent.getSupportActionBar().hide();
            layoutParams.topMargin = 0;
            flContent.setLayoutParams(layoutParams);
        } else {
            parent.getSupportActionBar().show();
            layoutParams.topMargin = 100;
            flContent.setLayoutParams(layoutParams);
        }
    }

    /**
     * Hides the floating action button and its two menu buttons on HomeActivity; showCircularMenu
     * below makes them visible again.
     */
    public static void hideCircularMenu(HomeActivity parent, View view) {

        parent.actionButton.setVisibility(android.view.View.GONE);
        parent.button1.setVisibility(android.view.View.GONE);
        parent.button3.setVisibility(android.view.View.GONE);
    }

    public static void showCircularMenu(HomeActivity parent, View view) {
        parent.actionButton.setVisibility(android.view.View.VISIBLE);
        parent.button1.setVisibility(android.view.View.VISIBLE);
        parent.button3.setVisibility(android.view.View.VISIBLE);


    }

    /**
     * Floating-button menu. msg names the current view: "Gridview" means the grid is showing, so
     * sorting reloads the grid and the other option switches to the list; any other msg does the
     * reverse.
     */
    public static void showZbuttonDialog(final HomeActivity parent, final String msg) {
        final Dialog dialog = new Dialog(parent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.zbutton_dialog);
        final Button btn_views_sorting = dialog.findViewById(R.id.btn_views_sorting);
        TextView txt_sorting1 = dialog.findViewById(R.id.txt_sorting1);
        TextView txt_sorting = dialog.findViewById(R.id.txt_sorting);
        txt_sorting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes true to sort for the grid and false for the list, which picks the
                // fragment the sorted result opens in.
                if (msg.equals("Gridview")) {
                    sort(parent, true);
                } else {
                    sort(parent, false);
                }
                dialog.dismiss();
            }
        });
        if (msg.equals("Gridview")) {
            btn_views_sorting.setBackgroundResource(R.mipmap.floatingicon);
            txt_sorting1.setText("Listview");
            txt_sorting1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listView(parent);
                    dialog.dismiss();
                }
            });
        } else {
            btn_views_sorting.setBackgroundResource(R.mipmap.floatingicon);
            txt_sorting1.setText("Gridview");
            txt_sorting1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gridview(parent);
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }

    /**
     * The saved cart of the retailer whose profile this is; null without a profile or a reply. It
     * blocks, so it runs in a task's doInBackground.
     */
    public static Object getSavedCart(Context context, JSONObject profile) {
        try {
            if (profile != null) {
                JSONObject requestObj = new JSONObject();
                requestObj.put("username", profile.getString("username"));
                // Blocks on the network call; the reply, or null on failure, is handed back
                // untouched.
                return new JSONTask(Config.getCartItems, requestObj, context).postData();
            }
        } catch (JSONException e) {
            Log.e("Error", e.toString());
        }
        return null;
    }

    /**
     * Loads server cart rows into the shared cart and then opens the cart screen. Each row needs
     * qty, entity_id, final_price_with_tax and regular_price_with_tax; a missing or non-text field
     * throws JSONException, which stops the loop with earlier rows already added.
     */
    public static void addToCart(HomeActivity activity, JSONArray cartProductList) {
        try {
            for (int index = 0; index < cartProductList.length(); index++) {
                CartItem item = new CartItem();
                JSONObject currentProduct = cartProductList.getJSONObject(index);
                item.qty = Integer.parseInt(currentProduct.getInt("qty") + "");
                item.productId = Integer.parseInt(currentProduct.getString("entity_id"));
                item.ezeePrice = Double.parseDouble(currentProduct.getString("final_price_with_tax"));
                item.price = Double.parseDouble(currentProduct.getString("regular_price_with_tax"));
                Log.d("Tag", "cart item in list" + item.productId);

                // A missing margin or the literal text "null" counts as 0; any other value must
                // parse as an int.
                if (!currentProduct.has("margin")) {
                    item.margin = 0;
                } else if ("null".equals(currentProduct.getString("margin"))) {
                    item.margin = 0;
                } else {
                    item.margin = Integer.parseInt(currentProduct.getString("margin"));
                }
                item.productJSON = currentProduct;
                item.total = item.qty * item.ezeePrice;
                item.totalMRP = item.qty * item.price;

                // A product already in the cart is merged rather than appended: the incoming qty
                // is added to the stored qty and total and totalMRP are recomputed with the incoming prices.
                // With stored qty 2 and incoming qty 3 at 10.0, the entry becomes qty 5 and total
                // 50.0. The loop does not break, so every entry with that productId is updated.
                boolean isItemDuplicate = false;
                if (((EzeeApp) activity.getApplication()).arrCart.size() > 0) {
                    for (int i = 0; i < ((EzeeApp) activity.getApplication()).arrCart.size(); i++) {
                        if (((EzeeApp) activity.getApplication()).arrCart.get(i).productId == item.productId) {
                            int oldQty = ((EzeeApp) activity.getApplication()).arrCart.get(i).qty;
                            ((EzeeApp) activity.getApplication()).arrCart.get(i).qty = item.qty + oldQty;
                            int newQty = ((EzeeApp) activity.getApplication()).arrCart.get(i).qty;
                            Log.d(":::::NEW:::", "::" + newQty);
                            ((EzeeApp) activity.getApplication()).arrCart.get(i).total = newQty * item.ezeePrice;
                            ((EzeeApp) activity.getApplication()).arrCart.get(i).totalMRP = newQty * item.price;
                            Log.d(":::::total:::", "::" + ((EzeeApp) activity.getApplication()).arrCart.get(i));
                            isItemDuplicate = true;
                        }
                    }
                }
                if (!isItemDuplicate) {
                    ((EzeeApp) activity.getApplication()).arrCart.add(item);
                }

                // The cart total is rounded to 3 decimals here but not stored or shown anywhere.
                Double total = Double.valueOf("" + Utility.getCartTotal(((EzeeApp) activity.getApplication()).arrCart));
                Double toBeTruncated = new Double(total);
                Double truncatedDouble = Double.valueOf(new BigDecimal(toBeTruncated).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
                // The badge shows the number of distinct entries, not the sum of quantities: two
                // units of one product count as 1.
                activity.notify_text.setText("" + ((EzeeApp) activity.getApplication()).arrCart.size());
                if (((EzeeApp) activity.getApplication()).arrCart.size() > 0) {
                    activity.llNotifications.setVisibility(View.VISIBLE);
                } else {
                    activity.llNotifications.setVisibility(View.GONE);
                }

                CartList cartlist = new CartList();
                // The cart fragment is opened only after the last row, giving one transaction for
                // the whole array. An empty array opens nothing and leaves the badge unchanged.
                if (index == cartProductList.length() - 1)
                    replaceFragment(cartlist, R.id.flContent, activity.fragmentManager, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Error : ", e.toString());
        }
    }

    /**
     * Prints a receipt with fixed sample values through the same findBT, openBT and sendData
     * sequence that showDialogboxforprint uses.
     */
    public void print(final Activity parent) {

        //RECEIPT
        try {
            findBT(parent);
            openBT(parent);

            // This format includes seconds, unlike the dd/MM/yyyy HH:mm used for real payment
            // receipts.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date date = new Date();
            String receipt = Constants.RECEIPT.replace("#date", dateFormat.format(date));
            receipt = receipt.replace("#invoice", "Ezee101");
            receipt = receipt.replace("#agent_code", "40000-1");
            receipt = receipt.replace("#shop_name", "Ezee");
            receipt = receipt.replace("#tamt", "Rs. 5000");
            receipt = receipt.replace("#tpaid", "Rs. 3000");
            receipt = receipt.replace("#tcur", "Rs. 2000");
            sendData(receipt, parent);

        } catch (Exception e) {
            Log.e("Error:: ", e.toString());
        }

    }

    /**
     * Stores in mmDevice the first bonded device whose name equals Constants.BLUETOOTH_CODE and
     * returns true when one is found. The enable request only starts the system prompt and does
     * not wait for it, so the bonded list is read right away. Any exception is printed and gives
     * false.
     */
    public boolean findBT(Activity parent) {
        boolean flag = false;
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(parent, "No bluetooth adapter available", Toast.LENGTH_SHORT).show();
            }

            // The intent is sent with request code 0 through startActivityForResult, so any result
            // reaches the calling activity's onActivityResult.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                parent.startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getName().equals(Constants.BLUETOOTH_CODE)) {
                        mmDevice = device;
                        flag = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Opens an RFCOMM socket to mmDevice, keeps both of its streams, starts the reader thread and
     * returns true. connect blocks until it links or fails. Any failure, including a null mmDevice
     * because findBT found nothing, is printed and gives false.
     */
    public boolean openBT(Activity parent) throws IOException {
        boolean flag = false;
        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Standard SerialPortService ID
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            beginListenForData();

            Toast.makeText(parent, "Bluetooth Opened", Toast.LENGTH_SHORT).show();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Starts a thread that polls mmInputStream and splits incoming bytes into lines at each
     * newline, collecting them in the 1024-byte readBuffer. The loop ends when the thread is
     * interrupted, when stopWorker is set, or on the first IOException.
     */
    void beginListenForData() {
        try {
            final Handler handler = new Handler();

            // this is the ASCII code for a newline character
            final byte delimiter = 10;

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable() {
                public void run() {

                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {

                        try {

                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);

                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    if (b == delimiter) {
                                        // The bytes gathered so far, without the newline, are
                                        // decoded as US-ASCII, and the buffer position goes back
                                        // to 0 for the next line. With "OK\n" arriving, data
                                        // becomes "OK".
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0,
                                                encodedBytes.length);
                                        String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        // The Handler was made on the thread that called
                                        // beginListenForData, so this runnable runs on that
                                        // thread; here its body is empty.
                                        handler.post(new Runnable() {
                                            public void run() {

                                            }
                                        });
                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            stopWorker = true;
                        }
                    }
                }
            });
            workerThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes msg plus two newlines, closes the socket, then offers another copy. Yes reconnects
     * through openBT, which reuses the device from the earlier findBT, and sends again; each copy
     * adds two more newlines, so the second ends with four.
     */
    public void sendData(final String msg, final Activity parent) throws IOException {

        try {

            final String msg2 = msg + "\n\n";
            mmOutputStream.write(msg2.getBytes());
            Toast.makeText(parent, "Printing RECEIPT Done.", Toast.LENGTH_SHORT).show();
            // After close the streams cannot be used, so every further copy has to go through
            // openBT first.
            mmSocket.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(parent);
            builder.setMessage("Do you want to print one more copy?").setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            try {
                                openBT(parent);
                                sendData(msg2,parent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A remembered login password as it is stored ("encrypt_password"): AES-GCM with a key that
     * the phone's key store keeps, as "iv:ciphertext" in Base64. "" when it cannot be encrypted.
     */
    public static String encrypt(String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Called without parameters, the cipher picks its own IV on init, so each call gives a
            // different result even for the same password; the IV is kept in front of the ":" so
            // decrypt can read it back.
            cipher.init(Cipher.ENCRYPT_MODE, loginKey());
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(cipher.doFinal(password.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IOException e) {
            Log.e("Error", e.toString());
            return "";
        }
    }

    /** The password that encrypt stored; "" when there is none or it cannot be read. */
    public static String decrypt(String stored) {
        if (stored.length() == 0) {
            return "";
        }
        try {
            // Base64 output never contains ":", so the split yields the IV in parts[0] and the
            // ciphertext in parts[1]. Text without a ":" throws ArrayIndexOutOfBoundsException,
            // which the RuntimeException catch turns into "".
            String[] parts = stored.split(":");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // A 128-bit tag is GCM's default size, which the encrypting cipher used; a tampered or
            // foreign value fails authentication in doFinal and returns "".
            cipher.init(Cipher.DECRYPT_MODE, loginKey(), new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), "UTF-8");
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            Log.e("Error", e.toString());
            return "";
        }
    }

    /** The key of the remembered password, made in the key store the first time. */
    private static SecretKey loginKey() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android key store must be loaded, with a null parameter, before aliases can be
        // looked up.
        keyStore.load(null);
        if (keyStore.containsAlias(LOGIN_KEY)) {
            // The key stays inside the key store; getKey needs no password and returns a handle
            // the Cipher can use.
            return (SecretKey) keyStore.getKey(LOGIN_KEY, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // The key may only be used for GCM without padding, matching the "AES/GCM/NoPadding"
        // transformation used by encrypt and decrypt.
        generator.init(new KeyGenParameterSpec.Builder(LOGIN_KEY, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    /**
     * Turns an error reply into a numbered list, one line per message. result must be JSON whose
     * "messages" field is itself JSON text holding an "error" array. Numbers follow array
     * positions, so a skipped entry still uses its number: errors ["id is not specified", "X"]
     * give "2. X\n". Malformed input returns the exception's text.
     */
    public static String getErrorMsg(String result) {
        String s = "";
        try {
            JSONObject response = new JSONObject(result);
            String message = response.getString("messages");
            JSONObject orderObject = new JSONObject(message);
            JSONArray resultArray = orderObject.getJSONArray("error");

            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject resultObj = resultArray.getJSONObject(i);

                // do no include the error of id field is not specified
                if (resultObj.getString("message").trim().equals("id is not specified")) { // do nothing
                } else {
                    s += (i + 1) + ". " + resultObj.getString("message") + "" + "\n";
                }
            }
        } catch (Exception e) {
            s = e.toString();
        }
        return s;
    }

    /**
     * Builds the address request for a customer from the retailer record and asks the pincode
     * service for the city. It blocks on the network. On any failure the object is returned with
     * whatever keys were set before the error.
     */
    public static JSONObject getAddressParam(String customerId, JSONObject retailerDetails, Activity parent) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("customer_id", customerId);
            jsonObj.put("first_name", retailerDetails.get("first_name"));
            jsonObj.put("last_name", retailerDetails.get("last_name"));
            jsonObj.put("telephone", retailerDetails.get("telephone"));
            jsonObj.put("street", retailerDetails.get("shop_address"));
            // The pin code is the text after the last comma of shop_address once newlines are
            // removed: "x,\ny, 123456" gives " 123456", untrimmed, leading space included.
            String pinCodeArray[] = retailerDetails.get("shop_address").toString().replace("\n", "").split(",");
            jsonObj.put("pin_code", pinCodeArray[pinCodeArray.length - 1]);
            JSONObject responseObj = HttpURLUtility.getRequestAddAddress(Config.pincodeChecker + pinCodeArray[pinCodeArray.length - 1]);
            Log.d("flag", "****responseObj:  " + responseObj);
            // city is added only when the reply's text has no "error" anywhere in it; otherwise
            // the key is absent.
            if (!responseObj.toString().contains("error")) {
                jsonObj.put("city", "" + responseObj.getString("city_name"));
            }
        } catch (Exception e) {
            Log.d("Error", ":  " + e.toString());
        }

        return jsonObj;
    }

    /**
     * Opens a fresh ProductListView on the back stack with no arguments, so no sort order is
     * passed.
     */
    public static void listView(HomeActivity parent) {
        ProductListView productListView = new ProductListView();
        replaceFragment(productListView, R.id.flContent, parent.fragmentManager, true);

    }

    public static void gridview(HomeActivity parent) {
        ProductGridView productGridView = new ProductGridView();
        replaceFragment(productGridView, R.id.flContent, parent.fragmentManager, true);

    }


    /**
     * Sort dialog whose Submit builds the "sortBy" argument from Config.SORT and opens a new list
     * fragment when flag is false or a grid fragment when it is true. The #sort placeholder
     * becomes "asc" when the checked button reads "Ascending" and "desc" otherwise, and #name
     * becomes "name".
     */
    private static void sort(final HomeActivity parent, final boolean flag) {
        try {
            final Dialog dialog = new Dialog(parent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.sort_by);
            try {
                dialog.setCanceledOnTouchOutside(false);
                final RadioGroup radioGroup = dialog.findViewById(R.id.radioascdsc);
                final RadioGroup radioGroupSortBy = dialog.findViewById(R.id.sortby);
                Button btnsubmit = dialog.findViewById(R.id.btnSubmit);
                btnsubmit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // get selected radio button from radioGroup
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        // getCheckedRadioButtonId returns -1 when nothing is checked, and then no
                        // button is found for that id.
                        int sortById = radioGroupSortBy.getCheckedRadioButtonId();

                        // find the radiobutton by returned id
                        RadioButton radioButton = dialog.findViewById(selectedId);
                        RadioButton sortByButton = dialog.findViewById(sortById);

                        Bundle args = new Bundle();
                        String sortType;
                        if (radioButton.getText().toString().equals("Ascending"))
                            sortType = "asc";
                        else
                            sortType = "desc";


                        String category;
                        if (sortByButton.getText().toString().equals("Sort_by_Name"))
                            category = "name";
                        else category = "name";
                        try {
                            args.putString("sortBy", Config.SORT.replace("#name", category).replace("#sort", sortType));
                            Log.e("Sorting : ", Config.SORT.replace("#name", category).replace("#sort", sortType));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Both branches add the new fragment to the back stack, so Back returns to
                        // the unsorted view.
                        if (!flag) {
                            ProductListView productListView = new ProductListView();
                            productListView.setArguments(args);
                            replaceFragment(productListView, R.id.flContent, parent.fragmentManager, true);
                            dialog.dismiss();
                        } else {
                            ProductGridView productGridView = new ProductGridView();
                            productGridView.setArguments(args);
                            replaceFragment(productGridView, R.id.flContent, parent.fragmentManager, true);
                            dialog.dismiss();
                        }

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * True when an active network exists and is connected or still connecting; with no active
     * network, netInfo is null and the result is false.
     */
    public static boolean isNetConnected(Activity parent) {
        ConnectivityManager cm = (ConnectivityManager) parent.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }


    /**
     * Lower-cases the text and capitalises each word, collapsing runs of whitespace to single
     * spaces: "  hELLO   wORLD" gives "Hello World". Whitespace alone returns "".
     */
    public static String firstLetterCap(String toBeCapped) {
        String[] tokens = toBeCapped.toLowerCase().trim().split("\\s");
        String capitalizedWord = "";
        for (int i = 0; i < tokens.length; i++) {
            // consecutive whitespace yields empty tokens
            if (tokens[i].isEmpty()) {
                continue;
            }
            char capLetter = Character.toUpperCase(tokens[i].charAt(0));
            capitalizedWord += " " + capLetter + tokens[i].substring(1);
        }

        return capitalizedWord.trim();
    }

    /**
     * Fetches the server's version record in the background and compares both its code and name
     * with fixed values. On a match it opens SplashActivity1 and finishes the caller. A mismatch
     * shows an update dialog, and missing keys or any exception show the connection error dialog;
     * both dialogs are posted to the UI thread.
     */
    public static void googlePlayVersionCheck(final Activity parent) {

        new ServiceAsyncTask(parent, "") {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(final String... params) {
                try {

                    JSONObject versionJson = HttpURLUtility.getRequestObject(Config.versionAPI);
                    if (versionJson.has(Constants.VERSION_CODE_KEY) && versionJson.has(Constants.VERSION_NAME_KEY)) {
                        // get returns whatever JSON type the server sent, and equals against a
                        // String only matches when the field is JSON text with exactly this
                        // content.
                        if (versionJson.get(Constants.VERSION_CODE_KEY).equals("28") && versionJson.get(Constants.VERSION_NAME_KEY).equals("Ezee-Phase-8")) {
                            Intent intent = new Intent(parent, SplashActivity1.class);
                            parent.startActivity(intent);
                            parent.finish();
                        } else {

                            parent.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    try {
                                        final Dialog dialog = new Dialog(parent);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                        dialog.setContentView(R.layout.dialog_alert);
                                        try {
                                            dialog.setCanceledOnTouchOutside(false);
                                            TextView text = (TextView) dialog.findViewById(R.id.txt_dailog_message);
                                            text.setText(parent.getString(R.string.updateapp));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        dialog.show();
                                        Button declineButton = (Button) dialog.findViewById(R.id.btn_address_submit);
                                        declineButton.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                String url = "https://play.google.com/store/apps/details?id=com.ezzeworld";
                                                try {
                                                    // If the store app package is installed, the market:
                                                    // scheme replaces the web address so the store app
                                                    // opens; otherwise the exception leaves the web URL
                                                    // in place.
                                                    parent.getPackageManager().getPackageInfo("com.android.vending", 0);
                                                    url = "market://details?id=com.ezzeworld";
                                                } catch (final Exception e) {
                                                }


                                                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                                parent.startActivity(intent);
                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else {
                        parent.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("Error : ", e.toString());
                    e.printStackTrace();
                    parent.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // The check's result goes only through the dialogs and activity switch above; the
                // return value just comes from the superclass.
                return super.doInBackground(params);
            }
        }.execute();
    }

    /**
     * Shows a spinner that cannot be cancelled and returns it; the caller must dismiss it. The
     * started thread only ends once progressStatus reaches 100 or more, and until then it sleeps
     * in 20 ms steps.
     */
    public ProgressDialog loadingDialog(Activity parent) {
        progressDialog = new ProgressDialog(parent);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    while (progressStatus < 100) {

                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        return progressDialog;
    }

    /**
     * Non-static inner class, so it is created from an instance as new Utility().new ViewDialog().
     */
    public class ViewDialog {

        /**
         * Message dialog on the new_dailog layout that Back cannot close, so its button is the
         * only way to dismiss it.
         */
        public void showDialog(final Activity activity, String msg) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.new_dailog);

            TextView text = dialog.findViewById(R.id.text_dialog);
            text.setText(msg);

            Button dialogButton = dialog.findViewById(R.id.btn_dialog);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


}
