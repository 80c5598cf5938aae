/*
 * Shows the retailer legal policy as HTML in a WebView, fetched through CategoryByIdAsync from
 * Config.getRetailerLegalPolicy. When the task finishes, the reply is read from the activity's
 * SESSION_CURRENT_PRIMARY_CATEGORY and its "content" string is cached in str_content. Since that
 * cache belongs to the fragment instance, a view rebuilt on the same instance shows the stored
 * HTML at once and skips the network request. A progress dialog covers the fetch and is closed on
 * completion or when the view goes away.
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
import android.webkit.WebViewClient;

import com.pelsanex.R;
import com.pelsanex.ezee.io.CategoryByIdAsync;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.Constants;
import com.pelsanex.ezee.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class LegalPolicyRetailer extends Fragment {
    /**
     * Created in the task's onPreExecute and closed either when the task finishes or when the view
     * is destroyed, whichever comes first.
     */
    ProgressDialog progressDialog;
    View view;
    HomeActivity parent;
    WebView webView;
    JSONObject currentCategory;
    String str_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.legal_policy, null);
        Utility.toolbar(parent,this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.legal_policy));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        webView = view.findViewById(R.id.my_webview);
        Utility.hideCircularMenu(parent,view);

        // Only a non-empty cached page skips the fetch, so a failed earlier load is retried on the
        // next view creation.
        if(str_content !=null && str_content.length() >0){
            // With empty base and history URLs, the HTML is rendered as given and decoded as
            // UTF-8.
            webView.loadDataWithBaseURL("", str_content, "text/html", "UTF-8", "");
        }else{
            CategoryByIdAsync catObj = new CategoryByIdAsync(Config.getRetailerLegalPolicy, parent) {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog = new ProgressDialog(LegalPolicyRetailer.this.parent);
                    progressDialog.setMessage("Loading ...");
                    progressDialog.show();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The shared Constants.splashWait flag is reset to false before the content is
                    // parsed, so it is cleared even when parsing fails.
                    Constants.splashWait = false;
                    // The reply is read from the activity's session field rather than from a value
                    // passed into this method.
                    currentCategory = LegalPolicyRetailer.this.parent.SESSION_CURRENT_PRIMARY_CATEGORY;
                    try {
                        // Without a "content" key this throws. str_content then stays unset, the
                        // WebView stays empty and the connection message is shown.
                        str_content = currentCategory.getString("content");
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url)
                            {
                                return false; // let the WebView load the URL itself
                            }
                        });
                        webView.loadDataWithBaseURL("", str_content, "text/html", "UTF-8", "");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.showDialogwelcome(LegalPolicyRetailer.this.parent, "Problem Connecting.Please try again");
                    }
                }
            };
            // Runs asynchronously, so onCreateView returns with the WebView still empty;
            // onPostExecute fills it later.
            catObj.execute();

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
