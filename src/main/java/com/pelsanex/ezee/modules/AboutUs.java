/*
 * Shows the "about us" HTML in a WebView, reusing str_content when this fragment already holds it
 * and otherwise fetching it over the network. onCreate captures the host activity. onCreateView
 * sets up the activity's toolbar, heading, background and search controls, then either renders the
 * cached text or runs a CategoryByIdAsync task for Config.getAboutUs. That task shows a progress
 * dialog before it runs. Afterwards it reads the "content" field from the activity's session
 * category, caches it and renders it.
 */
package com.pelsanex.ezee.modules;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelsanex.R;
import com.pelsanex.ezee.io.CategoryByIdAsync;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.Constants;
import com.pelsanex.ezee.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUs  extends Fragment {
    ProgressDialog progressDialog;
    HomeActivity parent;
    View view;
    WebView web_aboutus;
    JSONObject currentCategory;
    String str_content;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext() is cast to HomeActivity, so hosting this fragment in any other activity
        // throws ClassCastException here.
        parent = (HomeActivity) getContext();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the container's layout parameters are not applied to the inflated
        // view.
        view = inflater.inflate(R.layout.about_us, null);
        Utility.toolbar(parent,this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.about_us));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        web_aboutus=view.findViewById(R.id.my_webview);
        Utility.hideCircularMenu(parent,view);
        // str_content is an instance field, so it survives when the same fragment instance
        // rebuilds its view, for example on return from the back stack. In that case the page
        // renders with no new request.
        if(str_content!=null&&str_content.length()>0)
        {
            // The base URL and history URL are both empty, and the HTML string is given as UTF-8
            // text.
            web_aboutus.loadDataWithBaseURL("", str_content, "text/html", "UTF-8", "");
        }
        else{
           new CategoryByIdAsync(Config.getAboutUs, parent) {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The dialog is created on the UI thread before the background work starts;
                    // onDestroyView dismisses it if it is still up.
                    progressDialog = new ProgressDialog(parent);
                    progressDialog.setMessage("Loading ...");
                    progressDialog.show();
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Constants.splashWait = false;
                    // The fetched data is not taken from the task's result argument. It is read
                    // from the activity's SESSION_CURRENT_PRIMARY_CATEGORY after the superclass's
                    // onPostExecute has run.
                    currentCategory = parent.SESSION_CURRENT_PRIMARY_CATEGORY;
                    try {
                        // If the "content" key is missing, getString throws before anything is
                        // assigned. str_content stays unchanged, the WebView stays blank and the
                        // connection message is shown.
                        str_content = currentCategory.getString("content");
                        web_aboutus.loadDataWithBaseURL("", str_content, "text/html", "UTF-8", "");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.showDialogwelcome(AboutUs.this.parent, "Problem Connecting.Please try again");
                    }

                }
            }.execute();
        }
        return view;
    }

    /** The loading dialog goes with the screen's view, so it never outlives the activity's window. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
