/*
 * Records a payment collected from a shop and prints a receipt for it on a Bluetooth printer.
 * Update runs first: it checks mobile, shop name and amount, then builds bdaCollection with a
 * time-based invoice id and posts it on a background task. Print is enabled only when the response
 * lacks "error". Print then opens the printer and fills a text template from that same
 * bdaCollection. It also reopens Update and the amount field, and locks itself again. The cheque
 * checkbox switches paymentType and shows or hides the cheque fields.
 */
package com.pelsanex.ezee.modules.bda_print_app;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelsanex.R;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Plain_Print_Screen extends Fragment
{
    EditText editText_mobile,editText_shop_name,editText_paidamount,editText_remark,checkno,checkdate;
    CheckBox cash,check;
    Button printbtn,update;
    LinearLayout relcashmode;
    private int mDay,mMonth,mYear;
    /**
     * Replaced on every submitted Update and read by Print, so the receipt shows what was last
     * sent, not what the fields hold now.
     */
    JSONObject bdaCollection;
    /**
     * "Cash" while the cheque box is unticked, as it starts; "Cheque" while it is ticked.
     */
    String paymentType="Cash", check_number ="", check_date = "", receipt="";
    /**
     * The invoice id is built from this format. Stripping the separators leaves 14 digits
     * (ddMMyyyyHHmmss).
     */
    SimpleDateFormat invoiceDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    HomeActivity parent;
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The hosting activity must be a HomeActivity, or this cast throws ClassCastException.
        parent = (HomeActivity) getContext();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.plain_print_screen,null);
        // Adjusts the activity's shared chrome: the heading is shown, the frame gets a white
        // background at alpha 0x50, and the search bar is hidden.
        Utility.toolbar(parent,Plain_Print_Screen.this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);

        editText_mobile         =view.findViewById(R.id.editText_mobile);
        editText_shop_name      =view.findViewById(R.id.editText_shop_name);
        editText_paidamount     =view.findViewById(R.id.editText_paidamount);
        editText_remark         =view.findViewById(R.id.editText_remark);
        checkno                 =view.findViewById(R.id.checkno);
        checkdate                 =view.findViewById(R.id.checkdate);

        checkdate.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                    Toast.makeText(getActivity(), "onFocusChange", Toast.LENGTH_LONG).show();
            }
        });

        relcashmode             =view.findViewById(R.id.relcashmode);


        check                   =view.findViewById(R.id.check);

        // Must run after relcashmode and check are found, since it uses both; the buttons must be
        // found before initViews, which wires them.
        cashmode();


        printbtn                =view.findViewById(R.id.printbtn);
        update                  =view.findViewById(R.id.update);

        initViews();


        return view;
    }

    public void cashmode()
    {
        // Hidden at start, matching the "Cash" default of paymentType.
        relcashmode.setVisibility(View.GONE);
        relcashmode.setEnabled(false);
        check.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean ischecked) {
                // Unticking hides the cheque fields but does not clear them; they are read only
                // while the box is ticked.
                if (ischecked == false)
                {
                    relcashmode.setVisibility(View.GONE);
                    paymentType="Cash";
                }
                else
                {
                    relcashmode.setVisibility(View.VISIBLE);
                    paymentType="Cheque";
                }

            }
        });
    }

    private void initViews()
    {

        // Stays locked until a collection has been recorded by Update.
        printbtn.setEnabled(false);
        printbtn.setBackgroundResource(R.drawable.btngrey);

        editText_paidamount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });

       update.setOnClickListener(new View.OnClickListener()
        {
          @Override
           public void onClick(View view)
         {
              try
                 {
                  // With no network only a dialog is shown, and no field is checked.
                  if (Utility.isNetConnected(parent))
                        {
                         String amount = editText_paidamount.getText().toString();

                           // Only the length is tested, so any ten characters pass; "98765" is
                           // rejected.
                           if (editText_mobile.getText().length() < 10)
                             {
                              editText_mobile.requestFocus();
                              editText_mobile.setError("Please enter Mobile No");
                             }

                  else if (editText_shop_name.getText().length() == 0)
                         {
                             editText_shop_name.requestFocus();
                             editText_shop_name.setError("Please enter Shop Name");
                         }

                   else if (editText_paidamount.getText().length() == 0)
                           {
                           editText_paidamount.requestFocus();
                           editText_paidamount.setError("Please enter Paid Amount");
                           }

                  else if (Integer.parseInt(amount.trim())<=0)
                            {
                    editText_paidamount.requestFocus();
                    editText_paidamount.setError("Paid Amount cannot be zero");
                            }

        else
             {

                // Locked while the request runs so the same collection is not sent twice; failure
                // or a print opens them again.
                update.setEnabled(false);
                update.setBackgroundResource(R.drawable.btngrey);

               editText_paidamount.setEnabled(false);

                Date d = new Date();

                // Cheque number and date are copied only when the box is ticked.
                if (check.isChecked())
                                {
                                check_number = checkno.getText().toString();
                                check_date =  checkdate.getText().toString();
                }

                bdaCollection = new JSONObject();

                 // id, grand_total and due_amount carry the literal "NA".
                 bdaCollection.put("id", "NA");

                               // invoice id is "Ezee" followed by the current date and time digits
                               bdaCollection.put("invoiceid" ,"Ezee"+invoiceDateFormat.format(d).replace(" ","").replace("/","").replace(":",""));

                                bdaCollection.put("grand_total", "NA");
                                bdaCollection.put("due_amount", "NA");

                           // The agent number comes from the session, the same source the
                           // receipt's agent code uses.
                           bdaCollection.put("bda_number",((EzeeApp) parent.getApplicationContext()).session.getBdano());
                        // Sent as the raw text, not the trimmed number that was checked; " 50"
                        // goes out with its space.
                        bdaCollection.put("paid_amount",  editText_paidamount.getText().toString());
                          bdaCollection.put("shop_name", editText_shop_name.getText().toString());
                                bdaCollection.put("remark", editText_remark.getText().toString());
                                bdaCollection.put("mobile", editText_mobile.getText().toString());
                         bdaCollection.put("check_number",check_number);
                           bdaCollection.put("check_date",check_date);
                           bdaCollection.put("payment_type", paymentType);

                Log.i("JSON Data:",bdaCollection.toString());
                // The body is fixed as a string now, so the background thread never touches the
                // views.
                final String body = bdaCollection.toString();
                new AsyncTask<Void, Void, JSONObject>()
                {
                    @Override
                    protected JSONObject doInBackground(Void... params)
                    {
                        // Runs off the UI thread, since Android forbids network calls on the main
                        // thread; onPostExecute then returns to it to change the views.
                        return HttpURLUtility.postDataObject(Config.bdacollectionUpdate, body);
                    }

                    @Override
                    protected void onPostExecute(JSONObject result)
                    {
                        // Print opens only once the collection is recorded.
                        if (result != null && !result.toString().contains("error"))
                        {
                            printbtn.setEnabled(true);
                            printbtn.setBackgroundResource(R.drawable.btnlogin);
                        }
                        else
                        {
                            // Not recorded, so nothing to print: the reason is shown and update
                            // opens again for another try.
                            update.setEnabled(true);
                            update.setBackgroundResource(R.drawable.btnlogin);
                            editText_paidamount.setEnabled(true);
                            // A null result means no response came back and gets a generic
                            // message; otherwise Utility.getErrorMsg takes the text to show from
                            // the response.
                            Utility.showDialogwelcome(parent, result == null ? "Problem Connecting.Please try again" : Utility.getErrorMsg(result.toString()));
                        }
                    }
                }.execute();
                     }
                }

         else
                {
                  Utility.showDialogwelcome(parent, parent.getString(R.string.internet_fail));
                               }
             }
                  catch (Exception e)
              {
                  // Any exception here is only logged, so the user sees no message.
                  Log.e("Error::",e.toString());
               }
                }
        });


        printbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
           {
            // Both findBT and openBT must return true before anything is printed.
            Utility utility = new Utility();
                if (utility.findBT(parent))
            {
                if (utility.openBT(parent))
                   {
                    // Reopened before sending, so the form is ready for the next collection.
                    update.setEnabled(true);
                    update.setBackgroundResource(R.drawable.btnlogin);

                    editText_paidamount.setEnabled(true);

                    printbtn.setEnabled(false);
                    printbtn.setBackgroundResource(R.drawable.btngrey);

                // Each #placeholder is replaced below. The receipt date is the print time to the
                // minute, unlike the invoice id, which holds update time to the second.
                receipt = "       Ezee Wholesale\n--------------------------------\nReceipt Date : #date \nReceipt No : #invoice \nAgent Code : #agent_code \nShop Name  : #shop_name \nContact  : #mob \nPaid Amount: #tpaid \nRemark: #remark \n--------------------------------\n          Thank you\n";

                String format = "dd/MM/yyyy HH:mm";
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                Date d = new Date();

                receipt = receipt.replace("#date",sdf.format(d));
                // Values come from bdaCollection, as submitted; only the agent code is read again
                // from the session.
                receipt = receipt.replace("#invoice",bdaCollection.get("invoiceid").toString());
                receipt = receipt.replace("#shop_name",bdaCollection.get("shop_name").toString());
                receipt = receipt.replace("#agent_code",((EzeeApp) parent.getApplicationContext()).session.getBdano());
                receipt = receipt.replace("#mob",bdaCollection.get("mobile").toString());
                receipt = receipt.replace("#tpaid",bdaCollection.get("paid_amount").toString());
                receipt=receipt.replace("#remark",bdaCollection.get("remark").toString());

                        utility.sendData(receipt, parent);
                // Left at "0", so the next Update fails the above-zero check until a new amount is
                // typed.
                editText_paidamount.setText("0");
                 printbtn.setEnabled(false);
                printbtn.setBackgroundResource(R.drawable.btngrey);
                                      }

                      else
                   {
                    // A failure to open the device is reported with the same message as a device
                    // that was not found.
                    Utility.showDialogwelcome(parent, "Bluetooth Device not found.");
                    Toast.makeText(parent, "Bluetooth device not found.", Toast.LENGTH_SHORT).show();
                   }
                         }

                     else {
                    Utility.showDialogwelcome(parent, "Bluetooth Device not found.");
                    Toast.makeText(parent, "Bluetooth device not found.", Toast.LENGTH_SHORT).show();
                       }
                }
                     catch (Exception e)
                {
                    // This includes a JSONException from get on bdaCollection.
                    Log.e("Error:: ", e.toString());
                }


            }
        });
    }

    }
