/*
 * Shows the contact page as HTML in a WebView. On first display it runs CategoryByIdAsync against
 * Config.getContacttUs behind a progress dialog, then reads "content" from the activity's
 * SESSION_CURRENT_PRIMARY_CATEGORY. That content is cached in str_content, so a later view
 * creation on the same fragment instance renders the cache without fetching. progressDialog is
 * shared by the task callbacks and onDestroyView.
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

public class ContactUs extends Fragment
{
    ProgressDialog progressDialog;
    View view;
    JSONObject currentCategory;
    HomeActivity parent;
    WebView webView;
    /**
     * The cached HTML, kept with the fragment instance and not with its view. It is null or empty
     * until a fetch succeeds.
     */
    String str_content;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity)getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.contact_us, null);

        Utility.toolbar(parent, this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.contact_us));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));

        // Search does not apply on this page, so the search bar and voice button are hidden but
        // keep their space.
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);

        webView = view.findViewById(R.id.my_webview);

        Utility.hideCircularMenu(parent,view);

        // A non-empty cache skips both the network call and the progress dialog.
        if (str_content != null && str_content.length() > 0) {

            // The HTML is loaded with an empty base URL, which gives the page's relative links
            // nothing to resolve against.
            webView.loadDataWithBaseURL("", str_content, "text/html", "UTF-8", "");
        } else {

            new CategoryByIdAsync(Config.getContacttUs, parent) {
                @Override
                protected void onPreExecute()
                {
                    super.onPreExecute();
                    progressDialog = new ProgressDialog(ContactUs.this.parent);
                    progressDialog.setMessage("Loading ...");
                    progressDialog.show();
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Constants.splashWait = false;
                    // Reads the same activity slot that CategoryList reads its category from.
                    // currentCategory is overwritten with whatever this fetch left there.
                    currentCategory = ContactUs.this.parent.SESSION_CURRENT_PRIMARY_CATEGORY;

                    try {
                        // If "content" is missing, the connection message is shown and the WebView
                        // stays blank. str_content stays null, so the next view creation fetches
                        // again.
                        str_content = currentCategory.getString("content");
                        webView.loadDataWithBaseURL("", str_content, "text/html", "UTF-8", "");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.showDialogwelcome(ContactUs.this.parent, "Problem Connecting.Please try again");
                    }
                }
            }.execute();
        }
        Utility.hideCircularMenu(parent, view);

        return view;
    }

    /** The loading dialog goes with the screen's view, so it never outlives the activity's window. */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
