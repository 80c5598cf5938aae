/*
 * Lists the host activity's saved addresses in a RecyclerView and opens BillingAddress to add one.
 * onCreateView sets up the activity's heading and hides its search controls. It builds a
 * CategoryItemAddressesAdapter over the activity's addressArray. It also attaches a text watcher
 * to the activity's search bar. Each change to that text is lowercased and passed to the adapter's
 * filter together with the application's SESSION_CATEGORIES.
 */
package com.pelsanex.ezee.modules;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelsanex.R;
import com.pelsanex.ezee.adapters.CategoryItemAddressesAdapter;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Utility;

import java.util.Locale;

import org.json.JSONArray;

public class Addresses  extends Fragment {
    HomeActivity parent;
    View view;
    Button btn_add_addresses;
    public JSONArray tempArray;
    /**
     * Static, so one field is shared by every Addresses instance; each onCreateView call
     * overwrites it with the newest view's list.
     */
    private static RecyclerView recyclerView;
    private CategoryItemAddressesAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.address_category, null);
        Utility.toolbar(parent,this);
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.adress));
        Utility.hideCircularMenu(parent,view);
        btn_add_addresses=view.findViewById(R.id.btn_add_addresses);
        Drawable img = getActivity().getResources().getDrawable(R.mipmap.rightarrow);
        img.getIntrinsicHeight(); // the drawable image's original height
        int w = img.getIntrinsicWidth();// the drawable image's original width
        img.setBounds(10, 10, w, 10);
        btn_add_addresses.setCompoundDrawables(img,null,null,null);
        recyclerView = view.findViewById(R.id.my_recycler_view);
        // Tells the RecyclerView that adapter content changes do not change its own size, so it
        // can skip re-measuring itself.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // tempArray refers to the same JSONArray object as the activity's addressArray; this
        // assignment makes no copy.
        tempArray = parent.addressArray;
        adapter = new CategoryItemAddressesAdapter(tempArray, parent);
        recyclerView.setAdapter(adapter);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        btn_add_addresses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillingAddress billingAddress = new BillingAddress();
                // Opens BillingAddress in the flContent container through the activity's fragment
                // manager.
                Utility.replaceFragment(billingAddress, R.id.flContent,parent.fragmentManager,true);
            }
        });
        // The watcher is attached to the activity's own search bar, so it stays on that bar beyond
        // this view. Each onCreateView call attaches it once more.
        parent.searchBar.addTextChangedListener(textWatcher);
        return view;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returning false marks the item as not handled here, so Android goes on with its normal
        // menu handling.
        return false;

    }
    /**
     * Only afterTextChanged does any work.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Reads the search bar's full text rather than the Editable passed in, and lowercases
            // it with the device's default locale before filtering.
            String text = parent.searchBar.getText().toString().toLowerCase(Locale.getDefault());
            adapter.filter(text, ((EzeeApp) parent.getApplicationContext()).SESSION_CATEGORIES);
        }
    };
}
