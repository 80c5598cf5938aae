/*
 * Shows a bundled HTML page and a button that opens an external payment site in a browser. On view
 * creation it runs CategoryByIdAsync against the contact URL behind a progress dialog. That result
 * is not read here; finishing the task is only what triggers the page setup. Once the task ends,
 * it loads the local asset into the WebView, shows the button and image, and wires the button's
 * click.
 */
package com.pelsanex.ezee.modules;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.pelsanex.R;
import com.pelsanex.ezee.io.CategoryByIdAsync;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.Utility;

public class EzeePay extends Fragment {
    ProgressDialog progressDialog;
    View view;
    HomeActivity parent;
    WebView webview;
    ImageView img_icici;
    Button bt_eazypay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ezee_pay, null);

        Utility.toolbar(parent, this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.ezeePay));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));

        // Only the search bar is hidden here; the voice button keeps whatever visibility it had.
        parent.searchBar.setVisibility(View.INVISIBLE);

        bt_eazypay= view.findViewById(R.id.bt_eazypay);
        img_icici= view.findViewById(R.id.img_icici);
        Utility.hideCircularMenu(parent,view);

        new CategoryByIdAsync(Config.getContacttUs, parent) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(EzeePay.this.parent);
                progressDialog.setMessage("Loading ...");
                progressDialog.show();

            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The WebView is looked up only now, so webview stays null until the task
                // completes.
                webview = EzeePay.this.view.findViewById(R.id.my_webview);
                webview.loadUrl("file:///android_asset/ezeepay.html");
                // The button and image copy the root view's visibility, so they appear only if the
                // fragment's view is itself visible, for example VISIBLE when shown normally.
                bt_eazypay.setVisibility(EzeePay.this.view.getVisibility());

                img_icici.setVisibility(EzeePay.this.view.getVisibility());


                bt_eazypay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("https://eazypay.icicibank.com/homePage");
                        // ACTION_VIEW with a web address hands the page to whichever browser or
                        // app handles it, leaving this app.
                        Intent intent = new Intent (Intent.ACTION_VIEW, uri);
                        EzeePay.this.startActivity(intent);

                    }
                });

            }
        }.execute();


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
