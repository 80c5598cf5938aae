/*
 * Shows a cart summary dialog built from the app-wide cart in EzeeApp.arrCart: MRP subtotal,
 * payable total and savings, each rounded and prefixed with the rupee sign. Three checkout
 * controls (summeryPressed, txtcheck, btnOrder) share one rule. The cart must total more than 100.
 * A logged-in "reatiler_login" user then loads billing addresses. A "bda_login" user goes to
 * OnBehalfOff. Anyone not logged in goes to Retailer_Login. The "address" entry of the
 * "Addressbutton" preferences is cleared when the view is built and set to "cartlist" once
 * addresses arrive, so it records that the address screens were reached from here. Payment-mode
 * taps write into a Bundle that is given to an order_summary dialog as its arguments. PostAsync
 * posts the order JSON from getOrderParams and, on a reply, clears the cart and shows the
 * reference it returns.
 */
package com.pelsanex.ezee.modules;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsanex.R;
import com.pelsanex.ezee.io.JSONTask;
import com.pelsanex.ezee.io.getAddressAsync;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.models.CartItem;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.Utility;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryPopUp   extends DialogFragment {
    /**
     * Root of the inflated summary_popup layout, assigned in onCreateView.
     */
    View view;
    /**
     * Host activity, cast in onCreate; onCreateView and the click handlers use it for the heading,
     * the fragment manager and the session.
     */
    HomeActivity parent;
    private RecyclerView.Adapter adapter;
    private ProgressBar spinner;
    SharedPreferences sharedpreferences;

    Button btnOrder;
    TextView txtSubTotalValue;
    TextView txtSave ;
    TextView txtTAmount ;
    TextView txtTolPrice ;
    TextView txtcheck;
    ImageView summeryPressed;
    TextView notify_text;
    TextView txtCashOnDelivery;
    TextView txtCreditCard;
    TextView txtEzeePay;
    /**
     * Holds "Payment_Mode", the label text of the chosen payment option; onCreateView passes it to
     * order_summary through setArguments.
     */
    Bundle paymentMode;
    ImageView iv_summary_cart;
    /**
     * Runs before onCreateView, so parent is set before any view code uses it; the cast throws
     * ClassCastException if the context is not a HomeActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.myCart));
    }

    @Override
    public void onStart()
    {
        super.onStart();
        getDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Inflates the layout, binds the views, resets the address marker, fills in the totals and
     * attaches every click handler before returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.summary_popup, null);

        Utility.toolbar(parent,SummaryPopUp.this);

        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.myCart));
        notify_text = view.findViewById(R.id.notify_text);
        parent. searchBar.setVisibility(View.INVISIBLE);
        spinner = view.findViewById(R.id.spinner);
        Utility.hideCircularMenu(parent,view);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        btnOrder = view.findViewById(R.id.btnOrder);
        txtSubTotalValue = view.findViewById(R.id.txtSubTotalValue);
        txtSave = view.findViewById(R.id.txtSave);
        txtTAmount = view.findViewById(R.id.txtTAmount);
        txtTolPrice = view.findViewById(R.id.txtTolPrice);
        txtcheck= view.findViewById(R.id.txtcheck);
        txtCashOnDelivery = view.findViewById(R.id.txtCashOndelivery);
        txtCreditCard = view.findViewById(R.id.txtCreditCard);
        txtEzeePay = view.findViewById(R.id.txtEzeePay);
        // If "address" holds anything other than "" or the text "null", it is reset to "" with a
        // synchronous commit, so a "cartlist" marker left by an earlier getBillingAddress run does
        // not carry over.
        sharedpreferences = getActivity().getSharedPreferences("Addressbutton", Context.MODE_PRIVATE);
        try {
            String value = (sharedpreferences.getString("address",""));
            if ((value.equals("")) || (value.equals("null")) || (value.equals(null))){
                System.out.println("No Value");
            }
            else{
                System.out.println("It has value");
                SharedPreferences.Editor ed = sharedpreferences.edit();
                ed.putString("address","");
                ed.commit();
            }
        }
        catch (NullPointerException e)
        {

        }
        // Each total is turned into text and parsed back into a Double; savings is MRP total minus
        // payable total, e.g. 250.0 minus 212.5 gives 37.5.
        Double subTotal  = Double.valueOf(Utility.getCartMrpTotal(((EzeeApp) getActivity().getApplication()).arrCart)+"");
        Double AmountTotal= Double.valueOf(Utility.getCartTotal(((EzeeApp) getActivity().getApplication()).arrCart)+"");
        Double SaveTotal = (subTotal - AmountTotal);
        Double subTotalTruncated=new Double(subTotal);
        // new BigDecimal(double) takes the exact binary value, then rounds half-up to 3 places,
        // e.g. 0.30000000000000004 becomes 0.3; the Double is printed with its default toString,
        // so 37.5 shows as "37.5", not "37.500".
        Double subTotalFinal=new BigDecimal(subTotalTruncated).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
        Double AmountTotalTruncated=new Double(AmountTotal);
        Double AmountTotalFinal=new BigDecimal(AmountTotalTruncated).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
        Double SaveTotalTruncated=new Double(SaveTotal);
        Double SaveTotalFinal=new BigDecimal(SaveTotalTruncated).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

        adapter = new CartListAdapter(((EzeeApp) getActivity().getApplication()).arrCart,parent);
        // The badge shows the number of cart entries, not the summed quantities: two lines of qty
        // 3 show "2".
        notify_text.setText(""+((EzeeApp) getActivity().getApplication()).arrCart.size());
        try {
            txtSubTotalValue.setText("\u20B9 "+ subTotalFinal+"");
            txtSave.setText("\u20B9 "+SaveTotalFinal+"");
            txtTAmount.setText("\u20B9 "+AmountTotalFinal+"");
            txtTolPrice.setText("\u20B9 "+AmountTotalFinal+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        summeryPressed = view.findViewById(R.id.summeryPressed);
        iv_summary_cart = view.findViewById(R.id.ivCart);

        // The cart icon swaps CartList into flContent through Utility.replaceFragment.
        iv_summary_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CartList cartList = new CartList();

                // Insert the fragment by replacing any existing fragment
                Utility.replaceFragment(cartList, R.id.flContent,parent.fragmentManager,true);

            }
        });





        // Sums ezeePrice*qty directly and needs a sum strictly above 100, so a cart of exactly 100
        // (two items of 50) gets the toast. A logged-in user whose login type matches neither
        // string gets no response.
        summeryPressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<CartItem> arrCart = ((EzeeApp) getActivity().getApplication()).arrCart;
                double theSum = 0;
                for(CartItem cart: arrCart) {
                    theSum += cart.ezeePrice*cart.qty;
                }


                if (theSum > 100) {
                if (((EzeeApp) parent.getApplicationContext())
                        .session.isLoggedin()) {
                    if (((EzeeApp) parent.getApplicationContext()).session.getLogin_type().equals("reatiler_login")) {
                        getBillingAddress();
                    } else if (((EzeeApp) parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {
                        OnBehalfOff onBehalfOff = new OnBehalfOff();

                        // Insert the fragment by replacing any existing fragment
                        Utility.replaceFragment(onBehalfOff, R.id.flContent,
                                parent.fragmentManager, true);
                    }
                }
                else
                {
                    getRetailerLogin();
                }
            }
                 else {
                    Toast.makeText(getActivity(), "Total Price should not be less than Rs.100", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Applies the same total, login and login-type routing as the summeryPressed handler.
        txtcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<CartItem> arrCart = ((EzeeApp) getActivity().getApplication()).arrCart;
                double theSum = 0;
                for(CartItem cart: arrCart) {
                    theSum += cart.ezeePrice*cart.qty;
                }


                if (theSum > 100) {
                if (((EzeeApp) parent.getApplicationContext())
                        .session.isLoggedin()) {
                    if (((EzeeApp) parent.getApplicationContext()).session.getLogin_type().equals("reatiler_login")) {
                        getBillingAddress();
                    } else if (((EzeeApp) parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {
                        OnBehalfOff onBehalfOff = new OnBehalfOff();

                        // Insert the fragment by replacing any existing fragment
                        Utility.replaceFragment(onBehalfOff, R.id.flContent,
                                parent.fragmentManager, true);
                    }
                }
                else
                {
                    getRetailerLogin();
                }
            }
            else {
                    Toast.makeText(getActivity(), "Total Price should not be less than Rs.100", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Applies the same routing again for the order button; both login-type checks call
        // getLogin_type().equals, so the session must return a non-null type when logged in.
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<CartItem> arrCart = ((EzeeApp) getActivity().getApplication()).arrCart;
                double theSum = 0;
                for(CartItem cart: arrCart) {
                    theSum += cart.ezeePrice*cart.qty;
                }
                if (theSum > 100) {
                    if (((EzeeApp) parent.getApplicationContext())
                            .session.isLoggedin()) {
                        if (((EzeeApp) parent.getApplicationContext()).session.getLogin_type().equals("reatiler_login")) {
                            getBillingAddress();
                        } else if (((EzeeApp) parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {
                            OnBehalfOff onBehalfOff = new OnBehalfOff();

                            // Insert the fragment by replacing any existing fragment
                            Utility.replaceFragment(onBehalfOff, R.id.flContent,
                                    parent.fragmentManager, true);
                        }
                    }
                    else {
                        getRetailerLogin();
                    }
                }

                else {
                    Toast.makeText(getActivity(), "Total Price should not be less than Rs.100", Toast.LENGTH_LONG).show();
                }
              }
        });

        // Repeats the "address" marker reset from the start of this method, on the same
        // preferences file.
        sharedpreferences = getActivity().getSharedPreferences("Addressbutton", Context.MODE_PRIVATE);
        try {
            String value = (sharedpreferences.getString("address",""));
            if ((value.equals("")) || (value.equals("null")) || (value.equals(null))){
                System.out.println("No Value");
            }
            else{
                System.out.println("It has value");
                SharedPreferences.Editor ed = sharedpreferences.edit();
                ed.putString("address","");
                ed.commit();
            }
        }
        catch (NullPointerException e)
        {

        }
        // One Bundle and one order_summary instance are created per view build, so every payment
        // tap writes into this same Bundle.
        paymentMode = new Bundle();
        final order_summary orderSummary = new order_summary();
        // On select, Cash on Delivery is highlighted, the other two labels are dimmed, its label
        // text is stored and order_summary is shown through the activity's framework
        // FragmentManager. On deselect, only its colour is restored and the same label text is
        // written again.
        txtCashOnDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!txtCashOnDelivery.isSelected()){
                    txtCashOnDelivery.setSelected(true);
                    txtCashOnDelivery.setTextColor(getResources().getColor(R.color.colorEditText));
                    txtCreditCard.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    txtEzeePay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    paymentMode.putString("Payment_Mode",String.valueOf(txtCashOnDelivery.getText()));
                    orderSummary.show(getActivity().getFragmentManager(), "order_summary");

                }else{
                    txtCashOnDelivery.setSelected(false);
                    txtCashOnDelivery.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    paymentMode.putString("Payment_Mode",String.valueOf(txtCashOnDelivery.getText()));
                }
            }
        });

        // Credit Card always highlights itself, dims the others and stores its own label; it does
        // not change the selected state of txtCashOnDelivery.
        txtCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                txtCreditCard.setTextColor(getResources().getColor(R.color.colorEditText));
                txtCashOnDelivery.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                txtEzeePay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                paymentMode.putString("Payment_Mode",String.valueOf(txtCreditCard.getText()));

            }
        });

        // EzeePay only changes colours; it writes no "Payment_Mode", so the Bundle keeps whatever
        // an earlier tap stored.
        txtEzeePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                txtEzeePay.setTextColor(getResources().getColor(R.color.colorEditText));
                txtCreditCard.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                txtCashOnDelivery.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        });

        // Runs during onCreateView, before any payment click can fire, since click handlers only
        // run once the view is on screen.
        orderSummary.setArguments(paymentMode);

    return view;
    }
    /**
     * Requests the user's addresses from Config.billingAddress + userId + "/addresses" on a
     * background task. On a non-null array it saves the array in parent.addressArray and sets the
     * "cartlist" marker. It then opens Addresses if there is at least one entry, or BillingAddress
     * for an empty array; both transactions are added to the back stack. A null result, or an
     * exception while building or starting the task, shows the session-expired alert and then
     * opens the login screen.
     */
    private void getBillingAddress(){
        try {
            new getAddressAsync(parent, Config.billingAddress + ((EzeeApp) parent.getApplicationContext()).session.getUserid() + "/addresses") {
                ProgressDialog progressDialog;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(JSONArray result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        parent.addressArray = result;
                        sharedpreferences.edit().putString("address", "cartlist").commit();
                        if (parent.addressArray != null && parent.addressArray.length() > 0) {
                            Addresses addresses = new Addresses();
                            parent.fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.flContent, addresses).commit();

                        } else {
                            BillingAddress billingAdd = new BillingAddress();
                            parent.fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.flContent, billingAdd).commit();
                        }
                    } else {
                        Utility.displaySingleAlert(parent, "Your session expired please relogin.");
                        getRetailerLogin();
                    }
                }

            }.execute();
        } catch (Exception e) {
            Utility.displaySingleAlert(parent, "Your session expired please relogin.");
            getRetailerLogin();
        }
    }
    /**
     * Opens Retailer_Login with isFromOrder=true in its arguments, so the login screen can tell it
     * was reached from checkout.
     */
    private void getRetailerLogin() {

        Retailer_Login retailerLogin = new Retailer_Login();
        Bundle b= new Bundle();
        b.putBoolean("isFromOrder",true);
        retailerLogin.setArguments(b);
        // Insert the fragment by replacing any existing fragment
        Utility.replaceFragment(retailerLogin, R.id.flContent,parent.fragmentManager,true);
    }

    /**
     * Starts the order post; PostAsync does the request off the UI thread.
     */
    private void postData() {
        PostAsync postAsync = new PostAsync();
        postAsync.execute();

    }

    /**
     * Shows a modal progress dialog on the UI thread, builds and posts the order in
     * doInBackground, and handles the reply back on the UI thread. A null reply means the post
     * produced nothing usable.
     */
    private class PostAsync extends AsyncTask<Void, Void, JSONObject> {
        ProgressDialog progressBar;
        /**
         * Starts as an empty object and is replaced by the server reply in doInBackground.
         */
        JSONObject responseObj = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(parent);
            progressBar.setMessage("Loading ...");
            progressBar.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject requestObj = getOrderParams();
            Log.d(":::", "OBJ::" + requestObj);
            responseObj = (JSONObject) new JSONTask(Config.orderApI, requestObj,parent.getApplicationContext()).postRetailerData();
            return responseObj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // The progress dialog is closed before the result is checked, so it also goes away on
            // a null reply or a parse error.
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            try {
                // On a reply this dialog is dismissed and a toast shown first. If "increment_id"
                // is missing, getString throws, the catch below prints it, and the cart is not
                // cleared.
                if (jsonObject != null) {
                    dismiss();
                    Toast.makeText(getActivity().getApplicationContext(),"Succesfully Order Placed",Toast.LENGTH_SHORT).show();

                    String ref = jsonObject.getString("increment_id");
                    // The cart is cleared only after the order reference has been read, then the
                    // reference is appended to the confirmation message.
                    Utility.clearCartItems(parent);
                    Utility.showorderDialog("Order Confirmation", parent.getResources().getString(R.string.orderconfirmmessage)  +" " + ref, parent);
                } else {
                    Utility.showDialogwelcome(parent, "Unable to connect to server, Please try again.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds {"addresses":{...},"order_items":[...]} with every value turned into a string; e.g.
     * productId 42, qty 3 gives {"item_id":"42","quantity_ordered":"3"}. An empty cart gives an
     * empty order_items array. On JSONException, whatever was built so far is returned.
     */
    private JSONObject getOrderParams() {
        JSONObject mainObj = new JSONObject();
        JSONObject jsonObj = new JSONObject();
        try {
            // Order request: billing/shipping address ids plus the cart items
            jsonObj.put("billing","" + parent.SESSION_BILLINGADDRESS);
            // Shipping is given the same id as billing, from parent.SESSION_BILLINGADDRESS.
            jsonObj.put("shipping","" + parent.SESSION_BILLINGADDRESS);
            mainObj.put("addresses", jsonObj);
            JSONArray jsonArray = new JSONArray();
            ArrayList<CartItem> cartItems= ((EzeeApp) getActivity().getApplication()).arrCart;
            for (int i =0; i<cartItems.size(); i++)
            {
                JSONObject innerJsonObject = new JSONObject();
                innerJsonObject.put("item_id",""+cartItems.get(i).productId);
                innerJsonObject.put("quantity_ordered",""+cartItems.get(i).qty);
                jsonArray.put(innerJsonObject);
            }
            Log.d(":jsonArray::", "::"+jsonArray);
            mainObj.put("order_items", jsonArray);
            Log.d(":mainObj::", "::"+mainObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObj;
    }
}
