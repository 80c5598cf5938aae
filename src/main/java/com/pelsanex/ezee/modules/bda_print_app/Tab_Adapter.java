/*
 * Builds the data for three pager tabs once, in the constructor, by walking the keys of one
 * retailer object. Each new fragment then receives that data as JSON strings in its arguments.
 * Four summary keys are copied into printScreen, two of them renamed. Every other key is treated
 * as an order object, added to allCollection and to either paidCollection or dueCollection.
 * getItem maps tab positions 0 to 2 to the print, orders and plain-print fragments.
 */
package com.pelsanex.ezee.modules.bda_print_app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Three tabs built from one retailer record. The top-level summary fields and all the orders go to
 * the print tab, and the nested orders are split by status for the orders tab.
 */
public class Tab_Adapter extends FragmentStatePagerAdapter {

    /**
     * Its length is the tab count, and its order must match the cases in getItem.
     */
    private String tabTitles[] = new String[]{"Print", "Orders", "Plain-Print"};
    JSONObject printScreen = new JSONObject();
    JSONArray dueCollection = new JSONArray();
    JSONArray paidCollection = new JSONArray();
    JSONArray allCollection = new JSONArray();
    JSONObject bdaCollection;


    public Tab_Adapter(FragmentManager fm, JSONObject bdaCollection) {
        super(fm);
        this.bdaCollection = bdaCollection;
        try {
            //Parse the JSON Object from application layer.
            Iterator<?> keys = bdaCollection.keys();

            //Fill the due and paid list by iterating through the iterator
            while( keys.hasNext() ) {
                String key = (String)keys.next();
                if (key.equals("retailer_id")) {
                    // retailer_id is stored as id and, below, total_due as due_amount, the name
                    // Print_Screen reads for the due.
                    printScreen.put("id", bdaCollection.get(key));
                }
                else if (key.equals("grand_total")) {
                    printScreen.put("grand_total", bdaCollection.get(key));
                }
                else if (key.equals("total_due")) {
                    printScreen.put("due_amount", bdaCollection.get(key));
                }

                 else if (key.equals("shop_name")) {
                    printScreen.put("shop_name", bdaCollection.get(key));
                }

                else
                {
                    // Any key not named above must hold an object with a status field, otherwise
                    // this line or the next throws and the loop ends. The lists then keep only
                    // what was added before that key.
                    JSONObject jsonObject = bdaCollection.getJSONObject(key);
                    allCollection.put(jsonObject);

                    // Only the exact text paid counts as paid; any other status lands in the due
                    // list.
                    if (jsonObject.get("status").toString().equals("paid"))
                    {
                        paidCollection.put(jsonObject);
                    }
                    else
                    {
                        dueCollection.put(jsonObject);
                    }
                }
            }
        }catch (Exception e)
        {
            Log.e("Error::",e.toString());
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int index) {

        Fragment fragment = null;
        switch (index) {
            case 0:
                fragment = new Print_Screen();
                //Send data to Fragment using Bundle Extras
                Bundle bundle = new Bundle();
                bundle.putString("JSONOBJECT", printScreen.toString());
                bundle.putString("JSONARRAY", allCollection.toString());
                fragment.setArguments(bundle);

                break;
            case 1:
                fragment = new Due_ofretailer();
                //Send data to Fragment using Bundle Extras
                Bundle bundle1 = new Bundle();
                bundle1.putString("JSONARRAY", dueCollection.toString());
                bundle1.putString("PAIDARRAY", paidCollection.toString());
                fragment.setArguments(bundle1);
                break;
            case 2:
                fragment = new Plain_Print_Screen();
                break;

        }
        // A position outside 0 to 2 falls through the switch and returns null.
        return fragment;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }
}
