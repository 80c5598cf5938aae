/*
 * Lets the logged-in agent pick one of their retailers, either to view that retailer's collection
 * in tabs or to record a plain cash collection and print a receipt on a Bluetooth printer. When
 * the view is created, the agent's retailers load in the background and fill the auto-complete
 * field. Picking a retailer fetches that retailer's collection, shows tabs when its grand_total is
 * non-zero, and falls back to the plain-print panel otherwise. The plain-print flow runs in a
 * fixed order: update checks the form, builds bdaCollection and posts it, and only an accepted
 * post enables print, which fills the receipt from bdaCollection, sends it and reopens update.
 * Each handler shows one of the three panels plainPrinter, emptyLayout and tabsLayout and hides
 * the other two.
 */
package com.pelsanex.ezee.modules.bda_print_app;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.pelsanex.R;
import com.pelsanex.ezee.adapters.BDARetailerCustomAdapter;
import com.pelsanex.ezee.adapters.BdaOrderListAdapter;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.pojo.BdaRetailersPojo;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bda_OrderList extends Fragment implements AdapterView.OnItemSelectedListener {

    View view;
    /**
     * Host activity, cast in onCreate; the view setup and the handlers reach its header views,
     * pager slot and session through it.
     */
    HomeActivity parent;
    private RecyclerView.LayoutManager layoutManager;
    private static RecyclerView recyclerView;
    private BdaOrderListAdapter adapter;
    JSONObject currentCategory;
    BDARetailerCustomAdapter bdaRetailerCustomAdapter = null;
    ArrayList<BdaRetailersPojo> customers = null;
    AutoCompleteTextView autoCompleteTextView;
    /**
     * Raw retailer records from the list request; null until that request's reply arrives.
     */
    JSONArray retailers;
    /**
     * Display labels: the two fixed entries first, then each retailer's shopname in reply order.
     */
    List<String> shopNames = new ArrayList<String>();
    EditText editText_mobile, editText_paidamount, editText_remark, editText_shop_name;
    PagerSlidingTabStrip tabsforprint;
    TextView No_order_text_view1;
    Button printbtn, update, plainPrint;
    WebView web_aboutus;
    String str_content;
    Tab_Adapter tabsAdapter;
    private LinearLayout emptyLayout = null;
    private LinearLayout tabsLayout = null;
    private LinearLayout plainPrinter = null, plainPrintTab = null;
    /**
     * The collection last built by update. Print reads every receipt value except the date and
     * agent code from it, and print is enabled only after the server accepted that collection.
     */
    JSONObject bdaCollection;
    /**
     * Receipt text, rebuilt from the template on each print before it is sent.
     */
    String receipt = "";
    /**
     * Used only to build the invoice id; once its separators are removed, its output is digits
     * only.
     */
    SimpleDateFormat invoiceDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");


    /**
     * Runs before onCreateView, so parent is set before the view code uses it; the cast throws
     * ClassCastException if the host is not a HomeActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent=(HomeActivity) getContext();
    }

    /**
     * Builds the screen and wires its handlers; the only request started here is the retailer
     * list, while the collection fetch and the post start from user actions.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bda_orderlist, null);
        // Adjusts the host's shared header and frame for this screen before the local views are
        // looked up.
        Utility.toolbar(parent, this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.bdaOrderList));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        // The pager sits in this layout but is stored on the host, and getBdacollection binds the
        // tab adapter through that reference.
        parent.pagerforprint = view.findViewById(R.id.pagerforprint);

        tabsforprint = view.findViewById(R.id.tabsforprint);
        autoCompleteTextView = view.findViewById(R.id.spnrretailerlist);
        emptyLayout = view.findViewById(R.id.empty);
        tabsLayout = view.findViewById(R.id.fullscreen);
        plainPrinter = view.findViewById(R.id.plainPrinter);
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        editText_mobile = view.findViewById(R.id.editText_mobile);
        editText_shop_name = view.findViewById(R.id.editText_shop_name);
        editText_paidamount = view.findViewById(R.id.editText_paidamount);
        editText_remark = view.findViewById(R.id.editText_remark);
        No_order_text_view1 = view.findViewById(R.id.No_order_text_view1);
        printbtn = view.findViewById(R.id.printbtn);
        update = view.findViewById(R.id.update);
        plainPrint = view.findViewById(R.id.plainPrint);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Devices without Bluetooth have no default adapter
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            // enable() turns the radio on without asking the user and returns before the radio is
            // actually on.
            bluetoothAdapter.enable();
        }
        // Print starts locked; only an accepted post from update unlocks it.
        printbtn.setEnabled(false);
        printbtn.setBackgroundResource(R.drawable.btngrey);
        // The request runs off the main thread; onPostExecute runs on the main thread, so it may
        // touch the views.
        new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(Void... params) {
                // The agent number from the session is appended to the retailer endpoint.
                return HttpURLUtility.getRequestArray(Config.getBdaRetailers + ((EzeeApp) parent.getApplicationContext()).session.getBdano());
            }

            @Override
            protected void onPostExecute(JSONArray result) {
                try {
                    // On any failure here, retailers may stay null. The catch only logs, and shopNames
                    // keeps whatever was added before the failure.
                    retailers = result;
                    // The two fixed labels go first, so the first retailer's name lands at index
                    // 2.
                    shopNames.add("--Select Retailer--");
                    shopNames.add("--Plain Print--");
                    for (int x = 0; x < retailers.length(); x++) {
                        String shopName = retailers.getJSONObject(x).get("shopname").toString();
                        shopNames.add(shopName);
                    }
                } catch (Exception ex) {
                    Log.e("Error : ", ex.toString());
                }
                customers = new ArrayList<BdaRetailersPojo>();
                // The same list is returned with records appended. A null retailer array throws inside the
                // helper, is caught there, and leaves the list empty.
                customers = populateCustomerData(customers, retailers);
                bdaRetailerCustomAdapter = new BDARetailerCustomAdapter(parent.getApplicationContext(), customers, parent);
                // The adapter is attached only when the reply arrives, so typing before then shows
                // no suggestions.
                autoCompleteTextView.setAdapter(bdaRetailerCustomAdapter);
            }
        }.execute();
        plainPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plain print needs no retailer; it only opens the manual entry panel.
                plainPrinter.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                tabsLayout.setVisibility(View.GONE);
            }
        });
        // Suggestions appear after the first typed character.
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The cast assumes the adapter hands back BdaRetailersPojo items, as built by
                // populateCustomerData.
                BdaRetailersPojo retailer = (BdaRetailersPojo) parent.getItemAtPosition(position);
                try {
                    plainPrinter.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    // Tabs show at once; getBdacollection may swap to the plain panel when the
                    // reply has a zero total or cannot be read.
                    tabsLayout.setVisibility(View.VISIBLE);
                    getBdacollection(retailer.getEntityId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Offline, only the connection dialog is shown and the form is not checked.
                    if (Utility.isNetConnected(parent)) {
                        String paid_amount = editText_paidamount.getText().toString();

                        // Checks stop at the first failing field, in this order: mobile of at
                        // least 10 characters, shop name, paid amount present, paid amount above
                        // zero. A 9-digit mobile fails; 10 or more characters pass, whether they
                        // are digits or not.
                        if (editText_mobile.getText().length() < 10) {
                            editText_mobile.requestFocus();
                            editText_mobile.setError("Please enter Mobile No");
                        } else if (editText_shop_name.getText().length() == 0) {
                            editText_shop_name.requestFocus();
                            editText_shop_name.setError("Please enter Shop Name");
                        } else if (editText_paidamount.getText().length() == 0) {
                            editText_paidamount.requestFocus();
                            editText_paidamount.setError("Please enter Paid Amount");
                        } else if (Integer.parseInt(paid_amount.trim()) <= 0) {
                            editText_paidamount.requestFocus();
                            editText_paidamount.setError("Paid Amount cannot be zero");
                        } else {
                            // Locking update and the amount field, and unlocking print once the
                            // post is recorded, means one collection is built before each print.
                            // The print handler reverses this.
                            update.setEnabled(false);
                            update.setBackgroundResource(R.drawable.btngrey);
                            editText_paidamount.setEnabled(false);
                            Date date = new Date();
                            // A fresh object on each attempt, so nothing from an earlier rejected
                            // post carries over.
                            bdaCollection = new JSONObject();
                            // Fields that a plain collection has no value for are sent as "NA".
                            bdaCollection.put("id", "NA");
                            // Removing the space, slashes and colons from dd/MM/yyyy HH:mm:ss leaves
                            // "Ezee" followed by 14 digits (ddMMyyyyHHmmss).
                            bdaCollection.put("invoiceid", "Ezee" + invoiceDateFormat.format(date).replace(" ", "").replace("/", "").replace(":", ""));
                            bdaCollection.put("grand_total", "NA");
                            bdaCollection.put("due_amount", "NA");
                            bdaCollection.put("bda_number", ((EzeeApp) parent.getApplicationContext()).session.getBdano());
                            // The amount is sent as typed, not as the parsed number: " 50 " passes
                            // the check after trimming but is posted with its spaces.
                            bdaCollection.put("paid_amount", editText_paidamount.getText().toString());
                            bdaCollection.put("shop_name", editText_shop_name.getText().toString());
                            bdaCollection.put("remark", editText_remark.getText().toString());
                            bdaCollection.put("mobile", editText_mobile.getText().toString());

                            // The body is fixed here, so edits made while the post runs are not
                            // sent.
                            final String body = bdaCollection.toString();
                            new AsyncTask<Void, Void, JSONObject>() {
                                @Override
                                protected JSONObject doInBackground(Void... params) {
                                    return HttpURLUtility.postDataObject(Config.bdacollectionUpdate, body);
                                }

                                @Override
                                protected void onPostExecute(JSONObject result) {
                                    // Accepted means a reply came back and its JSON text has no
                                    // "error" anywhere, in keys or values.
                                    if (result != null && !result.toString().contains("error")) {
                                        printbtn.setEnabled(true);
                                        printbtn.setBackgroundResource(R.drawable.btnlogin);
                                    } else {
                                        // Not recorded, so nothing to print: the reason is shown and
                                        // update opens again for another try.
                                        update.setEnabled(true);
                                        update.setBackgroundResource(R.drawable.btnlogin);
                                        editText_paidamount.setEnabled(true);
                                        // A null reply means no response at all; otherwise the
                                        // message is taken from the reply text.
                                        Utility.showDialogwelcome(parent, result == null ? "Problem Connecting.Please try again" : Utility.getErrorMsg(result.toString()));
                                    }
                                }
                            }.execute();
                        }
                    } else
                        Utility.showDialogwelcome(parent, parent.getString(R.string.internet_fail));
                } catch (Exception ex) {
                    Log.e("Error::", ex.toString());
                }
            }
        });
        printbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Both the printer lookup and the opening of its connection must succeed
                    // before anything on screen changes.
                    Utility utility = new Utility();
                    if (utility.findBT(parent)) {
                        if (utility.openBT(parent)) {
                            // Update and the amount field reopen and print locks before sending,
                            // so each further print needs a new accepted update.
                            update.setEnabled(true);
                            update.setBackgroundResource(R.drawable.btnlogin);
                            editText_paidamount.setEnabled(true);
                            printbtn.setEnabled(false);
                            printbtn.setBackgroundResource(R.drawable.btngrey);
                            // Each #marker in the template is replaced below with one value.
                            receipt = "       Ezee Wholesale\n" +
                                    "--------------------------------\n" +
                                    "Receipt Date : #date \n" +
                                    "Receipt No : #invoice \n" +
                                    "Agent Code : #agent_code \n" +
                                    "Shop Name  : #shop_name \n" +
                                    "Contact  : #mob \n" +
                                    "Paid Amount: #tpaid \n" +
                                    "Remark: #remark \n" +
                                    "--------------------------------\n" +
                                    "          Thank you\n";
                            // The receipt date is taken at print time and shown to the minute,
                            // while the invoice id was fixed at update time to the second.
                            SimpleDateFormat d = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                            Date dt = new Date();
                            receipt = receipt.replace("#date", d.format(dt));
                            // Values come from bdaCollection, not from the fields, so a shop name,
                            // mobile or remark edited after update does not change the receipt.
                            receipt = receipt.replace("#invoice", bdaCollection.get("invoiceid").toString());
                            receipt = receipt.replace("#shop_name", bdaCollection.get("shop_name").toString());
                            // The agent code is read from the session again, the same source used
                            // for bda_number in the post.
                            receipt = receipt.replace("#agent_code", ((EzeeApp) parent.getApplicationContext()).session.getBdano());
                            receipt = receipt.replace("#mob", bdaCollection.get("mobile").toString());
                            receipt = receipt.replace("#tpaid", bdaCollection.get("paid_amount").toString());
                            receipt = receipt.replace("#remark", bdaCollection.get("remark").toString());
                            utility.sendData(receipt, parent);
                            // Resetting to "0" means the next update fails the above-zero check
                            // until a new amount is typed.
                            editText_paidamount.setText("0");
                            printbtn.setEnabled(false);
                            printbtn.setBackgroundResource(R.drawable.btngrey);
                        } else {
                            // A failed lookup and a failed open show the same dialog and toast.
                            Utility.showDialogwelcome(parent, "Bluetooth Device not found.");
                            Toast.makeText(parent, "Bluetooth device not found.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Utility.showDialogwelcome(parent, "Bluetooth Device not found.");
                        Toast.makeText(parent, "Bluetooth device not found.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("Error:: ", e.toString());
                }
            }
        });
        return view;
    }



    /**
     * Stores the chosen item's text on the host as bank_details; parent here is the AdapterView,
     * so the fragment's own field is reached through this.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
        this.parent.bank_details = parent.getItemAtPosition(position).toString();
    }

    /**
     * With nothing selected, bank_details keeps its previous value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Fetches one retailer's collection by entity id and chooses between the tab view and the
     * plain-print panel.
     */
    private void getBdacollection(final String entity_id) throws JSONException {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                // The entity id is appended to the collection endpoint.
                return HttpURLUtility.getRequestObject(Config.bdacollection + entity_id);
            }

            @Override
            protected void onPostExecute(JSONObject collection) {
                try {
                    // grand_total is parsed as a double: "0" or "0.00" opens the plain panel, and
                    // "120.50" opens tabs. A null reply, a missing key or a non-number throws and
                    // lands in the catch, which also opens the plain panel.
                    if (Double.parseDouble(collection.get("grand_total").toString()) != 0) {
                        // Tab_Adapter gets the whole collection and the child fragment manager, so
                        // its pages belong to this fragment.
                        tabsAdapter = new Tab_Adapter(getChildFragmentManager(), collection);
                        parent.pagerforprint.setAdapter(tabsAdapter);
                        tabsforprint.setViewPager(parent.pagerforprint);
                        tabsforprint.setTextColorResource(R.color.colorPrimaryDark);
                        tabsforprint.setIndicatorColorResource(R.color.colorPrimaryDark);
                        tabsforprint.setIndicatorHeight(4);
                        tabsforprint.setDividerColorResource(R.color.colorPrimaryDark);
                    } else {
                        plainPrinter.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        tabsLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    plainPrinter.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    tabsLayout.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Appends one record per retailer to the given list and returns that same list.
     */
    private ArrayList<BdaRetailersPojo> populateCustomerData(ArrayList<BdaRetailersPojo> customers, JSONArray retailers) {
        try {
            for (int x = 0; x < retailers.length(); x++) {
                // Each record needs all five keys. A missing one throws and ends the loop, keeping
                // the earlier records: if the third record has no mobile, two records come back.
                String entityID = retailers.getJSONObject(x).get("entity_id").toString();
                String shopName = retailers.getJSONObject(x).get("shopname").toString();
                String firstName = retailers.getJSONObject(x).get("firstname").toString();
                String mobile = retailers.getJSONObject(x).get("mobile").toString();
                String lastName = retailers.getJSONObject(x).get("lastname").toString();
                BdaRetailersPojo bdaRetailersPojo = new BdaRetailersPojo(entityID, shopName, firstName, mobile, lastName);
                customers.add(bdaRetailersPojo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customers;
    }

}
