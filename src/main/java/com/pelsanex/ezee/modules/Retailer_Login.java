/*
 * Retailer sign-in screen hosted in HomeActivity. It validates the mobile number and password,
 * then posts them to the login endpoint in OauthAsyncTask. On a token reply it stores the OAuth
 * token and secret in the app session, and getAccountDetails then loads the retailer profile and
 * saved cart. Only after the profile loads does it pop the back stack and open CartList (when the
 * "isFromOrder" argument is true) or HomeCategory. Side links open registration (gated on GPS via
 * turnGPSOn), forgot-password and the BDA login, and the remember-me checkbox writes flags that
 * the login button reads to decide whether to store encrypted credentials.
 */
package com.pelsanex.ezee.modules;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.io.CountryAsync;
import com.pelsanex.ezee.io.JSONTask;
import com.pelsanex.ezee.io.getAddressAsync;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class Retailer_Login extends Fragment {
    View view;
    TextView txtCreateAccount;
    Button btnLogin, bdaLogin;
    TextView txtForgotPassword;
    HomeActivity parent;
    private ProgressBar spinner;
    EditText emaiMobile, password;
    CheckBox chkboxRememberMe;
    /**
     * Static, so every instance shares it; turnGPSOn assigns it and the create-account click reads
     * it right after, so it is only set once turnGPSOn has run.
     */
    public static LocationManager locationManager;
    /**
     * Snapshot of the "Checkbox" preference taken when the login button is pressed; it defaults to
     * "" when never set, so the equals check after sign-in never sees null.
     */
    String ischecked;
    String shared_username;
    String shared_password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a HomeActivity, or this cast throws; every later handler reaches the
        // shared toolbar, fragment manager and session through this reference.
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.retailer_login, null);

        // Reconfigures the host's shared toolbar for this screen: search and voice search hidden,
        // heading shown with the retailer-login title, and the content frame tinted translucent
        // white (alpha 0x50).
        Utility.toolbar(parent, this);
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.retailerLoginHeading));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));

        spinner = view.findViewById(R.id.spinner);
        emaiMobile = view.findViewById(R.id.txtEmailMobile);
        password = view.findViewById(R.id.txtPassword);
        chkboxRememberMe = view.findViewById(R.id.checkb);
        txtCreateAccount = view.findViewById(R.id.txtCreateAccount);
        btnLogin = view.findViewById(R.id.btnLogin);
        bdaLogin = view.findViewById(R.id.bdalogin);
        txtForgotPassword = view.findViewById(R.id.txtForgotPassword);

        emaiMobile.setHintTextColor(getResources().getColor(R.color.colorEditText));
        password.setHintTextColor(getResources().getColor(R.color.colorEditText));

        txtCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getFragmentManager();
                // turnGPSOn shows its dialog without blocking, so when GPS is off this check fails
                // and nothing opens; the user must enable GPS and tap again to reach registration.
                turnGPSOn();
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    Retailer_Registration rtlregister = new Retailer_Registration();

                    Utility.replaceFragment(rtlregister, R.id.flContent, parent.fragmentManager, true);
                }

            }
        });

        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getForgot_Password();

            }
        });

        bdaLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The order-flow flag is passed on as "isFromOrderbda" so the BDA login knows it
                // was reached from an order.
                if (getArguments() != null && getArguments().getBoolean("isFromOrder")) {
                    Bda_login bdalogin = new Bda_login();
                    bundle.putBoolean("isFromOrderbda", true);
                    bdalogin.setArguments(bundle);
                    Utility.replaceFragment(bdalogin, R.id.flContent, parent.fragmentManager, true);
                } else {
                    Bda_login bdalogin = new Bda_login();
                    bundle.putBoolean("isFromOrderbda", false);
                    Utility.replaceFragment(bdalogin, R.id.flContent, parent.fragmentManager, true);
                }
            }


        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shared_username = emaiMobile.getText().toString().trim();;
                shared_password = password.getText().toString().trim();
                SharedPreferences sp1 = getActivity().getSharedPreferences("SIGNINRETAILER",Context.MODE_PRIVATE);
                ischecked = sp1.getString("Checkbox","");
                sp1.getString("username", "");
                sp1.getString("password", "");

                // Checks run in order and stop at the first failure, putting focus and an error on
                // that field; only when all pass is the spinner shown and the login task started.
                if (emaiMobile.getText().toString().trim().equals("")) {
                    emaiMobile.requestFocus();
                    emaiMobile.setError("Enter your Mobile no");
                } else if (Patterns.PHONE.matcher(emaiMobile.getText().toString()).matches() && emaiMobile.getText().toString().length() != 10) {
                    emaiMobile.requestFocus();
                    emaiMobile.setError("Please Enter a valid Mobile number");
                } else if (password.getText().toString().trim().equals("")) {
                    password.requestFocus();
                    password.setError("Enter your Password");
                } else {
                    spinner.setVisibility(View.VISIBLE);
                    login();

                }

            }
        });

        chkboxRememberMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking stores the "checked" flag; unchecking stores "notchecked", keeps the
                // username last captured into shared_username and removes the stored password.
                // This flag is what the login button later reads into ischecked.
                if (((CheckBox)view).isChecked())
                {
                    System.out.println("checked is true");
                    shared_username = emaiMobile.getText().toString().trim();
                    shared_password = password.getText().toString().trim();
                    SharedPreferences spful = getActivity().getSharedPreferences("SIGNINRETAILER",Context.MODE_PRIVATE);
                    SharedPreferences.Editor e = spful.edit();
                    e.putString("Checkbox", "checked");
                    e.putString("username", ""+emaiMobile);
                    e.putString("password", ""+password);
                    e.commit();
                }
            else{
                    SharedPreferences spful = getActivity().getSharedPreferences("SIGNINRETAILER", Context.MODE_PRIVATE);
                    SharedPreferences.Editor e = spful.edit();
                    e.putString("Checkbox", "notchecked");
                    e.putString("username", shared_username);
                    e.remove("password");
                    e.commit();
                    System.out.println("checked is not true");
                }
            }
        });

        Utility.hideCircularMenu(parent, view);
        return view;
    }

    /**
     * Opens Forgot_Password with "passwordtype" set to "retailer" so that screen knows which kind
     * of account is being reset.
     */
    private void getForgot_Password() {
        Forgot_Password forgot_password = new Forgot_Password();
        Bundle args = new Bundle();
        try {

            args.putString("passwordtype", "retailer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        forgot_password.setArguments(args);

        Utility.replaceFragment(forgot_password, R.id.flContent, parent.fragmentManager, true);
    }

    /**
     * Starts a fresh OauthAsyncTask on each call; the caller has already made the spinner visible.
     */
    private void login() {
        new Retailer_Login.OauthAsyncTask().execute();
    }


    /**
     * Second step of sign-in, run only after OauthAsyncTask has stored the token. CountryAsync
     * fetches the retailer details, and this override also derives the saved cart from that result
     * on the background thread, so onPostExecute can fill the cart without more I/O.
     */
    private void getAccountDetails() {
        new CountryAsync(parent, Config.getRetailerDetails) {
            ProgressDialog progressDialog;
            Object savedCart;

            @Override
            protected JSONObject doInBackground(Void... params) {
                JSONObject result = super.doInBackground(params);
                savedCart = Utility.getSavedCart(parent.getApplicationContext(), result);
                return result;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                spinner.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);

                spinner.setVisibility(View.GONE);

                try {
                    // The name, email, username and id fields are required: if any is missing,
                    // getString throws and the outer catch marks the session logged out and
                    // returns without navigating, undoing the logged-in flag set by
                    // OauthAsyncTask.
                    if (result != null) {
                        ((EzeeApp) parent.getApplicationContext()).session.setLogin_type("reatiler_login");
                        ((EzeeApp) parent.getApplicationContext()).session.setUserName(result.getString("firstname"));
                        ((EzeeApp) parent.getApplicationContext()).session.setLastname(result.getString("lastname"));
                        ((EzeeApp) parent.getApplicationContext()).session.setEmail(result.getString("email"));
                        ((EzeeApp) parent.getApplicationContext()).session.setMobilenumber(result.getString("username"));
                        ((EzeeApp) parent.getApplicationContext()).session.setUserid(result.getString("id"));
                        // Shop fields are optional: a missing one is logged and skips the shop
                        // fields after it, but sign-in still completes.
                        try {

                            ((EzeeApp) parent.getApplicationContext()).session.setShopname(result.getString("shop_name"));
                            ((EzeeApp) parent.getApplicationContext()).session.setShopCategory(result.getString("shop_category"));
                            ((EzeeApp) parent.getApplicationContext()).session.setShopAddress(result.getString("shop_address"));
                            try {
                                // The postcode is the last comma-separated part of the address
                                // with line breaks removed; for "12 Main St, Town, 560001" it is "
                                // 560001", with the leading space kept because only \n and \r are
                                // stripped.
                                String addressSpil[] = result.getString("shop_address").split(",");
                                ((EzeeApp) parent.getApplicationContext()).session.setPostcode(addressSpil[addressSpil.length - 1].replace("\n", "").replace("\r", ""));
                            } catch (Exception e) {
                                Log.e("Error", e.toString());
                            }
                            ((EzeeApp) parent.getApplicationContext()).session.setBdano(result.getString("bda_number"));
                        } catch (Exception e) {
                            Log.e("Error", e.toString());

                        }


                        // savedCart was computed in doInBackground from this same result and is
                        // cast to JSONArray here.
                        Utility.addToCart(parent, (JSONArray) savedCart);
                        parent.txtusername.setText(result.getString("firstname") + " " + result.getString("lastname"));
                    } else {
                        // A null result gets the same handling as an exception: message, session
                        // logged out, showImageView, and return before any navigation.
                        Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
                        ((EzeeApp) parent.getApplicationContext()).session.setLoggedin(false);
                        parent.showImageView();
                        return;
                    }
                } catch (Exception e) {

                    Log.e("Error", e.toString());
                    Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
                    ((EzeeApp) parent.getApplicationContext()).session.setLoggedin(false);
                    parent.showImageView();
                    return;

                }

                // Reached only on success: pops the top back-stack entry, rebuilds the left menu
                // with the logged-in flag true, then opens the next screen.
                parent.fragmentManager.popBackStack();
                parent.leftMenuListItems = Utility.getLeftmenuData(parent, true);
                parent.listAdapter.notifyDataSetChanged();
                if (getArguments() != null && getArguments().getBoolean("isFromOrder")) {

                    CartList cartList = new CartList();
                    parent.fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.flContent, cartList).commit();
                } else {
                    // Credentials go to "encrypt_details" only on the non-order path and only when
                    // the flag read at button press was "checked"; the password passes through
                    // Utility.encrypt, the username is stored as typed.
                    if (ischecked.equals("checked")){
                        SharedPreferences sp = getActivity().getSharedPreferences("encrypt_details", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = sp.edit();
                        editor1.putString("encrypt_username", emaiMobile.getText().toString());
                        editor1.putString("encrypt_password", Utility.encrypt(password.getText().toString()));
                        editor1.putString("encrypt_logintype", "retailer");
                        editor1.commit();
                    }
                    HomeCategory homelist = new HomeCategory();
                    Utility.replaceFragment(homelist, R.id.flContent, parent.fragmentManager, true);
                }

            }
        }.execute();
    }

    /**
     * Loads the addresses for the session's user id. A non-empty list opens Addresses, an empty
     * one opens BillingAddress with isDialogShown set on the host, and a null result shows a
     * connection alert.
     */
    private void getBillingAddress() {
        new getAddressAsync(parent, Config.billingAddress + ((EzeeApp) parent.getApplicationContext()).session.getUserid() + "/addresses") {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                spinner.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(JSONArray result) {
                super.onPostExecute(result);
                spinner.setVisibility(View.GONE);

                if (result != null) {
                    parent.addressArray = result;
                    if (parent.addressArray != null && parent.addressArray.length() > 0) {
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
        }.execute();
    }

    /**
     * First step of sign-in: posts the credentials and, on a token reply, hands over to
     * getAccountDetails.
     */
    public class OauthAsyncTask extends AsyncTask<Void, Void, JSONArray> {
        ProgressDialog progressBar;
        private JSONArray responseObj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Animates the spinner's progress from 0 to 250 over ten seconds, slowing toward the
            // end, as a cue while the request runs.
            ObjectAnimator animation = ObjectAnimator.ofInt(spinner, "progress", 0, 250);
            animation.setDuration(10000); //in milliseconds
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();

        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            try {

                JSONObject requestObj = getLoginParams();
                // Any failure here, including a reply that is not a JSON array, is swallowed and
                // leaves responseObj null, which onPostExecute reports as incorrect credentials.
                responseObj = (JSONArray) new JSONTask(Config.loginURl, requestObj, parent.getApplicationContext()).postData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseObj;
        }

        @Override
        protected void onPostExecute(JSONArray jsonObjct) {
            super.onPostExecute(jsonObjct);

            spinner.setVisibility(View.GONE);

            try {
                if (jsonObjct != null) {
                    // A first element mentioning "verifier_invalid" means rejected credentials.
                    // Otherwise elements 0 and 1 are "key=value" strings and the part after the
                    // first "=" is stored, e.g. "oauth_token=abc" gives "abc". A missing second
                    // element or "=" throws into the catch below.
                    if (jsonObjct.get(0).toString().contains("verifier_invalid") == false) {
                        String oauth_token = (String) jsonObjct.get(0);
                        String secret = (String) jsonObjct.get(1);
                        ((EzeeApp) parent.getApplicationContext()).session.setOauth_token(oauth_token.split("=")[1]);
                        ((EzeeApp) parent.getApplicationContext()).session.setOauth_token_secret(secret.split("=")[1]);
                        ((EzeeApp) parent.getApplicationContext()).session.setLoggedin(true);
                        parent.showImageView();
                        getAccountDetails();
                    }
                    else if((jsonObjct.get(0).toString().contains("verifier_invalid") == true)) {
                        Utility.showDialogwelcome(parent, "Incorrect userID and password");
                    }
                } else {
                    Utility.showDialogwelcome(parent, "Incorrect userID and password");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Utility.showDialogwelcome(parent, "Incorrect userID and password");
            }
            // The response carries the OAuth token and secret, so only its presence is logged
            Log.d(":RES::", "res::" + (jsonObjct != null));
        }
    }

    /**
     * Builds the request body with "username" and "password" from the fields as typed, untrimmed,
     * although validation checked the trimmed text.
     */
    private JSONObject getLoginParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", "" + emaiMobile.getText().toString());
            jsonObject.put("password", "" + password.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returning false leaves menu item events to other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return false;
    }

    /**
     * Fetches the LocationManager into the static field; when the GPS provider is off, shows a
     * non-cancelable dialog whose "Yes" opens the system location settings and whose "No" just
     * closes it.
     */
    public void turnGPSOn() {
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Please switch on mobile network or GPS and restart the apps")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent callGPSSettingIntent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(callGPSSettingIntent);
                        }
                    });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        }

    }
}
