/*
 * Signs a BDA user in from an email-or-mobile field and a password, after checking the field's
 * format on the device. A valid tap starts BdaLoginTask, which posts the credentials through
 * JSONTask and, on success, fills the app session from the reply's "data" object and refreshes
 * HomeActivity's menu and header. The "Remember me" checkbox only writes a flag to the "SIGNIN"
 * preferences; the success path reads that flag later to decide whether to store the username and
 * the encrypted password. Other links move to the registration or forgot-password screens.
 */
package com.pelsanex.ezee.modules;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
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
import com.pelsanex.ezee.io.JSONTask;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by HomeActivity, since every screen change and header update goes through that
 * activity's public fields.
 */
public class Bda_login extends android.support.v4.app.Fragment {

    View view;
    EditText emaiMobile, password;
    CheckBox chkboxRememberMe;
    Button btnLogin;
    TextView txtForgotPassword, txtCreateAccount;
    /**
     * Set in onCreate and used by all listeners and by the task's callbacks, so none of them may
     * run before onCreate.
     */
    HomeActivity parent;
    /**
     * Keeps the "data" object of the last successful reply.
     */
    JSONObject dataobj;

    private ProgressBar spinner;
    String shared_username,shared_password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bda_login, null);
        Utility.toolbar(parent, this);
        // The shared search controls are hidden while the login form is showing.
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        emaiMobile = view.findViewById(R.id.txtEmailMobile);
        password = view.findViewById(R.id.txtPassword);
        chkboxRememberMe = view.findViewById(R.id.checkb);
        spinner = view.findViewById(R.id.spinner);
        txtCreateAccount = view.findViewById(R.id.txtCreateAccount);
        btnLogin = view.findViewById(R.id.btnLogin);
        txtForgotPassword = view.findViewById(R.id.txtForgotPassword);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.bdaLoginHeading));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        //Hinting
        emaiMobile.setHintTextColor(getResources().getColor(R.color.colorEditText));
        password.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration opens in the same content frame; the true flag is passed to
                // Utility.replaceFragment alongside the manager.
                Fragment fg = new bda_register();
                Utility.replaceFragment(fg, R.id.flContent,
                        parent.fragmentManager, true);
            }
        });
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = parent.getSupportFragmentManager();
                Forgot_Password forgot = new Forgot_Password();
                Bundle i = new Bundle();
                try {
                    // Forgot_Password reads this "bda" argument, which tells it which account
                    // type's password is being reset.
                    i.putString("passwordtype", "bda");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                forgot.setArguments(i);
                Utility.replaceFragment(forgot, R.id.flContent, fm, true);
            }
        });
        chkboxRememberMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Perform action on clicks, depending on whether it's now checked
                if (((CheckBox) v).isChecked()) {
                    // Captures the trimmed fields at the moment of ticking; the saved-credentials
                    // step after login reads the fields again instead.
                    shared_username = emaiMobile.getText().toString().trim();
                    shared_password = password.getText().toString().trim();
                    SharedPreferences sp=getActivity().getSharedPreferences("SIGNIN", Context.MODE_PRIVATE);
                    SharedPreferences.Editor Ed=sp.edit();
                    // The stored string is compared with "checked" in onPostExecute, so both
                    // values written here must keep this exact spelling.
                    Ed.putString("Checkbox","checked");
                    Ed.commit();

                }
                else
                {
                    SharedPreferences sp=getActivity().getSharedPreferences("SIGNIN", Context.MODE_PRIVATE);
                    SharedPreferences.Editor Ed=sp.edit();
                    Ed.putString("Checkbox","notchecked");
                    Ed.commit();
                }
            }
        });



        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The error left by an earlier tap goes, so the checks below decide alone.
                emaiMobile.setError(null);
                // An empty or blank entry stops the format checks, though the password check below
                // still runs and can show its own error.
                if (emaiMobile.getText().toString().trim().equals("")) {
                    emaiMobile.requestFocus();
                    emaiMobile.setError("Please provide your registered Mobile Number or Email Address");
                } else {
                    try {
                        // Numeric input is treated as a mobile number. Anything that fails to
                        // parse, including digits that overflow a long such as a 20-digit entry,
                        // falls into the email branch and gets the email message.
                        Long.parseLong(emaiMobile.getText().toString().trim());
                        // A parsed number must be exactly ten digits: "98765" parses but fails
                        // here, and "-123456789" fails because of the sign.
                        if (!emaiMobile.getText().toString().trim().matches("[0-9]{10}")) {
                            emaiMobile.setError("Please provide Your Registered Mobile Number");
                        }
                    } catch (NumberFormatException mobile_exception) {
                        if (!emaiMobile.getText().toString().trim().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {
                            emaiMobile.setError("Enter your Email Address in the form of you@domain.com.");
                        }
                    }
                }
                // Login starts only when the password is non-blank and no error is set on the
                // first field; an empty password is reported even when the first field also has an
                // error.
                if (password.getText().toString().trim().equals("")) {
                    password.setError("Enter the password");
                } else if (emaiMobile.getError() == null) {
                    login();
                }
            }
        });

        Utility.hideCircularMenu(parent, view);
        return view;
    }

    private JSONObject getLoginParams() {

        JSONObject jsonObject = new JSONObject();
        try {
            // The raw text is sent, without the trimming used during validation; the empty-string
            // prefix turns the value into a String.
            jsonObject.put("username", "" + emaiMobile.getText().toString());
            jsonObject.put("password", "" + password.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void login() {

        BdaLoginTask validateTask = new BdaLoginTask();
        // Each valid tap starts a new task; the request runs off the main thread and its result
        // comes back in onPostExecute.
        validateTask.execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item to the activity or to other fragments.
        return false;
    }


    /**
     * Inner class, so its callbacks use the fragment's views, parent and arguments directly.
     */
    public class BdaLoginTask extends AsyncTask<Void, Void, JSONObject> {

        private JSONObject responseObj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ObjectAnimator animation = ObjectAnimator.ofInt(spinner, "progress", 0, 250); // we animate towards the max value
            animation.setDuration(5000); //in milliseconds
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
            // The spinner is shown before the request starts and is hidden first in onPostExecute,
            // whatever the outcome.
            spinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject requestObj = getLoginParams();
                // Any exception here, such as a failed request or a reply that is not a
                // JSONObject, is printed and leaves responseObj null, which later shows the
                // generic failure dialog.
                responseObj = (JSONObject) new JSONTask(Config.bda_login, requestObj, parent.getApplicationContext()).postData();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseObj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObjct) {
            super.onPostExecute(jsonObjct);
            spinner.setVisibility(View.GONE);
            try {
                if (jsonObjct != null) {
                    if (jsonObjct.length() > 0) {
                        // The "error" value is tested with contains, so "1" and any value holding
                        // a 1 show the server's own message and go no further.
                        if (jsonObjct.getString("error").contains("1")) {
                            Utility.showDialogwelcome(parent, jsonObjct.getString("message"));
                        } else if (jsonObjct.getString("error").contains("0") && jsonObjct.getString("message").equals("")) {
                            Utility.showDialogwelcome(parent, "Incorrect userID and password");
                        } else {
                            // getJSONObject throws when "data" is missing or not an object, which
                            // the catch below turns into the generic failure dialog before any
                            // session value is set.
                            dataobj = jsonObjct.getJSONObject("data");
                            if (dataobj != null) {
                                ((EzeeApp) parent.getApplicationContext()).session.setUserName(dataobj.getString("firstname"));
                                ((EzeeApp) parent.getApplicationContext()).session.setLastname(dataobj.getString("lastname"));
                                ((EzeeApp) parent.getApplicationContext()).session.setEmail(dataobj.getString("username"));
                                ((EzeeApp) parent.getApplicationContext()).session.setEmailid(dataobj.getString("bda_email"));
                                ((EzeeApp) parent.getApplicationContext()).session.setMobilenumber(dataobj.getString("mobile_no"));
                                ((EzeeApp) parent.getApplicationContext()).session.setUserid(dataobj.getString("id"));
                                ((EzeeApp) parent.getApplicationContext()).session.setBdano(dataobj.getString("bda_number"));
                                // Updates the name shown in the activity's header right away
                                // instead of waiting for a later refresh.
                                parent.txtusername.setText("" + dataobj.getString("firstname"));

                            }
                            ((EzeeApp) parent.getApplicationContext()).session.setLogin_type("bda_login");
                            ((EzeeApp) parent.getApplicationContext()).session.setLoggedin(true);
                            // Removes the login screen from the back stack before the next screen
                            // is pushed.
                            parent.fragmentManager.popBackStack();
                            // The left menu is rebuilt with the new logged-in state, and
                            // notifyDataSetChanged makes the list redraw it.
                            parent.leftMenuListItems = Utility.getLeftmenuData(parent, ((EzeeApp) parent.getApplicationContext()).session.isLoggedin());
                            parent.listAdapter.notifyDataSetChanged();
                            parent.showImageView();
                            SharedPreferences sp = getActivity().getSharedPreferences("SIGNIN", Context.MODE_PRIVATE);
                            String get_ischecked=sp.getString("Checkbox","");

                            // When a caller set "isFromOrderbda", login goes on to OnBehalfOff,
                            // and the remembered credentials are not saved on that path.
                            if (getArguments() != null && getArguments().getBoolean("isFromOrderbda")) {
                                Fragment f = new OnBehalfOff();
                                parent.fragmentManager
                                        .beginTransaction()
                                        .addToBackStack(null)
                                        .replace(R.id.flContent, f)
                                        .commit();
                            } else {

                                // Only an exact "checked" flag saves credentials; an empty default
                                // (the box was never touched) or "notchecked" skips this step.
                                if(get_ischecked.equals("checked"))
                                {
                                    SharedPreferences sP = getActivity()
                                            .getSharedPreferences("encrypt_details",
                                                    Context.MODE_PRIVATE);
                                    SharedPreferences.Editor Ed = sP.edit();
                                    Ed.putString("encrypt_username",emaiMobile.getText().toString());
                                    // The username is stored as typed, while the password goes
                                    // through Utility.encrypt before being written.
                                    Ed.putString("encrypt_password",Utility.encrypt(password.getText().toString()));
                                    Ed.putString("encrypt_logintype","bda");
                                    Ed.commit();
                                }
                                Fragment homelist = new HomeCategory();
                                Utility.replaceFragment(homelist, R.id.flContent,
                                        parent.fragmentManager, true);

                            }

                        }
                    } else {
                        Utility.showDialogwelcome(parent, "Incorrect userID and password");
                    }
                } else {
                    Utility.showDialogwelcome(parent, "Incorrect userID and password");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showDialogwelcome(parent, "Incorrect userID and password");
                return;
            }
            // Reached only when no exception occurred, whichever dialog or screen was chosen.
            Log.d(":RES::", "res::" + jsonObjct);


        }
    }

}
