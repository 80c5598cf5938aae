/*
 * Lets a BDA pick one of their retailers and manage that retailer's delivery addresses.
 * onCreateView fetches the retailers for the session's BDA number, fills the name and id lists and
 * the autocomplete adapter, and picking a suggestion loads that retailer's addresses into the
 * list. When a retailer has no shipping address, addresses builds one from the retailer's details,
 * posts it and fetches again. Two buttons open AddRetailer for the picked retailer and
 * Bdaretailerregistration for a new one, with selection as the state shared between the
 * autocomplete and the first button.
 */
package com.pelsanex.ezee.modules;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelsanex.R;
import com.pelsanex.ezee.adapters.BDARetailerCustomAdapter;
import com.pelsanex.ezee.adapters.OBOAddressesAdapter;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.pojo.BdaRetailersPojo;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnBehalfOff extends Fragment {

    View view;
    HomeActivity parent;
    /**
     * retailers keeps the last fetched retailer list and addresses_array the last address reply;
     * both stay null until their requests finish.
     */
    JSONArray retailers,addresses_array;
    /**
     * retailerIds holds entity ids and retailerNames holds first names. Entry i of one matches entry
     * i of the other, and index 0 is the "--Select Retailer--" placeholder in both.
     */
    List<String> retailerIds = new ArrayList<String>();
    List<String> retailerNames = new ArrayList<String>();
   AutoCompleteTextView simpleAutoCompleteTextView;
    /**
     * Set when a suggestion is picked and never cleared, so addAddress uses the latest pick.
     */
    BdaRetailersPojo selection = null;
    private RecyclerView recyclerView;
    private OBOAddressesAdapter oboadapter;
    
    private RecyclerView.LayoutManager layoutManager;
    Button  addAddress,addretailer;
    String id11;
    public JSONArray tempArray;
    BDARetailerCustomAdapter bdaRetailerCustomAdapter = null;
    ArrayList<BdaRetailersPojo> customers = null;
    private LinearLayout emptyLayout;
    private LinearLayout linearLayout1 = null;
    public OnBehalfOff() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity)getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.on_behalfoff, null);
        Utility.toolbar(parent,this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.onbehalfoff));
        parent.mainframe_lay.setBackgroundColor(android.graphics.Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        simpleAutoCompleteTextView = view.findViewById(R.id.spnrobolist);
        addretailer=view.findViewById(R.id.addretailer);
        recyclerView = view.findViewById(R.id.myobo_recycler_view);
        recyclerView.setHasFixedSize(true);
        emptyLayout = view.findViewById(R.id.empty);
        // Fresh lists on each view creation stop a second visit from adding a second placeholder
        // and repeating the retailers.
        retailerIds = new ArrayList<String>();
        retailerNames = new ArrayList<String>();
        addAddress=view.findViewById(R.id.addAddress);
        layoutManager=new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        tempArray=parent.addressArray;

        new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(Void... params) {
                // Retailers are looked up by the session's BDA number appended to
                // Config.getBdaRetailers.
                String url = Config.getBdaRetailers+((EzeeApp)(parent.getApplicationContext())).session.getBdano();
                return HttpURLUtility.getRequestArray(url);
            }

            @Override
            protected void onPostExecute(JSONArray result) {
                // A null result makes retailers.length() throw; the exception is logged and the
                // lists keep only the placeholder. A failure partway keeps the retailers added
                // before it.
                retailers = result;
                try {
                    retailerNames.add("--Select Retailer--");
                    retailerIds.add("--Select Retailer--");
                    for (int x = 0; x < retailers.length(); x++) {
                        String firstname = retailers.getJSONObject(x).get("firstname").toString();
                        String entityid = retailers.getJSONObject(x).get("entity_id").toString();
                        retailerNames.add(firstname);
                        retailerIds.add(entityid);
                    }
                } catch (Exception e1) {
                    Log.e("Error : ", e1.toString());
                }
                // The size counts the placeholder: 3 retailers give 4 entries and hide the empty
                // layout, while none give 1 and show it.
                if(retailerNames.size() > 1){
                    emptyLayout.setVisibility(View.GONE);
                }else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // The autocomplete uses BdaRetailersPojo objects built from the same array, not
                // the name and id lists.
                customers = new ArrayList<>();
                customers = populateCustomerData(customers, retailers);
                 bdaRetailerCustomAdapter = new BDARetailerCustomAdapter(
                        parent.getApplicationContext(),customers,parent);
                simpleAutoCompleteTextView.setAdapter(bdaRetailerCustomAdapter);
            }
        }.execute();
        // Suggestions start after one typed character.
        simpleAutoCompleteTextView.setThreshold(1);
         simpleAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Here parent is the AdapterView argument, not the HomeActivity field, so the
                // picked item comes from the autocomplete's adapter.
                selection = (BdaRetailersPojo) parent.getItemAtPosition(position);
                try{
                    addresses(selection.getEntityId());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selection stays null until a suggestion is picked, so the dialog is shown
                // instead of opening AddRetailer.
                if(selection != null) {
                    AddRetailer addRetailer = new AddRetailer();
                    Bundle bundle = new Bundle();
                    bundle.putString("entity_id", selection.getEntityId());
                    addRetailer.setArguments(bundle);
                    Utility.replaceFragment(addRetailer, R.id.flContent, parent.fragmentManager, true);
                }else {
                    Utility.showDialogwelcome(getActivity(),
                            "Please select retailer ");
                }
            }
        });

        addretailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bdaretailerregistration registration= new Bdaretailerregistration();
                Utility.replaceFragment(registration, R.id.flContent,parent.fragmentManager,true);
            }
        });

        return view;
    }

    /**
     * Loads customerId's addresses in the background and, if the first record has none under
     * shipping_address, tries once to create one from that record and fetch again. The task yields
     * the array to show, or null.
     */
    private void addresses(final String customerId) {

        new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(Void... params) {
                String url = Config.getOBOAddresses+customerId;
                addresses_array = HttpURLUtility.getRequestArray(url);
                try {
                     // Only the first element is read; an empty or null reply throws here and ends
                     // in the catch.
                     JSONArray streetJsonArray = addresses_array.getJSONObject(0).getJSONArray("shipping_address");
                    if (streetJsonArray != null && streetJsonArray.length() > 0) {
                        return addresses_array;
                    } else {
                        JSONObject retailerDetails = addresses_array.getJSONObject(0);
                        JSONObject requestObj = Utility.getAddressParam(customerId, retailerDetails, parent);
                        Log.d(":::", "OBJ::" + requestObj);
                        // The built address is posted only if its city text is longer than two
                        // characters: a four-letter city is sent, while a two-letter or empty one
                        // is not and null is returned.
                        if (requestObj.get("city").toString().length() > 2) {
                            JSONObject responseObj = HttpURLUtility.postData(Config.bdacollectionReatailerAddress, requestObj.toString());
                            // Any reply text containing "error" counts as failure and returns null
                            // without a second fetch.
                            if (!responseObj.toString().contains("error")) {
                                addresses_array = HttpURLUtility.getRequestArray(Config.getOBOAddresses + customerId);
                                return addresses_array;
                            }
                        }
                    }
                }catch (Exception e){
                    Log.e("Error:::",e.toString());
                }
                // Every path that has not returned an array above ends here, including all
                // exceptions.
                return null;
            }

            @Override
            protected void onPostExecute(JSONArray shown) {
                // null: nothing new to show, the list keeps its previous contents.
                if (shown != null) {
                    oboadapter = new OBOAddressesAdapter(shown, parent);
                    recyclerView.setAdapter(oboadapter);
                }
            }
        }.execute();
    }


    /**
     * Turns each retailer object into a BdaRetailersPojo from its entity_id, shopname, firstname,
     * mobile and lastname, adding to and returning the list passed in. A missing key or a null
     * array stops the loop at that point and keeps the entries already added.
     */
    private ArrayList<BdaRetailersPojo> populateCustomerData(ArrayList<BdaRetailersPojo> customers, JSONArray retailers) {
        String entityId;
        String shopname;
        String firstname;
        String mobile;
        String lastname;
        try {
            for(int x =0 ; x < retailers.length() ; x++){
                entityId = retailers.getJSONObject(x).get("entity_id").toString();
                shopname = retailers.getJSONObject(x).get("shopname").toString();
                firstname = retailers.getJSONObject(x).get("firstname").toString();
                mobile = retailers.getJSONObject(x).get("mobile").toString();
                lastname = retailers.getJSONObject(x).get("lastname").toString();
                customers.add(new BdaRetailersPojo(entityId,shopname,firstname,mobile,lastname));
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return customers;
    }


}
