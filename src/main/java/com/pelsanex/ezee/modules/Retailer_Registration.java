/*
 * Registers a retailer account through one form. Submit checks the fields in a fixed order and
 * requires a GPS fix. It then checks the pincode, and the BDA number first when one is given,
 * against the server before posting the registration. The location string, the photo-source flag
 * and the registration status are fields shared by the lifecycle methods, click handlers and
 * background tasks. After a "200" reply the steps chain strictly: login() stores the OAuth token
 * and secret in the app session, then getAccountDetails() signs a request with them through
 * getOauthConsumer(), copies the profile into the session and opens the home list. Photos from the
 * camera or gallery are only shown in the layout and are not part of the registration body.
 */
package com.pelsanex.ezee.modules;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.helper.GPSTracker;
import com.pelsanex.ezee.io.JSONTask;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.Constants;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the item-selected listener of the shop-category spinner, which onCreateView
 * registers.
 */
public class Retailer_Registration extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * Host activity, taken from getContext() in onCreate. Its session, toolbar widgets and
     * fragment manager are used throughout, so it must be set before any view or network code
     * runs.
     */
    HomeActivity parent;
    View view;
    Button btnSubmit, btnTakePhoto, btnChoosePhoto;
    EditText txtShopName, txtLastName, txtOwnerName, txtMobileNo, txtEmailAddress, txtShopAddress, txtShopAddress1, txtShopAddress2, txtShopAddresspincode, txtNewPassword, txtConfirmPassword, txtretailerPinCode,txtBDA,gst,txt_numberid;
    TextView txt_checkbox;
    Spinner spnrShop;
    Spinner spnrState;
    RelativeLayout rltLayout;
    String txtShopSpinn,txtStateSpinn;
    /**
     * Records which picker was launched last: 1 for the camera, 2 for the gallery, 0 before
     * either. onActivityResult needs it because both launches use request code 0.
     */
    int flag = 0;
    /**
     * Replaced by a new ImageView each time a photo comes back.
     */
    ImageView imgUser = null;
    /**
     * Status text returned by the register call. RegisterAsync writes it in its background step
     * and reads it in onPostExecute, where "200" means success.
     */
    String responseStatus = "";
    /**
     * Holds "latitude , longitude" once a fix is found and "" when there is none. Submit is
     * blocked while it is empty, and the value is sent as user_location.
     */
    String location = "";
    /**
     * Static, and overwritten on each turnGPSOn call.
     */
    public static LocationManager locationManager;
    private ProgressBar spinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be attached to a HomeActivity, or this cast fails.
        parent = (HomeActivity) getContext();
        // Tries for a fix before the view exists. location is assigned before the address lookup,
        // so a fix found here is kept even if filling the address fields throws.
        geoLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the XML root are not applied.
        view = inflater.inflate(R.layout.retailer_registration, null);
        Utility.toolbar(parent,this);
        rltLayout = view.findViewById(R.id.rltLayout);
        txtShopName = view.findViewById(R.id.txtShopName);
        txtLastName = view.findViewById(R.id.txtLastName);
        spnrShop = view.findViewById(R.id.spnrShop);
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        txtOwnerName = view.findViewById(R.id.txtOwnerName);
        // Capitalises each word of the first name as it is typed.
        txtOwnerName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        txtMobileNo = view.findViewById(R.id.txtOwnerNo);
        txtEmailAddress = view.findViewById(R.id.txtEmail);
        txtShopAddress = view.findViewById(R.id.txtShopAddress);
        txtShopAddress1 = view.findViewById(R.id.txtShopAddress1);
        txtShopAddress2 = view.findViewById(R.id.txtShopAddress2);

        txtShopAddresspincode = view.findViewById(R.id.txtShopAddresspincode);

        txtBDA = view.findViewById(R.id.txtBDA);
        gst = view.findViewById(R.id.gst);
        txtNewPassword = view.findViewById(R.id.txtNewPassword);
        txtConfirmPassword = view.findViewById(R.id.txtConfirmPassword);
        txt_numberid = view.findViewById(R.id.txt_numberid);
        spinner = view.findViewById(R.id.spinner);
        Utility.hideCircularMenu(parent,view);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnTakePhoto = view.findViewById(R.id.btnTakePhoto);
        btnChoosePhoto = view.findViewById(R.id.btnUploadPhoto);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.retailerRegistrationHeading));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.retailerRegistrationHeading));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));

        txtShopName.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtLastName.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtOwnerName.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtMobileNo.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtEmailAddress.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtShopAddress.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtBDA.setHintTextColor(getResources().getColor(R.color.colorEditText));
        gst.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtNewPassword.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtConfirmPassword.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txt_numberid = view.findViewById(R.id.txt_numberid);

        spnrShop.setOnItemSelectedListener(this);
        // Shows a fixed prefix beside the mobile field. The prefix is never read back; only the
        // typed digits are sent as username.
        txt_numberid.setText(" +91");
        // A true return from geoLocation means no fix, and it has already cleared location.
        // turnGPSOn only shows a dialog and returns, so the second geoLocation call runs straight
        // away.
        if (geoLocation() && location.equals("")) {
            this.turnGPSOn();
             geoLocation();
        }
        // Fixed shop categories. The chosen text is sent as shop_category exactly as shown.
        List<String> categories = new ArrayList<String>();
        categories.add("General store");
        categories.add("Kirana & Grocery");
        categories.add("Sweet and Namkeen Shop");
        categories.add("Super market");
        categories.add("Utensils Store");
        categories.add("Pan Shop");
        categories.add("Any other");
        // Both spinner adapters use the application context, with one row layout for the closed
        // spinner and another for dropdown rows.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_txtdata, categories);
        dataAdapter.setDropDownViewResource(R.layout.spinnertext_dropdown);
        spnrShop.setAdapter(dataAdapter);


        List<String> state = new ArrayList<String>();
        state.add("Maharashtra");
        ArrayAdapter<String> statedataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_txtdata, state);
        statedataAdapter.setDropDownViewResource(R.layout.spinnertext_dropdown);

        // Checks run in the order written and stop at the first failure, which gets focus and an
        // error message. Only when all pass does the pincode/BDA lookup start. For example, a
        // 9-character mobile number fails the length check even if every later field is empty.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtShopName.getText().length() == 0) {
                    txtShopName.requestFocus();
                    txtShopName.setError("Please enter Shopname");

                } else if (spnrShop.getSelectedItem().toString().equals(" Select ")) {
                    TextView spinnerErrorView = (TextView) spnrShop.getSelectedView();
                    spinnerErrorView.setError("Please select Shop Category");
                    spinnerErrorView.setTextColor(Color.BLACK);
                    spinnerErrorView.setText("Please select Shop Category");
                    spinnerErrorView.requestFocus();
                } else if (txtOwnerName.getText().length() == 0) {
                    txtOwnerName.requestFocus();
                    txtOwnerName.setError("Please enter Firstname");
                } else if (txtLastName.getText().length() == 0) {
                    txtLastName.requestFocus();
                    txtLastName.setError("Please enter Lastname");
                } else if (txtMobileNo.getText().length() == 0) {
                    txtMobileNo.requestFocus();
                    txtMobileNo.setError("Please enter MobileNumber");
                } else if (txtMobileNo.getText().length() != 10) {
                    txtMobileNo.requestFocus();
                    txtMobileNo.setError("Enter a valid mobie Number");
                } else if (txtShopAddress.getText().length() == 0) {
                    txtShopAddress.requestFocus();
                    txtShopAddress.setError("Please enter the Address");
                } else if (txtShopAddress1.getText().length() == 0) {
                    txtShopAddress1.requestFocus();
                    txtShopAddress1.setError("Please enter the Address");
                } else if (txtShopAddress2.getText().length() == 0) {
                    txtShopAddress2.requestFocus();
                    txtShopAddress2.setError("Please enter the Address");
                } else if (txtShopAddresspincode.getText().length() == 0) {
                    txtShopAddresspincode.requestFocus();
                    txtShopAddresspincode.setError("Please enter the Pincode");
                } else if (txtNewPassword.getText().length() == 0) {
                    txtNewPassword.requestFocus();
                    txtNewPassword.setError("Please enter the Password");
                } else if (txtNewPassword.getText().length() < 6) {
                    txtNewPassword.requestFocus();
                    txtNewPassword.setError("Please enter at least 6 character");
                } else if (txtConfirmPassword.getText().length() == 0) {
                    txtConfirmPassword.requestFocus();
                    txtConfirmPassword.setError("Please enter the Confirm Password");
                }
                else if (!txtNewPassword.getText().toString().equals(txtConfirmPassword.getText().toString())) {
                    txtNewPassword.requestFocus();
                    txtConfirmPassword.setError("Password mismatch");
                }

                else if (location.equals("")) {
                    turnGPSOn();
                    geoLocationOnly();
                } else if (txtBDA.getText().toString() == null || txtBDA.getText().toString().trim().equals("")) {
                    // No BDA number given: only the pincode needs to be checked
                    final String pincodeUrl = Config.pincodeChecker+txtShopAddresspincode.getText().toString();
                    // The lookup runs off the main thread. onPostExecute runs back on the main
                    // thread, where registration starts.
                    new AsyncTask<Void, Void, JSONObject>() {
                        @Override
                        protected JSONObject doInBackground(Void... params) {
                            return HttpURLUtility.getRequestObject(pincodeUrl);
                        }

                        @Override
                        protected void onPostExecute(JSONObject responseObj) {
            // The pincode reply counts as valid only when it is non-null, has at least three keys
            // and its text contains no "error". A three-key object passes, while a two-key object
            // or any reply mentioning "error" shows the customer-care dialog.
            if (responseObj != null && responseObj.length() >=3 && !responseObj.toString().contains("error")) {
                try {
                            registerDetails();
                        } catch (Exception e) {
                            Log.d("Error", ":  " + e);
                        }
                    }else {
                        // Registration is not started on this path.
                        Utility.showDialogwelcome(parent, "Pincode not available. Please contact customer care.");

                    }
                        }
                    }.execute();

                } else {
                    // BDA path: the BDA number is checked first, and the pincode only after it
                    // exists. Both URLs are built now from the field text at tap time.
                    final String bdaUrl = Config.bdanumberChecker+"/"+txtBDA.getText().toString();
                    final String pincodeUrl = Config.pincodeChecker+txtShopAddresspincode.getText().toString();
                    new AsyncTask<Void, Void, JSONObject>() {
                        @Override
                        protected JSONObject doInBackground(Void... params) {
                            return HttpURLUtility.getRequestObject(bdaUrl);
                        }

                        @Override
                        protected void onPostExecute(JSONObject responseObj) {
                    Log.d("flag","****responseObj:  "+responseObj);
                    try{
                       // Any failure here, such as a null reply or a missing bda_id key, lands in
                       // the catch below, which shows the exception text instead of registering.
                       if(  responseObj.get("bda_id").toString()!=null && responseObj.toString().contains("bda_id")){
               // A bda_id equal to the string "null" is treated as an unknown BDA number.
               if(responseObj.get("bda_id").equals("null")){
                   Utility.showDialogwelcome(parent, "Bda no Does Not Exit");
               }else{

                   // Nested so the pincode check starts only after the BDA check has passed.
                   new AsyncTask<Void, Void, JSONObject>() {
                       @Override
                       protected JSONObject doInBackground(Void... params) {
                           return HttpURLUtility.getRequestObject(pincodeUrl);
                       }

                       @Override
                       protected void onPostExecute(JSONObject pincodeObj) {
               // Same acceptance rule as in the no-BDA path: non-null, at least three keys, no
               // "error" in the text.
               if (pincodeObj != null && pincodeObj.length() >=3 && !pincodeObj.toString().contains("error")) {

                       try {
                    registerDetails();
                } catch (Exception e) {
                    Log.d("Error", ":  " + e);
                }
                      }else {
                           Utility.showDialogwelcome(parent, "Pincode not available. Please contact customer care.");
                            }
                       }
                   }.execute();
                           }
                       }

                  }catch (Exception e){
                        // The exception text itself is what the user sees.
                        Log.d("Error", ":  " + e);
                       Utility.showDialogwelcome(parent, e.toString());
            }
                        }
                    }.execute();

                }
            }
        });

        txt_checkbox = view.findViewById(R.id.txt_checkbox);
        txt_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.replaceFragment(new Legal_Policy(), R.id.flContent, parent.fragmentManager, true);
            }
        });

        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before launching so onActivityResult knows which handler to use.
                flag = 1;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 0);
            }
        });

        btnChoosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 0);
            }
        });
        return view;
    }

    /**
     * Starts RegisterAsync. It is called only after the pincode check, and the BDA check when one
     * is given, have passed.
     */
    private void registerDetails() {
        RegisterAsync registerAsync = new RegisterAsync();
        registerAsync.execute();
    }

    /**
     * Builds the register body from the form when called from RegisterAsync's background step.
     * Fixed values are website_id "1", group_id "3", and empty prefix, middlename, suffix, dob and
     * taxvat. A JSONException is printed and the partly filled object is still returned.
     */
    private JSONObject getRegistrationParams() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("website_id", "1");
            jsonObj.put("group_id", "3");

            jsonObj.put("bda_number", ""+txtBDA.getText().toString());
            jsonObj.put("gst_number", ""+gst.getText().toString());

            jsonObj.put("prefix", "");
            jsonObj.put("middlename", "");
            jsonObj.put("firstname", ""+txtOwnerName.getText().toString());
            jsonObj.put("lastname", ""+txtLastName.getText().toString());
            jsonObj.put("suffix", "");
            // A blank email is replaced by the one getEmailID generates. A typed one is trimmed
            // and sent unchanged.
            jsonObj.put("email", ""+getEmailID(txtEmailAddress.getText().toString().trim()));
            jsonObj.put("dob", "");
            jsonObj.put("taxvat", "");

            // The mobile number doubles as the username. login() later sends the same username and
            // password pair.
            jsonObj.put("username", "" + txtMobileNo.getText().toString());
            jsonObj.put("password", "" + txtNewPassword.getText().toString());
            jsonObj.put("shop_name", ""+txtShopName.getText().toString());
            // Read from the spinner itself, not from txtShopSpinn.
            jsonObj.put("shop_category", ""+spnrShop.getSelectedItem());
            // Joins the four address fields with ",\n", so the pincode ends up as the last
            // comma-separated piece. For example, "Street 1", "Area", "City,State,Country" and
            // "123456" give "Street 1,\nArea,\nCity,State,Country,\n123456". getAccountDetails
            // relies on this to recover the postcode.
            jsonObj.put("shop_address", txtShopAddress.getText().toString() + ",\n"+ txtShopAddress1.getText().toString()+ ",\n" + txtShopAddress2.getText().toString()+ ",\n" + txtShopAddresspincode.getText().toString() );
            jsonObj.put("user_location", location);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }


    /**
     * Any result other than RESULT_OK, such as a cancelled pick, leaves the current photo in
     * place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == parent.RESULT_OK) {
            if (flag == 2)
                onSelectFromGalleryResult(data);
            else if (flag == 1)
                onCaptureImageResult(data);
        }
    }

    /**
     * Replaces whatever rltLayout holds with a fresh ImageView, loads the picked image in full
     * through the content resolver, and shows it stretched to 300 by 300. An IOException while
     * loading is printed, and the new view gets a null bitmap.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                rltLayout.removeAllViews();
                imgUser = new ImageView(getActivity().getApplicationContext());
                // Adding the view first gives it layout params from rltLayout, which the size
                // lines below change in place.
                rltLayout.addView(imgUser);
                bm = MediaStore.Images.Media.getBitmap(getActivity().getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        imgUser.getLayoutParams().height = 300;
        imgUser.getLayoutParams().width = 300;
        imgUser.setScaleType(ImageView.ScaleType.FIT_XY);

        imgUser.setImageBitmap(bm);
    }

    /**
     * Uses the small bitmap the camera app returns in the "data" extra. It saves a JPEG copy at
     * quality 90 to the root of external storage, named by the current time in milliseconds. It
     * then shows the bitmap, not the saved file, at 300 by 300. File errors are printed and do not
     * stop the preview.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            rltLayout.removeAllViews();
            imgUser = new ImageView(getActivity().getApplicationContext());
            rltLayout.addView(imgUser);
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        imgUser.getLayoutParams().height = 300;
        imgUser.getLayoutParams().width = 300;
        imgUser.setScaleType(ImageView.ScaleType.FIT_XY);

        imgUser.setImageBitmap(thumbnail);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
       // Here parent is the AdapterView argument, which hides the HomeActivity field of the same
       // name. The id check keeps any other spinner from writing txtShopSpinn.
       if (parent.getId() == R.id.spnrShop) {
            txtShopSpinn = parent.getItemAtPosition(position).toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Returns the email unchanged unless it is empty. In that case it builds an address from a
     * random UUID with its dashes removed (32 hex characters) plus a fixed domain, so the address
     * is unlikely to repeat. No format check is made on a typed address.
     */
    public String getEmailID(String email) {
        if (email.length() == 0) {
            UUID idOne = UUID.randomUUID();
             email = idOne.toString().replace("-", "")  + "@gmail.com";

        }return  email;
    }
    /**
     * Logs in with the mobile number and password just registered. The reply must be a JSONArray
     * whose first two items are "name=value" strings, and the piece after the first "=" of each is
     * stored as the token and secret; "oauth_token=ab12" stores "ab12". A null reply, a non-array
     * reply, or "verifier_invalid" in the first item all show the same incorrect-credentials
     * dialog.
     */
    private void login() {

        final JSONObject requestObj = getLoginParam();
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                // Posts the JSON body through JSONTask off the main thread. The result is cast to
                // JSONArray only in onPostExecute, where a wrong type falls into the catch.
                return new JSONTask(Config.loginURl, requestObj, parent.getApplicationContext()).postData();
            }

            @Override
            protected void onPostExecute(Object reply) {
                try {
                    JSONArray jsonObjct = (JSONArray) reply;
                    if (jsonObjct != null) {
                        if (!jsonObjct.get(0).toString().contains("verifier_invalid")) {
                            String oauth_token = (String) jsonObjct.get(0);
                            String secret = (String) jsonObjct.get(1);
                            ((EzeeApp) parent.getApplicationContext()).session.setOauth_token(oauth_token.split("=")[1]);
                            ((EzeeApp) parent.getApplicationContext()).session.setOauth_token_secret(secret.split("=")[1]);
                            ((EzeeApp) parent.getApplicationContext()).session.setLoggedin(true);
                            parent.showImageView();
                            // Must come after the token and secret are stored, because
                            // getOauthConsumer reads them from the session to sign the account
                            // request.
                            getAccountDetails();
                        } else {
                            Utility.showDialogwelcome(parent, "Incorrect userID and password");
                        }
                    } else {
                        Utility.showDialogwelcome(parent, "Incorrect userID and password");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.showDialogwelcome(parent, "Incorrect userID and password");
                }
            }
        }.execute();
    }

    /**
     * Fetches the signed account record, copies it into the session and moves to the home list. A
     * JSONException shows the connection dialog and returns before navigation. A null result shows
     * the same dialog and then continues to the back-stack pop and the HomeCategory switch.
     */
    private void getAccountDetails() {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                return usehttpClient(Config.getRetailerDetails);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                try {
                    ((EzeeApp) parent.getApplicationContext()).session.setLogin_type("reatiler_login");
                    if (result != null) {
                        ((EzeeApp) parent.getApplicationContext()).session.setUserName(result.getString("firstname"));
                        ((EzeeApp) parent.getApplicationContext()).session.setLastname(result.getString("lastname"));
                        ((EzeeApp) parent.getApplicationContext()).session.setEmail(result.getString("email"));
                        ((EzeeApp) parent.getApplicationContext()).session.setMobilenumber(result.getString("username"));
                        ((EzeeApp) parent.getApplicationContext()).session.setUserid(result.getString("id"));
                        // Has its own try, so a record without bda_number still fills the
                        // remaining fields.
                        try {
                            ((EzeeApp) parent.getApplicationContext()).session.setBdano(result.getString("bda_number"));
                        }catch (Exception e){
                            Log.e("Error",e.toString());
                        }
                        ((EzeeApp) parent.getApplicationContext()).session.setShopname(result.getString("shop_name"));
                        ((EzeeApp) parent.getApplicationContext()).session.setShopAddress(result.getString("shop_address"));
                        // Takes the postcode as the last comma-separated piece of shop_address
                        // with line breaks removed. "Street 1,\nArea,\nCity,\n123456" splits into
                        // four pieces and gives "123456", which depends on the layout built in
                        // getRegistrationParams.
                        String addressSpil[] = result.getString("shop_address").split(",");
                        ((EzeeApp) parent.getApplicationContext()).session.setPostcode(addressSpil[addressSpil.length - 1].replace("\n", "").replace("\r", ""));
                        ((EzeeApp) parent.getApplicationContext()).session.setShopCategory(result.getString("shop_category"));
                        // Shows the first and last names in the activity's username view.
                        parent.txtusername.setText(result.getString("firstname") + " " + result.getString("lastname"));

                    }
                    else {
                        Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
                    return;
                }
                // Leaves this screen and rebuilds the left-menu data with getLeftmenuData(parent,
                // true). It then refreshes that menu's adapter and opens HomeCategory in
                // flContent.
                parent.fragmentManager.popBackStack();
                parent.leftMenuListItems = Utility.getLeftmenuData(parent, true);
                parent.listAdapter.notifyDataSetChanged();
                HomeCategory homelist = new HomeCategory();
                Utility.replaceFragment(homelist, R.id.flContent, parent.fragmentManager, false);
            }
        }.execute();
    }

    /**
     * The same username/password pair that the registration body carried.
     */
    private JSONObject getLoginParam() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", "" + txtMobileNo.getText().toString());
            jsonObject.put("password", "" + txtNewPassword.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Performs a blocking, OAuth-signed GET and returns the single record in the reply with its
     * key added as "id". Callers here run it in doInBackground, and it needs the session token to
     * be set. A reply {"57":{"firstname":"A"}} becomes {"firstname":"A","id":"57"}. Signing,
     * network, JSON and status errors are printed and give null; BasicResponseHandler throws for
     * status 300 and above.
     */
    public JSONObject usehttpClient(String serverurl) {
        JSONObject jsonObject = null;
        try {
            // Lifts StrictMode thread checks for whichever thread runs this method.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            HttpParams parameters = new BasicHttpParams();
            HttpProtocolParams.setVersion(parameters, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(parameters, HTTP.ISO_8859_1);
            HttpProtocolParams.setUseExpectContinue(parameters, false);
            HttpConnectionParams.setTcpNoDelay(parameters, true);
            HttpConnectionParams.setSocketBufferSize(parameters, 8192);
            new DefaultHttpClient();
            SchemeRegistry schReg = new SchemeRegistry();
            // Only the http scheme on port 80 is registered with this connection manager.
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            ClientConnectionManager tsccm = new ThreadSafeClientConnManager(parameters, schReg);
            HttpClient httpClient = new DefaultHttpClient(tsccm, parameters);
            HttpGet get = new HttpGet(serverurl);
            get.addHeader("Content-Type", "application/json");
            get.addHeader("Accept", "application/json");
            // sign() alters the request, so it must run before execute.
            getOauthConsumer().sign(get);
            String response = httpClient.execute(get, new BasicResponseHandler());
            // BasicResponseHandler has already read the whole body into response before the
            // connection manager is shut down.
            httpClient.getConnectionManager().shutdown();
            // The response is keyed by the customer id
            JSONObject mjsonObject = new JSONObject(response);
            // Takes the first key only. If there are several keys, the one chosen follows
            // JSONObject's iteration order.
            String key = mjsonObject.keys().next();
            jsonObject = mjsonObject.getJSONObject(key);
            jsonObject.put("id", "" + key);
        } catch (OAuthMessageSignerException e) {
            e.printStackTrace();
        } catch (OAuthExpectationFailedException e) {
            e.printStackTrace();
        } catch (OAuthCommunicationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Same signed GET as usehttpClient, but the body is parsed as a JSON array and returned whole.
     * Any caught failure gives null.
     */
    private JSONArray usehttpClientArray(String serverurl) {
        JSONArray jsonObject = null;
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            HttpParams parameters = new BasicHttpParams();
            HttpProtocolParams.setVersion(parameters, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(parameters, HTTP.ISO_8859_1);
            HttpProtocolParams.setUseExpectContinue(parameters, false);
            HttpConnectionParams.setTcpNoDelay(parameters, true);
            HttpConnectionParams.setSocketBufferSize(parameters, 8192);
            new DefaultHttpClient();
            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            ClientConnectionManager tsccm = new ThreadSafeClientConnManager(parameters, schReg);
            HttpClient httpClient = new DefaultHttpClient(tsccm, parameters);
            HttpGet get = new HttpGet(serverurl);
            get.addHeader("Content-Type", "application/json");
            get.addHeader("Accept", "application/json");
            getOauthConsumer().sign(get);
            String response = httpClient.execute(get, new BasicResponseHandler());
            httpClient.getConnectionManager().shutdown();
            jsonObject = new JSONArray(response);
        } catch (OAuthMessageSignerException e) {
            e.printStackTrace();
        } catch (OAuthExpectationFailedException e) {
            e.printStackTrace();
        } catch (OAuthCommunicationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds a new consumer on every call from the API key and secret in Constants plus the token
     * pair now in the session. A token stored by login() is therefore picked up at once.
     */
    public OAuthConsumer getOauthConsumer() {
        OAuthConsumer consumer = new CommonsHttpOAuthConsumer(Constants.MAGENTO_API_KEY, Constants.MAGENTO_API_SECRET);
        consumer.setTokenWithSecret(((EzeeApp) parent.getApplicationContext()).session.getOauth_token(), ((EzeeApp) parent.getApplicationContext()).session.getOauth_token_secret());
        return consumer;
    }
    /**
     * Reads one GPS position, and a latitude of exactly 0 counts as no fix. With a fix it stores
     * "lat , lon" (18.5 and 73.8 give "18.5 , 73.8") and fills the two address lines and the
     * pincode from the first reverse-geocoder result. Any geocoder or widget error is logged after
     * location is already set. Returns true only when there is no fix, having cleared location.
     */
    public boolean geoLocation() {
        boolean flag = false;
        GPSTracker gpsTracker = new GPSTracker(parent);
        String latitude = gpsTracker.getLatitude() + "";
        if (gpsTracker.getLatitude() != 0.00 && !latitude.equals("")) {
            location = gpsTracker.getLatitude() + " , " + gpsTracker.getLongitude();
            try {

                Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(gpsTracker.getLatitude(), gpsTracker.getLongitude(), 1);
                txtShopAddress1.setText(addresses.get(0).getAddressLine(0) + "," + addresses.get(0).getAddressLine(1)) ;
                txtShopAddress2.setText(addresses.get(0).getLocality() + "," + addresses.get(0).getAdminArea() + "," + addresses.get(0).getCountryName());

                txtShopAddresspincode.setText(addresses.get(0).getPostalCode());
            } catch (Exception e) {
                Log.e("Error ", e.toString());
            }

        }
        else {
            location = "";
            flag = true;
        }
        return flag;
    }

    /**
     * Shows a progress dialog, sends the registration body, then on the main thread either logs in
     * (status "200") or shows Utility.getErrorMsg for the status. The status travels through the
     * outer responseStatus field; the returned JSONObject is always the empty responseObj.
     */
    private class RegisterAsync extends AsyncTask<Void, Void, JSONObject> {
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
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject requestObj = getRegistrationParams();
                // Any exception here is swallowed and leaves responseStatus at its previous value,
                // "" on a first attempt, which then takes the error branch.
                responseStatus = HttpURLUtility.register(Config.registerUrlRetailer, requestObj.toString());
                Log.d(":::", "OBJ::" + responseStatus);

            } catch (Exception e) {
            }
            return responseObj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Dismissed before either dialog, so it does not stay over the result message.
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            if (responseStatus.equals("200")) {
                Utility.showDialogwelcome(parent, "Registered Successfully");
                // Uses the mobile number and password still in the form.
                login();
            } else {
                Utility.showDialogwelcome(parent, Utility.getErrorMsg(responseStatus));

            }
        }
    }
    /**
     * Same fix check and "lat , lon" format as geoLocation, but leaves the address fields
     * untouched. Submit calls it while location is still empty.
     */
    public boolean geoLocationOnly() {
        boolean flag = false;
        GPSTracker gpsTracker = new GPSTracker(parent);
        String latitude = gpsTracker.getLatitude() + "";
        if (gpsTracker.getLatitude() != 0.00 && !latitude.equals("")) {
            location = gpsTracker.getLatitude() + " , " + gpsTracker.getLongitude();
        } else {
            location = "";
            flag = true;
        }
        return flag;
    }


    /**
     * Checks only the GPS provider. If it is off, it shows a dialog that back or an outside touch
     * cannot dismiss; Yes opens the system location settings and No just closes it. It returns at
     * once without waiting, so a position read straight after it reflects the state before any
     * change.
     */
    public void turnGPSOn() {
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Please switch on mobile network or GPS and restart the apps")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();

        }
    }
}
