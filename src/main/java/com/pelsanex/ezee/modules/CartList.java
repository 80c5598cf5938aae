/*
 * Shows the shopping cart held in the application object's cart list and drives checkout from it.
 * onCreateView binds the cart to a RecyclerView adapter, shows the rounded payable total, and
 * wires the checkout footer, back and summary buttons. Checkout checks quantities and a minimum
 * total, then routes by the session login type. Retailers go through getBillingAddress, which
 * fetches saved addresses and then opens the address list, creates a first address from session
 * data through SaveAddressAsync and fetches again, or opens the billing address form. State is
 * shared with HomeActivity through its address fields and fragment manager. The count field lets
 * only the first empty fetch trigger automatic address creation.
 */
package com.pelsanex.ezee.modules;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsanex.R;
import com.pelsanex.ezee.io.JSONTaskField;
import com.pelsanex.ezee.io.getAddressAsync;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.models.CartItem;
import com.pelsanex.ezee.pojo.ObjectField;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.Utility;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartList extends Fragment {
    View view;
    HomeActivity parent;
    ImageView cartPressed, btnBack;
    TextView txtOrder, txtcheck, txtTolPrice;

    /**
     * Static, so the adapter and list view are shared by every CartList instance and replaced each
     * time onCreateView runs.
     */
    private static RecyclerView.Adapter adapter;
    private static RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    Bundle args;
    LinearLayout linear_footer_checkout;
    Button btnSummary;
    SharedPreferences sharedpreferences;
    /**
     * Holds the last response from SaveAddressAsync or PostAsync; it is written on their
     * background thread and read in their onPostExecute.
     */
    ObjectField obj;
    /**
     * While this is 0, an empty address list triggers SaveAddressAsync; once it reaches 1, an
     * empty list opens the BillingAddress form instead.
     */
    int count = 0;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host activity, so this fragment only works inside HomeActivity; any other host
        // throws ClassCastException here.
        parent = (HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so layout parameters on the layout's root element are not
        // applied from a container.
        view = inflater.inflate(R.layout.cartlist, null);
        Utility.toolbar(parent,this);
        btnSummary = view.findViewById(R.id.btnSummary);
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        recyclerView = view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        cartPressed = view.findViewById(R.id.cartPressed);
        txtcheck = view.findViewById(R.id.txtcheck);
        btnBack = view.findViewById(R.id.btnBack);
        txtOrder = view.findViewById(R.id.txtOrder);
        txtTolPrice = view.findViewById(R.id.txtAmount);
        linear_footer_checkout = view.findViewById(R.id.linear_footer_checkout);

        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //this block hides the search bar and circular menu and shows the heading title
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        Utility.hideCircularMenu(parent, view);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.myCart));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));


        // The adapter and the checkout handler below both read the cart from EzeeApp.arrCart.
        adapter = new CartListAdapter(((EzeeApp) getActivity().getApplication()).arrCart, parent);
        recyclerView.setAdapter(adapter);


        // Each total is turned into a string and parsed back to Double; the saving is the MRP
        // total minus the payable total.
        Double subTotal = Double.valueOf("" +
                Utility.getCartMrpTotal(((EzeeApp) getActivity().getApplication()).arrCart));
        Double AmountTotal = Double.valueOf("" +
                Utility.getCartTotal(((EzeeApp) getActivity().getApplication()).arrCart));

        Double SaveTotal = subTotal - AmountTotal;


        Double subTotalTruncated = new Double(subTotal);
        Double.valueOf(new BigDecimal(subTotalTruncated).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());

        Double AmountTotalTruncated = new Double(AmountTotal);
        // Only the payable total is rounded and shown: BigDecimal half-up to three decimals, so
        // 199.98765 becomes 199.988 and displays as "₹ 199.988".
        Double AmountTotalFinal = new BigDecimal(AmountTotalTruncated).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
        Double SaveTotalTruncated = new Double(SaveTotal);
        Double.valueOf(new BigDecimal(SaveTotalTruncated).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());


        txtTolPrice.setText("₹ " + AmountTotalFinal);
        linear_footer_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputes the total as ezeePrice times qty for each item instead of reusing the
                // displayed total; the loop does not stop early, so every zero-quantity item gets
                // its own dialog naming the product.
                boolean hasZeroQty = false;
                double price = 0;
                ArrayList<CartItem> cartItems = ((EzeeApp) getActivity().getApplication()).arrCart;
                for (CartItem cart : cartItems) {
                    price = price + (cart.ezeePrice * cart.qty);
                    if (cart.qty == 0) {
                        hasZeroQty = true;
                        try {
                            Utility.showDialogwelcome(parent, cart.productJSON.get("name") + " qty cannot be 0");
                        } catch (Exception e) {
                            Log.d("Error : ", e.getMessage());
                        }
                    }
                }

                // The test is strictly greater than 100, so a total of exactly 100 is refused with
                // the toast. A zero quantity also falls through to the same toast after its
                // dialog.
                if (price > 100 && hasZeroQty == false) {
                    if (((EzeeApp) parent.getApplicationContext()).session.isLoggedin()) {
                        // Retailers go on to the address lookup and the bda_login type opens
                        // OnBehalfOff; any other login type makes the click do nothing.
                        if (((EzeeApp) parent.getApplicationContext()).session.getLogin_type().equals("reatiler_login")) {
                            getBillingAddress();
                        } else if (((EzeeApp) parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {
                            OnBehalfOff onBehalfOff = new OnBehalfOff();
                            Utility.replaceFragment(onBehalfOff, R.id.flContent, parent.fragmentManager, true);
                        }
                    } else {
                        // When nobody is logged in, this opens the retailer login with the
                        // isFromOrder flag set to true.
                        getRetailerLogin();
                    }

                } else {
                    Toast.makeText(getActivity(), "Total Price should not be less than Rs.100", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.fragmentManager.popBackStack();
            }
        });

        btnSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SummaryPopUp summary = new SummaryPopUp();
                summary.setCancelable(true);
                // The summary is shown through the child fragment manager, so it belongs to this
                // fragment rather than to the activity.
                summary.show(getChildFragmentManager(), "zbutton");
            }
        });

        return view;
    }

    /**
     * Fetches the user's saved addresses from Config.billingAddress plus the user id plus
     * "/addresses" and picks the next screen from the result. The progress dialog is dismissed
     * before any branch runs.
     */
    private void getBillingAddress() {
        new getAddressAsync(parent, Config.billingAddress + ((EzeeApp) parent.getApplicationContext()).session.getUserid() + "/addresses")
        {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(parent);
                progressDialog.setMessage("Updating ...");
                progressDialog.show();
            }
            @Override
            protected void onPostExecute(JSONArray result) {
                super.onPostExecute(result);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if(result!=null) {
                    // Keeps the fetched list on the activity and clears the selected billing
                    // address, so the next screen starts with no address chosen.
                    parent.addressArray = result;
                    parent.SESSION_BILLINGADDRESS =null;
                    try {

                        // Records in the "Addressbutton" preferences that the address screen was
                        // entered from the cart. getActivity() returns null once the fragment is
                        // detached; that NullPointerException is swallowed, so the navigation
                        // below still runs.
                        sharedpreferences = getActivity().getSharedPreferences("Addressbutton",Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed=sharedpreferences.edit();
                        ed.putString("address","cartlist");
                        ed.commit();

                    }catch (NullPointerException e){}


                    if (parent.SESSION_BILLINGADDRESS != null) {
                        postData();
                    } else {
                        // A non-empty list opens Addresses and adds it to the back stack.
                        if (parent.addressArray != null && parent.addressArray.length() > 0) {
                            Addresses addresses = new Addresses();
                            parent.fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.flContent, addresses).commit();
                        } else {
                            // On an empty list, the first time creates an address from session
                            // data, and SaveAddressAsync then calls getBillingAddress again. Once
                            // count is 1, the BillingAddress form opens instead. Trace: count 0
                            // leads to a save and count 1; if the second fetch is still empty, the
                            // form opens.
                            if(count!=1) {
                                saveAddress();
                                count++;
                            }else {
                                count = 1;
                                BillingAddress updateBillingAddress = new BillingAddress();
                                Utility.replaceFragment(updateBillingAddress,R.id.flContent,parent.fragmentManager,true);
                            }
                        }
                    }

                }else{
                    // A null result means the fetch failed; the user only sees an alert and stays
                    // on the cart.
                    Utility.displaySingleAlert(parent, "Problem Connecting.Please try again");
                }
            }


        }.execute();
    }

    private void saveAddress() {
        SaveAddressAsync saveAddressAsync = new SaveAddressAsync();
        saveAddressAsync.execute();
    }
    /**
     * Reads the "messages" field as a JSON string holding an "error" array and joins its message
     * values as numbered lines, skipping "id is not specified". Numbers come from the array index,
     * so [A, id is not specified, B] gives "1. A" and "3. B". Any parse failure returns the
     * exception text instead.
     */
    public String getErrorMsg(JSONObject mObject){
        String result = "";
        try {
            String message = mObject.getString("messages");
            JSONObject msgObject = new JSONObject(message);
            JSONArray resultArray = msgObject.getJSONArray("error");
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject resultObj = resultArray.getJSONObject(i);
                if(!resultObj.getString("message").trim().equals("id is not specified")) {
                    result += (i + 1) + ". " + resultObj.getString("message")+"\n";
                }
            }
        }catch (Exception e){
            result = e.toString();
        }

        return result;
    }
    /**
     * Creates one address for the user, then fetches the list again so getBillingAddress can move
     * on to the next screen.
     */
    private class SaveAddressAsync extends AsyncTask<Void, Void, JSONObject> {
        ProgressDialog progressBar;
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

            // getAddressParam is called here, so its postcode lookup request also runs on the
            // background thread.
            JSONObject requestObj = getAddressParam();
            Log.d(":::", "OBJ::" + requestObj);
            ObjectField responseObj = new JSONTaskField(Config.billingAddress + ((EzeeApp) parent.getApplicationContext()).session.getUserid() + "/addresses",
                    requestObj, parent.getApplicationContext()).postRetailerData();
            // The response is kept in the fragment field obj so that onPostExecute can read its
            // location.
            obj=responseObj;
            return obj.getJSONObject();

        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            try {
                args = new Bundle();
                // args takes the billing address id from before this save; after that,
                // SESSION_BILLINGADDRESS is replaced by the location in the save response.
                args.putString("id", parent.SESSION_BILLINGADDRESS);
                parent.SESSION_BILLINGADDRESS = obj.getLocation();
                Log.d("flag", "****parent.SESSION_BILLINGADDRESS" + parent.SESSION_BILLINGADDRESS);
                // The list opens when this fetch ends, with the saved address in it.
                getBillingAddress();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the address body from session fields. Each value goes through "" +, so a null session
     * value is sent as the text "null".
     */
    private JSONObject getAddressParam() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("firstname", "" + ((EzeeApp) parent.getApplicationContext()).session.getUserName());
            jsonObj.put("lastname", "" + ((EzeeApp) parent.getApplicationContext()).session.getLastname());
            jsonObj.put("company", "" + ((EzeeApp) parent.getApplicationContext()).session.getShopname());
            jsonObj.put("postcode", "" + ((EzeeApp) parent.getApplicationContext()).session.getPostcode());

            JSONObject requestObj = null;
            try {
                // Looks up state and city for the session postcode. If the response has no JSON, a
                // dialog is shown; on any exception the body is sent without region and city.
                ObjectField responseObj = new JSONTaskField(Config.pincodeChecker + ((EzeeApp) parent.getApplicationContext()).session.getPostcode(), requestObj, parent.getApplicationContext()).getPinCode();
                Log.d("flag", "****responseObj:  " + responseObj);
                if (responseObj.getJSONObject() != null) {
                    jsonObj.put("region", "" + responseObj.getJSONObject().getString("state_name"));
                    jsonObj.put("city", "" + responseObj.getJSONObject().getString("city_name"));

                } else {
                    Utility.showDialogwelcome(parent, "Pincode Not Found for delivery Address");
                }
            } catch (Exception e) {
                Log.d("Error", ":  " + e.toString());
            }
            // The country is fixed to "IN", and the street is a one-element array holding the
            // session shop address.
            jsonObj.put("country_id", "IN");
            jsonObj.put("telephone", "" + ((EzeeApp) parent.getApplicationContext()).session.getMobilenumber());
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("" + ((EzeeApp) parent.getApplicationContext()).session.getShopAddress());

            jsonObj.put("street", jsonArray);
            // The new address is made the default billing and shipping address only when no
            // addresses were fetched. In the cart flow saveAddress runs only after an empty fetch,
            // so it sends "1".
            if (parent.addressArray != null && parent.addressArray.length() > 0) {
                jsonObj.put("is_default_billing", "0");
                jsonObj.put("is_default_shipping", "0");
            } else {
                jsonObj.put("is_default_billing", "1");
                jsonObj.put("is_default_shipping", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }


    private void getRetailerLogin() {
        Retailer_Login retailer_login = new Retailer_Login();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromOrder", true);
        retailer_login.setArguments(bundle);
        Utility.replaceFragment(retailer_login, R.id.flContent, parent.fragmentManager, true);
    }

    private void postData() {
        PostAsync postAsync = new PostAsync();
        postAsync.execute();
    }

    /**
     * Minimal body: an empty street array and both default flags set to "0", with no name,
     * postcode or contact fields.
     */
    private JSONObject getEmptyAddressParams() {
        JSONObject jsonObj = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();

            jsonObj.put("street", jsonArray);

            jsonObj.put("is_default_billing", "0");
            jsonObj.put("is_default_shipping", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }


    /**
     * Posts getEmptyAddressParams to the same addresses endpoint and treats any non-null JSON
     * reply as a placed order.
     */
    class PostAsync extends AsyncTask<Void, Void, JSONObject> {

        ProgressDialog progressBar;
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

            JSONObject requestObj = getEmptyAddressParams();
            Log.d(":::", "OBJ::" + requestObj);
            ObjectField responseObj = new JSONTaskField(Config.billingAddress + ((EzeeApp) parent.getApplicationContext()).session.getUserid() + "/addresses",
                    requestObj, parent.getApplicationContext()).postRetailerData();
            obj = responseObj;
            return obj.getJSONObject();

        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            try {

                // On success, reads increment_id as the order reference, empties the cart and
                // shows the reference in the confirmation dialog. If increment_id is missing, a
                // JSONException is thrown after the toast and caught below, so the cart is not
                // cleared.
                if (jsonObject != null) {
                    Toast.makeText(parent.getApplicationContext(),"Succesfully Order Placed",Toast.LENGTH_SHORT).show();
                    String ref = jsonObject.getString("increment_id");
                    Utility.clearCartItems(parent);
                    Utility.showorderDialog("Order Confirmation",parent.getResources().getString(R.string.orderconfirmmessage)+" "+ref,parent);


                }else{
                    // A null reply means the request failed; the user is asked to try again and
                    // the cart is kept.
                    Utility.showDialogwelcome(parent, "Unable to connect to server, Please try again.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Only calls the superclass, so the list and totals are not refreshed on resume; the
        // totals stay as computed in onCreateView.
        super.onResume();



    }
}
