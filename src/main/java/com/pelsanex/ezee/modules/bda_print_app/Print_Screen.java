/*
 * Shows a retailer's totals and orders, records a payment against the due amount on the server,
 * and prints a receipt over Bluetooth. The arguments are parsed once in initViews into
 * bdaCollection, which the update and print handlers then share. Update adds the payment fields
 * and posts the whole object in an AsyncTask; on success it lowers the due amount and unlocks
 * print. Print fills a receipt template from the same object and sends it through Utility. Print
 * starts locked and only a recorded payment unlocks it, so update must always run before print.
 */
package com.pelsanex.ezee.modules.bda_print_app;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelsanex.R;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class Print_Screen extends Fragment {

    /**
     * Parsed from the JSONOBJECT argument, then extended here with bda_number, mobile, invoiceid,
     * remark and paid_amount. After each recorded payment its due_amount is replaced by the
     * reduced value, which the next update and the receipt both read.
     */
    JSONObject bdaCollection;
    HomeActivity parent;
    View view;
    EditText editText_grandtotal, editText_dueamount, editText_paidamount, editText_remark;
    Button update, printbtn;
    /**
     * Rebuilt from the template on every print click, so placeholders filled for an earlier
     * receipt never carry over.
     */
    String receipt ="";
    /**
     * Date and time of day, so 17/12/2026 14:05:09 gives the invoice id "Ezee17122026140509".
     */
    SimpleDateFormat invoiceDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext returns the hosting activity, so this fragment must be added to a
        // HomeActivity or the cast throws; the toolbar, heading, frame and session are all reached
        // through parent.
        parent = (HomeActivity) getContext();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.print_screen, null);
        Utility.toolbar(parent, this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        //make the HomeActivity background semi-transparent
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);

        editText_grandtotal = view.findViewById(R.id.editText_grandtotal);
        editText_dueamount = view.findViewById(R.id.editText_dueamount);
        editText_paidamount = view.findViewById(R.id.editText_paidamount);
        editText_remark = view.findViewById(R.id.editText_remark);
        printbtn = view.findViewById(R.id.printbtn);
        update = view.findViewById(R.id.update);

        initViews();

        return view;
    }

    private void initViews() {

        // Locked from the start because the receipt reads invoiceid and paid_amount, which are
        // only put into bdaCollection during a successful update.
        printbtn.setEnabled(false);
        printbtn.setBackgroundResource(R.drawable.btngrey);

        try {
            //Get the value from the bundle arguments
            Bundle bundle = getArguments();
            // A missing or malformed argument throws here and jumps to the catch below. The amount
            // fields then stay blank and no order list is attached, but the button listeners are
            // still set.
            bdaCollection = new JSONObject(bundle.getString("JSONOBJECT"));
            editText_grandtotal.setText(bdaCollection.get("grand_total").toString());

            // The due amount is parsed and reformatted for display, while the grand total is shown
            // exactly as received.
            editText_dueamount.setText(Utility.DecimalFormatWithOutSymbol(Double.parseDouble(bdaCollection.get("due_amount").toString())));

            // Both values go out in every update body; mobile is overwritten with NA when the
            // payment is posted.
            bdaCollection.put("bda_number", ((EzeeApp) parent.getApplicationContext()).session.getBdano());
            bdaCollection.put("mobile", "");

            // The retailer's orders ("JSONARRAY"), each with its status icon.
            ArrayList<JSONObject> orderList = Due_ofretailer.ordersOf(bundle, "JSONARRAY");
            RecyclerView orderView = view.findViewById(R.id.print_order_list);
            orderView.setLayoutManager(new LinearLayoutManager(getActivity()));
            orderView.setAdapter(new DataAdapterforprinting(orderList, parent));

        } catch (Exception e) {
            Log.e("Error ::", e.toString());
        }

        editText_paidamount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Utility.isNetConnected(parent)) {
                        String amount = editText_paidamount.getText().toString();

                        // Empty input is checked before parsing, since parseInt on an empty string
                        // throws.
                        if (editText_paidamount.getText().length() == 0) {
                            editText_paidamount.requestFocus();
                            editText_paidamount.setError("Please enter Paid Amount");
                        } else if (Integer.parseInt(amount.trim()) <= 0) {
                            editText_paidamount.requestFocus();
                            editText_paidamount.setError("Paid Amount cannot be zero");
                        } else {

                            // Locks update and the paid field, and enables print once the payment
                            // is recorded, so each update is followed by one print before the next
                            // update.
                            update.setEnabled(false);
                            update.setBackgroundResource(R.drawable.btngrey);

                            editText_paidamount.setEnabled(false);
                            // Invoice id built from the current date and time (ddMMyyyyHHmmss)
                            Date date = new Date();
                            bdaCollection.put("invoiceid","Ezee" + invoiceDateFormat.format(date).replace(" ", "").replace("/", "").replace(":", ""));
                            bdaCollection.put("remark",editText_remark.getText().toString());
                            bdaCollection.put("mobile", "NA");
                            // Stored as the text typed, e.g. "500"; onPostExecute parses it back
                            // to a double.
                            bdaCollection.put("paid_amount", editText_paidamount.getText().toString());

                            // The body is fixed here on the UI thread, so changes made to
                            // bdaCollection while the request runs are not posted.
                            final String body = bdaCollection.toString();
                            new AsyncTask<Void, Void, JSONObject>() {
                                @Override
                                protected JSONObject doInBackground(Void... params) {
                                    return HttpURLUtility.postDataObject(Config.bdacollectionUpdate, body);
                                }

                                @Override
                                protected void onPostExecute(JSONObject result) {
                                    try {
                                        // Success means a non-null reply whose text nowhere
                                        // contains "error", so any field or value carrying that
                                        // word counts as a failure.
                                        if (result != null && !result.toString().contains("error")) {
                                            //update current due amount
                                            double due_amount = Double.parseDouble(bdaCollection.get("due_amount").toString());
                                            double paid_amount = Double.parseDouble(bdaCollection.get("paid_amount").toString());
                                            // Example: a due of 1500.00 and a paid of "500" give
                                            // 1000.0, which is shown formatted and stored back, so
                                            // a second payment of 200 leaves 800.0.
                                            due_amount = due_amount - paid_amount;
                                            editText_dueamount.setText("" + Utility.DecimalFormatWithOutSymbol(due_amount));
                                            bdaCollection.put("due_amount", due_amount);
                                            // Read again so a remark edited while the request ran
                                            // reaches the receipt.
                                            bdaCollection.put("remark", editText_remark.getText().toString());
                                            printbtn.setEnabled(true);
                                            printbtn.setBackgroundResource(R.drawable.btnlogin);
                                        } else {
                                            // Not recorded, so nothing to print: the reason is shown and
                                            // update opens again for another try.
                                            update.setEnabled(true);
                                            update.setBackgroundResource(R.drawable.btnlogin);
                                            editText_paidamount.setEnabled(true);
                                            Utility.showDialogwelcome(parent, result == null ? "Problem Connecting.Please try again" : Utility.getErrorMsg(result.toString()));
                                        }
                                    } catch (Exception e) {
                                        Log.e("Error::", e.toString());
                                    }
                                }
                            }.execute();
                        }
                    } else {
                        // Without a connection nothing is locked or posted, and the same payment
                        // can be submitted once the network returns.
                        Utility.showDialogwelcome(parent, parent.getString(R.string.internet_fail));
                    }
                } catch (Exception e) {
                    Log.e("Error::", e.toString());
                }
            }
        });

        printbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Utility utility = new Utility();
                    // Both checks must pass before anything changes; if either fails, print stays
                    // enabled and the same payment can be printed later.
                    if (utility.findBT(parent)) {
                        if (utility.openBT(parent)) {

                            // The controls are reset before the receipt is built, so even if
                            // building or sending it throws, update is open again and print is
                            // locked for this payment.
                            update.setEnabled(true);
                            update.setBackgroundResource(R.drawable.btnlogin);
                            editText_paidamount.setEnabled(true);
                            printbtn.setEnabled(false);
                            printbtn.setBackgroundResource(R.drawable.btngrey);

                            receipt ="       Ezee Wholesale\n"+
                                    "--------------------------------\n"+
                                    "Receipt Date : #date \n"+
                                    "Receipt No : #invoice \n"+
                                    "Agent Code : #agent_code \n"+
                                    "Shop Name  : #shop_name \n"+
                                    "Grand Total: #tgrand \n"+
                                    "Due Amount : #tdue\n" +
                                    "Paid Amount: #tpaid \n"+
                                    "Remark: #remark \n"+
                                    "--------------------------------\n"+
                                    "          Thank you\n";

                            // The receipt date is the print time, to the minute.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                            Date date = new Date();
                            // Each placeholder is replaced once. A key missing from bdaCollection
                            // makes get throw, which is logged and leaves the receipt unsent.
                            receipt =  receipt.replace("#date", dateFormat.format(date));
                            receipt =  receipt.replace("#invoice", bdaCollection.get("invoiceid").toString());
                            receipt =  receipt.replace("#shop_name", bdaCollection.get("shop_name").toString());
                            receipt =  receipt.replace("#agent_code",((EzeeApp) parent.getApplicationContext()).session.getBdano());
                            receipt =  receipt.replace("#tgrand", bdaCollection.get("grand_total").toString());
                            // Uses the stored double, so a due of 1000 prints as 1000.0, unlike
                            // the formatted value on screen.
                            receipt =  receipt.replace("#tdue", bdaCollection.get("due_amount").toString());
                            receipt =  receipt.replace("#tpaid", bdaCollection.get("paid_amount").toString());
                            receipt =  receipt.replace("#remark", bdaCollection.get("remark").toString());

                            utility.sendData(receipt, parent);

                            // Resetting to 0 means pressing update again without typing a new
                            // amount shows the cannot-be-zero error.
                            editText_paidamount.setText("0");
                            printbtn.setEnabled(false);
                            printbtn.setBackgroundResource(R.drawable.btngrey);

                        } else {
                            Utility.showDialogwelcome(parent, "Bluetooth Device not found."); //Message To User - Bluetooth Device not connected with mobile
                            Toast.makeText(parent, "Bluetooth device not found.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Utility.showDialogwelcome(parent, "Bluetooth Device not found."); //Message To User - Bluetooth Device not connected with mobile
                        Toast.makeText(parent, "Bluetooth device not found.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("Error:: ",e.toString());
                }
            }
        });
    }

}
