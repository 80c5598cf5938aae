/*
 * Shows a billing address form, fills state and city from a pincode lookup, and saves the address
 * to the user's account. Name, last name, phone and shop are prefilled from the app session.
 * Typing a six-digit pincode triggers a lookup that fills state and city. Submit validates the
 * fields in order, checks the pincode again, and then SaveAddressAsync posts the JSON from
 * getAddressParams. On success it records the returned location in HomeActivity and calls
 * getBillingAddress, which swaps the content frame to the address list or a new form;
 * HomeActivity's addressArray also decides the default flags sent in the body.
 */
package com.pelsanex.ezee.modules;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pelsanex.R;
import com.pelsanex.ezee.io.JSONTaskField;
import com.pelsanex.ezee.io.getAddressAsync;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.pojo.ObjectField;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingAddress extends Fragment {
    HomeActivity parent;
    View view;
    Button btnSubmit;
    EditText txtPincode;
    EditText txtUserContactNo;
    EditText txtShopName;
    EditText txtAddress;
    EditText txtState;
    CheckBox chkSameaddress;
    CheckBox chkDifferentAddress;
    RelativeLayout rtlShippingaddress;
    CheckBox chkSaveaddress;
    EditText txtCity;
    EditText txtFirstName;
    EditText txtLastName;
    EditText txtaddressLine;
    EditText txtShippingAddress;
    /**
     * 0 after the same-address box is clicked and 1 after the different-address box is clicked; it
     * starts at 0 and is copied into args when the save succeeds.
     */
    int flag = 0;
    Bundle args;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs onPostExecute after
     * doInBackground returns, so the read sees this save's result.
     */
    ObjectField saveResult;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a HomeActivity, because parent is later used for its fields and
        // fragment manager; any other host throws ClassCastException here.
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the container's layout parameters are not applied to the inflated root
        // view.
        view = inflater.inflate(R.layout.billing_address, null);
        Utility.toolbar(parent, this);
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        Utility.hideCircularMenu(parent,view);
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.adress));

        btnSubmit = view.findViewById(R.id.btnSubmit);
        txtState = view.findViewById(R.id.txtState);
        txtCity = view.findViewById(R.id.txtCity);
        txtFirstName = view.findViewById(R.id.txtFirstName);
        txtLastName = view.findViewById(R.id.txtLastName);
        txtUserContactNo = view.findViewById(R.id.txtUserConatctNo);
        txtShopName = view.findViewById(R.id.txtShopName);
        txtAddress = view.findViewById(R.id.txtAddress);
        txtaddressLine = view.findViewById(R.id.txtAddressLine1);
        txtPincode = view.findViewById(R.id.txtPincode);
        chkSameaddress = view.findViewById(R.id.chkShippingBillingSame);
        chkDifferentAddress = view.findViewById(R.id.chkShippingBillingDifferent);
        chkSaveaddress= view.findViewById(R.id.chkSaveAddress);
        rtlShippingaddress = view.findViewById(R.id.rltShippingAddressLayout);

        // Clicking either box, even to uncheck it, unchecks the other and sets flag, so flag
        // follows the last box clicked rather than the current checked state.
        chkSameaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkDifferentAddress.setChecked(false);
                flag = 0;
            }
        });




        chkDifferentAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkSameaddress.setChecked(false);
                flag = 1;
            }
        });




        txtPincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The lookup fires only at exactly six characters: typing 56001 sends nothing, and
                // the sixth digit sends one request; each later edit that leaves six digits sends
                // another.
                if (txtPincode.getText().toString().length() == 6) {
                    final String pincodeUrl = Config.pincodeChecker + txtPincode.getText().toString();
                    new AsyncTask<Void, Void, ObjectField>() {
                        @Override
                        protected ObjectField doInBackground(Void... params) {
                            // Runs off the UI thread; the result is applied to the views in
                            // onPostExecute.
                            return new JSONTaskField(pincodeUrl, null, parent.getApplicationContext()).getPinCode();
                        }

                        @Override
                        protected void onPostExecute(ObjectField responseObj) {
                            Log.d("flag", "****responseObj:  " + responseObj);
                            // A present JSON body fills state and city from state_name and
                            // city_name; a missing key throws, is caught and logged, and can leave
                            // state filled but city unchanged.
                            if (responseObj.getJSONObject() != null) {
                                try {
                                    txtState.setText(responseObj.getJSONObject().getString("state_name"));
                                    txtCity.setText(responseObj.getJSONObject().getString("city_name"));
                                } catch (Exception e) {
                                    Log.d("Error", ":  " + e);

                                }
                            } else {
                                Utility.showDialogwelcome(parent, "Pincode Not Found for delivery Address");
                            }
                        }
                    }.execute();
                }
            }
        });

        // Session values only prefill the fields; the user can still edit them before submit.
        txtFirstName.setText(((EzeeApp) parent.getApplicationContext()).session.getUserName());
        txtLastName.setText(((EzeeApp) parent.getApplicationContext()).session.getLastname());
        txtUserContactNo.setText(((EzeeApp) parent.getApplicationContext()).session.getMobilenumber());
        txtShopName.setText(((EzeeApp) parent.getApplicationContext()).session.getShopname());

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run top to bottom, and only the first failing field gets focus and an
                // error, so several bad fields need several taps on submit.
                if (txtFirstName.getText().length() == 0) {
                    txtFirstName.requestFocus();
                    txtFirstName.setError("Enter First Name!");
                } else if (txtLastName.getText().length() == 0) {
                    txtLastName.requestFocus();
                    txtLastName.setError("Please Enter Last Name");
                } else if (txtUserContactNo.getText().length() == 0 || txtUserContactNo.getText().length() != 10) {
                    txtUserContactNo.requestFocus();
                    txtUserContactNo.setError("Contact no. should be 10 digit");
                } else if (txtShopName.getText().length() == 0) {
                    txtShopName.requestFocus();
                    txtShopName.setError("Enter Shop Name");
                } else if (txtAddress.getText().length() == 0) {
                    txtAddress.requestFocus();
                    txtAddress.setError("Enter Address");
                } else if (txtPincode.getText().length() == 0) {
                    txtPincode.requestFocus();
                    txtPincode.setError("Enter PinCode");
                } else if (txtPincode.getText().length() < 6) {
                    txtPincode.requestFocus();
                    txtPincode.setError("Enter Valid Pincode");
                } else {
                    // Asks the same pincode URL again, this time for the raw JSON, so a pincode
                    // typed without the six-digit lookup still gets checked before saving.
                    final String pincodeUrl = Config.pincodeChecker + txtPincode.getText().toString();
                    new AsyncTask<Void, Void, JSONObject>() {
                        @Override
                        protected JSONObject doInBackground(Void... params) {
                            return HttpURLUtility.getRequestObject(pincodeUrl);
                        }

                        @Override
                        protected void onPostExecute(JSONObject responseObj) {
                            // Accepted only when the body is present, has at least three top-level
                            // keys, and contains the text error nowhere; an object with two keys,
                            // or with error in any value, shows the dialog instead.
                            if ((responseObj != null) && (responseObj.length() >= 3) && (!responseObj.toString().contains("error"))) {
                                try {
                                    saveAddress();
                                } catch (Exception e) {
                                    Log.d("Error", ":  " + e);
                                }

                            } else {
                                Utility.showDialogwelcome(parent, "Pincode not available. Please contact customer care.");
                            }
                        }
                    }.execute();
                }

            }
        });

        return view;
    }

    /**
     * A new task is made on each call because an AsyncTask instance can be executed only once.
     */
    private void saveAddress() {
        SaveAddressAsync saveAddressAsync = new SaveAddressAsync();
        saveAddressAsync.execute();
    }

    private void getBillingAddress() {
        // The list is read from the same user addresses URL that SaveAddressAsync posts to.
        getAddressAsync getAddressAsync = new getAddressAsync(parent, Config.billingAddress + ((EzeeApp) parent.getApplicationContext()).session.getUserid() + "/addresses") {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(JSONArray result) {
                super.onPostExecute(result);
                // A null result means the fetch failed. A non-empty array is stored in
                // parent.addressArray and opens Addresses, and an empty one opens a fresh form
                // with isDialogShown set; both are added to the back stack.
                if (result != null) {
                    parent.addressArray = result;
                    if ((parent.addressArray != null) && (parent.addressArray.length() > 0)) {
                        Addresses addresses = new Addresses();
                        parent.fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.flContent, addresses).commit();
                    } else {
                        BillingAddress billingAddress = new BillingAddress();
                        parent.isDialogShown = true;
                        parent.fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.flContent, billingAddress).commit();
                    }
                } else {
                    Utility.displaySingleAlert(parent, "Problem Connecting.Please try again");
                }

            }
        };
        getAddressAsync.execute();
    }

    /**
     * Expects a messages string that itself parses as JSON holding an error array, and joins each
     * entry's message as a numbered line. Numbers come from the array index, so a skipped "id is
     * not specified" entry leaves a gap: entries A, that message, B give "1. A" and "3. B". An
     * empty array gives an empty string, and any parse failure returns the exception text.
     */
    public String getErrorMsg(JSONObject errorReply) {
        String result = "";
        try {
            String message = errorReply.getString("messages");
            JSONObject jsonObj = new JSONObject(message);
            JSONArray resultArray = jsonObj.getJSONArray("error");

            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject resultObj = resultArray.getJSONObject(i);
                if (!resultObj.getString("message").trim().equals("id is not specified")) {
                    result = result + (i + 1) + ". " + resultObj.getString("message") + "\n";
                }
            }
        } catch (Exception e) {
            result = e.toString();
        }
        return result;
    }


    /**
     * Builds the POST body from the form; each value is concatenated with an empty string so it is
     * put as a String, and country_id is always IN.
     */
    private JSONObject getAddressParams() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("firstname", "" + txtFirstName.getText().toString());
            jsonObj.put("lastname", "" + txtLastName.getText().toString());

            jsonObj.put("city", "" + txtCity.getText().toString());
            jsonObj.put("company", "" + txtShopName.getText().toString());
            jsonObj.put("region", "" + txtState.getText().toString());
            jsonObj.put("postcode", "" + txtPincode.getText().toString());
            jsonObj.put("country_id", "IN");
            jsonObj.put("telephone", "" + txtUserContactNo.getText().toString());

            JSONArray jsonArray = new JSONArray();
            // The street is sent as a one-element array holding only the main address field.
            jsonArray.put("" + txtAddress.getText().toString());

            jsonObj.put("street", jsonArray);

            // Default billing and shipping are set to 1 only when the activity holds no addresses
            // (null or empty), so a first saved address becomes the default for both.
            if((parent.addressArray!=null) && (parent.addressArray.length()>0)){
                jsonObj.put("is_default_billing", "0");
                jsonObj.put("is_default_shipping", "0");
            }else{
                jsonObj.put("is_default_billing", "1");
                jsonObj.put("is_default_shipping", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;

    }

    /**
     * Posts the address with a progress dialog open, then reports the error or moves on to the
     * address list.
     */
    private class SaveAddressAsync extends AsyncTask<Void, Void, JSONObject> {
        JSONObject responseObj = new JSONObject();
        ProgressDialog progressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(parent);
            progressBar.setMessage("Loading ...");
            progressBar.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject requestObj = getAddressParams();
            Log.d(":::", "OBJ::" + requestObj);
            // The same user addresses endpoint is used for the POST here and the GET in
            // getBillingAddress. The result is kept in saveResult so onPostExecute can read its location.
            saveResult = new JSONTaskField(Config.billingAddress + ((EzeeApp) parent.getApplicationContext()).session.getUserid() + "/addresses",
                    requestObj, parent.getApplicationContext()).postRetailerData();
            // Hands the response body to onPostExecute; saveResult itself stays set for the
            // location read there.
            return saveResult.getJSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Dismissed before any branch, so the dialog closes on the error paths too.
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }

            try {
                // A refused or unanswered save is shown, and the form stays open.
                if (jsonObject == null || jsonObject.toString().contains("error")) {
                    Utility.showDialogwelcome(parent, jsonObject == null ? "Problem Connecting.Please try again" : getErrorMsg(jsonObject));
                    return;
                }
                // The bundle captures the form values, flag, and the SESSION_BILLINGADDRESS value
                // held before this save replaces it below.
                args = new Bundle();
                args.putString("Shop_Name", String.valueOf(txtShopName.getText()));
                args.putString("Address", String.valueOf(txtAddress.getText()));
                args.putString("City", String.valueOf(txtCity.getText().toString()));
                args.putString("State", String.valueOf(txtState.getText().toString()));
                args.putString("Country","India");
                args.putString("Pincode", String.valueOf(txtPincode.getText()));
                args.putInt("flag", flag);
                args.putString("id", parent.SESSION_BILLINGADDRESS);

                // The new address location is read from saveResult, the field set in doInBackground, not
                // from the jsonObject argument.
                parent.SESSION_BILLINGADDRESS=saveResult.getLocation();
                // Logs the chosen flag and the new location after the update.
                Log.d("flag","****flag"+flag);
                Log.d("flag","****parent.SESSION_BILLINGADDRESS"+parent.SESSION_BILLINGADDRESS);
                // The list opens when this fetch ends, with the saved address in it.
                getBillingAddress();
            } catch (Exception e) {
                // Any exception here is only printed, and then the list fetch is not started.
                e.printStackTrace();
            }
        }
    }

}
