/*
 * A fragment that registers a retailer. It collects shop and owner details, pre-fills address
 * fields from a GPS fix through Geocoder, and checks the form field by field on Submit. It then
 * verifies the BDA number and the pincode against the server in nested AsyncTasks and finally
 * posts a JSON body through RegisterAsync. The location string set by geoLocation and
 * geoLocationOnly is read both by the Submit checks and by the request body. The flag field tells
 * a camera result from a gallery result, and the chosen photo is only displayed, never sent.
 */
package com.pelsanex.ezee.modules;

import android.app.Activity;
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
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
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
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the shop spinner's selection listener; onCreate must run before onCreateView
 * because parent is assigned there and used throughout.
 */
public class Bdaretailerregistration extends Fragment implements AdapterView.OnItemSelectedListener {
    EditText txtMobileNo, txtOwnerName, txtEmailAddress, txtShopName, txtShopAddress,txtShopAddress1,txtShopAddress2,txtShopAddresspincode,
            txtLastName, txtretailerPinCode, txtBDA, gst, txtNewPassword, txtConfirmPassword, txt_numberid;
    Button btnSubmit, btnTakePhoto, btnChoosePhoto;
    TextView txt_checkbox;
    View view;
    /**
     * 1 means the last photo request was the camera, 2 means the gallery; both use request code 0,
     * so only this field tells the results apart.
     */
    int flag = 0;
    ImageView imgUser = null;
    RelativeLayout rltLayout;
    private ProgressBar spinner;
    Spinner spnrShop, spnrState;
    String txtStateSpinn, txtShopSpinn;
    /**
     * Written by RegisterAsync on its worker thread and read in onPostExecute; "200" is the only
     * value treated as success.
     */
    String responseStatus = "";
    /**
     * Either "" (no fix) or "lat , lon", e.g. 18.5 and 73.8 give "18.5 , 73.8"; Submit refuses to
     * register while it is empty.
     */
    String location = "";
    /**
     * Static, so it is shared by every instance of this fragment and replaced on each turnGPSOn
     * call.
     */
    public static LocationManager locationManager;
    HomeActivity parent;


    /**
     * The cast means the hosting activity must be a HomeActivity or a ClassCastException is thrown
     * here.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();

        geoLocation();

    }

    /**
     * Inflates the form, adjusts the shared HomeActivity chrome (search bar, voice button,
     * heading, background), fills the shop spinner and wires the three buttons.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.retailer_registration, null);
        Utility.toolbar(parent, this);

        rltLayout = view.findViewById(R.id.rltLayout);
        txtShopName = view.findViewById(R.id.txtShopName);
        txtLastName = view.findViewById(R.id.txtLastName);
        spnrShop = view.findViewById(R.id.spnrShop);
        // Search widgets belong to the host activity, so they are hidden here rather than in this
        // layout.
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        txtOwnerName = view.findViewById(R.id.txtOwnerName);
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
         Utility.hideCircularMenu(parent, view);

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

        // Only a display prefix; it is never added to the mobile number that is sent as username.
        txt_numberid.setText(" +91");

       // geoLocation returns true only after clearing location, so both tests pass together when
       // there is no fix; the user is then prompted and the lookup is retried once straight away,
       // without waiting for the settings screen.
       if (geoLocation() && location.equals("")){

           turnGPSOn();
           geoLocation();
       }


        // These strings are sent as shop_category exactly as shown, via getSelectedItem.
        List<String> categories = new ArrayList<String>();
        categories.add("General store");
        categories.add("Kirana & Grocery");
        categories.add("Sweet and Namkeen Shop");
        categories.add("Super market");
        categories.add("Utensils Store");
        categories.add("Pan Shop");
        categories.add("Any other");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_txtdata, categories);

        dataAdapter.setDropDownViewResource(R.layout.spinnertext_dropdown);

        spnrShop.setAdapter(dataAdapter);


        List<String> state = new ArrayList<String>();
        state.add("Maharashtra");


        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_txtdata, state);

        stateAdapter.setDropDownViewResource(R.layout.spinnertext_dropdown);


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failing field gets focus and an error, so
                // one problem is reported per tap.
                if (txtShopName.getText().length() == 0) {

                    txtShopName.requestFocus();
                    txtShopName.setError("Please enter Shopname");

                } else if (spnrShop.getSelectedItem().toString().equals(" Select ")) {

                    TextView errorText = (TextView) spnrShop.getSelectedView();

                    errorText.setError("Please select Shop Category");

                    errorText.setTextColor(Color.BLACK);

                    errorText.setText("Please select Shop Category");

                    errorText.requestFocus();

                } else if (txtOwnerName.getText().length() == 0) {
                    txtOwnerName.requestFocus();
                    txtOwnerName.setError("Please enter Firstname");
                } else if (txtLastName.getText().length() == 0) {
                    txtLastName.requestFocus();
                    txtLastName.setError("Please enter Lastname");
                } else if (txtMobileNo.getText().length() == 0) {
                    txtMobileNo.requestFocus();
                    txtMobileNo.setError("Please enter MobileNumber");
                } else if (txtMobileNo.length() != 10) {
                    txtMobileNo.requestFocus();
                    txtMobileNo.setError("Enter a valid mobie Number");
                } else if (txtShopAddress.getText().length() == 0) {
                    txtShopAddress.requestFocus();
                    txtShopAddress.setError("Please enter the Address");
                }

                else if (txtShopAddress1.getText().length() == 0) {
                    txtShopAddress1.requestFocus();
                    txtShopAddress1.setError("Please enter the Address");
                }
                else if (txtShopAddress2.getText().length() == 0) {
                    txtShopAddress2.requestFocus();
                    txtShopAddress2.setError("Please enter the Address");
                }
                else  if (txtShopAddresspincode.getText().length() == 0) {
                    txtShopAddresspincode.requestFocus();
                    txtShopAddresspincode.setError("Please enter the Pincode");
                }
                else if (txtBDA.getText().length() == 0) {
                    txtBDA.requestFocus();
                    txtBDA.setError("Please enter the BDA Number");
                }
                else if(txtNewPassword.getText().length() == 0){
                    txtNewPassword.requestFocus();
                    txtNewPassword.setError("Please enter the Password");
                } else if(txtNewPassword.getText().length() < 6){
                    txtNewPassword.requestFocus();
                    txtNewPassword.setError("Please enter at least 6 character");
                }
                else if(txtConfirmPassword.getText().length() == 0){
                    txtConfirmPassword.requestFocus();
                    txtConfirmPassword.setError("Please enter the Confirm Password");
                }else if(!txtNewPassword.getText().toString().equals(txtConfirmPassword.getText().toString())
                        ){
                    txtNewPassword.requestFocus();
                    txtConfirmPassword.setError("Password mismatch");
                }
                else if (location.equals("")){

                    turnGPSOn();
                    geoLocationOnly();
                }

                else if (txtBDA.getText().toString()!= null && !txtBDA.getText().toString().trim().equals("")){

                    // The BDA number is appended after a slash; the pincode URL below appends the
                    // pincode with no separator.
                    final String bdaUrl = Config.bdanumberChecker+"/"+txtBDA.getText().toString();
                    final String pincodeUrl = Config.pincodeChecker+txtShopAddresspincode.getText().toString();
                    new AsyncTask<Void, Void, JSONObject>() {
                        @Override
                        protected JSONObject doInBackground(Void... params) {
                            return HttpURLUtility.getRequestObject(bdaUrl);
                        }

                        @Override
                        protected void onPostExecute(JSONObject responseObj) {
                            Log.d("flag", "****responseObj"+":  "+responseObj);

                            try {
                                // The bda_id key must be present; when it is missing, or the
                                // response is null, the call throws and the catch below shows the
                                // exception text in a dialog.
                                if (responseObj.get("bda_id").toString() != null && responseObj.toString().contains("bda_id")){
                                    // A bda_id equal to the string "null" counts as an unknown
                                    // BDA; any other value moves on to the pincode check.
                                    if (!responseObj.get("bda_id").equals("null")){

                                        // Started from the first task's onPostExecute, so the
                                        // pincode request only begins after the BDA response has
                                        // been handled on the UI thread.
                                        new AsyncTask<Void, Void, JSONObject>() {
                                            @Override
                                            protected JSONObject doInBackground(Void... params) {
                                                return HttpURLUtility.getRequestObject(pincodeUrl);
                                            }

                                            @Override
                                            protected void onPostExecute(JSONObject pincodeResponse) {
                                                // A pincode is accepted when the response exists,
                                                // has at least three keys and its text nowhere
                                                // contains "error"; a two-key reply fails.
                                                if (pincodeResponse != null && pincodeResponse.length() >= 3 && !pincodeResponse.toString().contains("error")) {


                                                    try {

                                                        registerDetails();

                                                    } catch (Exception e) {
                                                        Log.d("Error", ":  "+e);
                                                    }


                                                } else {


                                                    Utility.showDialogwelcome(parent,
                                                            "Pincode not available. Please contact customer care.");
                                                }
                                            }
                                        }.execute();


                                    }else {
                                        Utility.showDialogwelcome(parent, "Bda no Does Not Exit");
                                    }
                                }
                            } catch (Exception e) {
                                Log.d("Error", ":  "+e);
                                Utility.showDialogwelcome(parent, e.toString());
                            }
                        }
                    }.execute();
                }else {

                    // Same pincode check as the BDA path, with no BDA lookup before it.
                    final String pincodeUrl = Config.pincodeChecker+txtShopAddresspincode.getText().toString();
                    new AsyncTask<Void, Void, JSONObject>() {
                        @Override
                        protected JSONObject doInBackground(Void... params) {
                            return HttpURLUtility.getRequestObject(pincodeUrl);
                        }

                        @Override
                        protected void onPostExecute(JSONObject responseObj) {
                            // The same acceptance rule as the BDA path: non-null, at least three
                            // keys, no "error" text.
                            if (responseObj != null && responseObj.length() >= 3 && !responseObj.toString().contains("error")) {


                                try {

                                    registerDetails();

                                } catch (Exception e) {
                                    Log.d("Error", ":  "+e);
                                }


                            } else {


                                Utility.showDialogwelcome(parent,
                                        "Pincode not available. Please contact customer care.");
                            }
                        }
                    }.execute();
                }


            }
        });

        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before launching so onActivityResult routes the result to the thumbnail
                // handler.
                flag = 1;

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The camera intent gets no output URI, so only the small thumbnail in the "data"
                // extra comes back.
                startActivityForResult(intent, 0);
            }
        });

        btnChoosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the result to the gallery handler, which reads the picked image's content
                // URI.
                flag = 2;

                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, 0);
            }
        });


        return view;
    }


    /**
     * Runs the final POST; it is only reached after the pincode check succeeds, and on either path
     * a BDA is only checked when it is non-blank.
     */
    private void registerDetails() {

        RegisterAsync registerAsync = new RegisterAsync();
        registerAsync.execute();

    }

    /**
     * Builds the request body from the current form values; a JSONException is only printed, so a
     * partly filled object can still be returned.
     */
    private JSONObject getRegistrationParams() {
        JSONObject jsonObj = new JSONObject();


        try {

            // Fixed identifiers sent with every registration, unlike the other fields, which come
            // from the form.
            jsonObj.put("website_id", "1");
            jsonObj.put("group_id","3");

            jsonObj.put("bda_number",  "" + txtBDA.getText().toString());

            jsonObj.put("gst_number",  "" + gst.getText().toString());

            jsonObj.put("prefix",  "" + "");

            jsonObj.put("middlename",  "" + "");

            jsonObj.put("firstname", ""+txtOwnerName.getText().toString());

            jsonObj.put("lastname",  "" + txtLastName.getText().toString());

            jsonObj.put("suffix", ""+ "");

            // An empty email field is replaced by a generated address from getEmailID.
            jsonObj.put("email",  "" +getEmailID(txtEmailAddress.getText().toString().trim()));

            jsonObj.put("dob",   "" + "");

            jsonObj.put("taxvat",  "" + "");

            // The 10-digit mobile number doubles as the login name.
            jsonObj.put("username", ""+ txtMobileNo.getText().toString());

            jsonObj.put("password", ""+ txtNewPassword.getText().toString());

            jsonObj.put("shop_name", ""+ txtShopName.getText().toString());

            jsonObj.put("shop_category", ""+ spnrShop.getSelectedItem());

            // Joins the four address parts with a comma and newline, e.g. "A", "B", "C", "400001"
            // becomes "A,\nB,\nC,\n400001".
            jsonObj.put("shop_address",txtShopAddress.getText().toString()+","+'\n'+txtShopAddress1.getText().toString()+","+'\n'+txtShopAddress2.getText().toString()+","+'\n'+ txtShopAddresspincode.getText().toString());

            // Holds "lat , lon" here, because Submit blocks registration while location is empty.
            jsonObj.put("user_location", location);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }



    /**
     * Any cancelled or failed result is ignored; otherwise flag picks the handler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (flag == 2)

                onSelectFromGalleryResult(data);

            else if (flag == 1) {

                onCaptureImageResult(data);

            }
        }
    }

    /**
     * Replaces whatever is in rltLayout with a new ImageView showing the picked image, sized 300
     * by 300 pixels.
     */
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;

        if (data != null) {
            try {

                // Clearing first keeps at most one preview image in the layout when a photo is
                // chosen again.
                rltLayout.removeAllViews();

                imgUser = new ImageView(getActivity().getApplicationContext());

                rltLayout.addView(imgUser);

                // Decodes the full-size image from the content URI; an IOException leaves bm null,
                // so the view is shown empty.
                bm = MediaStore.Images.Media.getBitmap(getActivity().getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Layout params exist only after addView above has attached the view to the
        // RelativeLayout.
        imgUser.getLayoutParams().height = 300;

        imgUser.getLayoutParams().width = 300;

        imgUser.setScaleType(ImageView.ScaleType.FIT_XY);

        imgUser.setImageBitmap(bm);
    }

    /**
     * Shows the camera thumbnail and also writes a JPEG copy of it to external storage.
     */
    private void onCaptureImageResult(Intent data) {

        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // JPEG at quality 90 of 100, held in memory before it is written to the file.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        // Named from the current time in milliseconds, so two captures within the same millisecond
        // would share one file.
        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");

        FileOutputStream fo;

        try {
            rltLayout.removeAllViews();

            imgUser = new ImageView(getActivity().getApplicationContext());

            rltLayout.addView(imgUser);

            // File errors are only printed; the preview below is still shown from the in-memory
            // thumbnail.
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
        if (id == R.id.spnrShop) {

            txtShopSpinn = parent.getItemAtPosition(position).toString();

        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public String getEmailID(String email) {
        if (email.length() == 0) {
            UUID idOne = UUID.randomUUID();
            email = idOne.toString().replace("-","") + "@gmail.com";
        }
        return email;
    }


    // Returns true when no GPS fix is available; otherwise fills in the address fields.
    public boolean geoLocation() {

        GPSTracker tracker = new GPSTracker(parent);

        boolean GPSDetect;

        // Prefixing "" turns the double into text, e.g. 0.0 gives "0.0", so the emptiness test
        // below never fails and the latitude test alone decides.
        location = "" + tracker.getLatitude();

        // A latitude of exactly 0.0 is treated as no fix.
        if (tracker.getLatitude() != 0.0 && !location.equals("")) {

            location = tracker.getLatitude() + " , " + tracker.getLongitude();

            GPSDetect = false;

            try {
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(getContext(), Locale.getDefault());

                // Asks for at most one address; an empty list makes get(0) throw, which the catch
                // only logs, leaving the address fields untouched.
                addresses = geocoder.getFromLocation(tracker.getLatitude(), tracker.getLongitude(), 1);

                String address = addresses.get(0).getAddressLine(0) + "," + addresses.get(0).getAddressLine(1);
                String locality = addresses.get(0).getLocality() + "," + addresses.get(0).getAdminArea() + "," + addresses.get(0).getCountryName();
                String postalcode = addresses.get(0).getPostalCode();


                txtShopAddress1.setText(""+address);
                txtShopAddress2.setText(""+locality);
                txtShopAddresspincode.setText(postalcode);

            } catch (Exception e) {

                Log.e("Error ", e.toString());
            }


        } else {


            // No fix: location is cleared so the Submit checks will block registration.
            GPSDetect = true;
            location = "";
        }

        return GPSDetect;
    }

    /**
     * Does the same coordinate check as geoLocation without the Geocoder lookup, so the address
     * fields the user typed are kept.
     */
    public boolean geoLocationOnly() {

        GPSTracker tracker = new GPSTracker(parent);

        boolean GPSDetect;

        location = "" + tracker.getLatitude();

        if (tracker.getLatitude() != 0.0 && !location.equals("")) {

            location = tracker.getLatitude() + " , " + tracker.getLongitude();

            GPSDetect = false;

        } else {


            GPSDetect = true;
            location = "";
        }

        return GPSDetect;
    }

    /**
     * Only checks the GPS provider; network location being on does not stop the prompt.
     */
    public void turnGPSOn(){
        locationManager = (LocationManager) getContext()
                .getSystemService(Context.LOCATION_SERVICE);


// getting GPS status
        boolean isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);


        if (!isGPSEnabled) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // The dialog cannot be dismissed by tapping outside it, so the user must pick Yes or
            // No.
            builder.setMessage("Please switch on mobile network or GPS and restart the apps")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Opens the system location settings; this fragment does not listen
                            // for the user's return from that screen.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }



    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker. The
     * outcome travels through responseStatus, not through the returned JSONObject.
     */
    private class RegisterAsync extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Created in onPreExecute, so onPostExecute must only run after it.
         */
        ProgressDialog progressBar;

        JSONObject responseObj = new JSONObject();

        protected void onPreExecute() {
            super.onPreExecute();

            progressBar = new ProgressDialog(parent);

            progressBar.setMessage("Loading ...");

            progressBar.show();

        }

        @Override
        protected JSONObject doInBackground(Void... args) {
            try {
                // Reads the EditText values from the worker thread, at the moment the task runs.
                JSONObject requestObj = getRegistrationParams();

                // Any exception is swallowed, leaving responseStatus at its previous value,
                // initially "".
                responseStatus = HttpURLUtility.register(Config.registerUrlRetailer,requestObj.toString());

                Log.d(":::", "OBJ::" + responseStatus);

            } catch (Exception localException) {

            }
            // This object is always empty; onPostExecute reads responseStatus instead.
            return responseObj;
        }

        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            // Dismissing first ensures no loading dialog is left open behind the result dialog.
            if (progressBar.isShowing())
                progressBar.dismiss();

            if (responseStatus.equals("200")) {

                Utility.showDialogwelcome(parent, "Registered Successfully");

                // On success the form is replaced by the home category list in the host's
                // flContent container.
                HomeCategory homelist = new HomeCategory();
                Utility.replaceFragment(homelist, R.id.flContent, parent.fragmentManager, true);

            } else {
                // Every non-"200" status, including "" after a failed request, is shown through
                // Utility.getErrorMsg.
                Utility.showDialogwelcome(parent,Utility.getErrorMsg(responseStatus));
            }
        }


    }
}
