/*
 * Dialog that lists the app-level SESSION_CATEGORIES array in a vertical RecyclerView through
 * RetailerAddressesAdapter, with no title bar, while hiding the host's search controls and
 * heading. onCreate sets the dialog style before the dialog exists, and onCreateView binds the
 * list.
 */
package com.pelsanex.ezee.modules;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.adapters.RetailerAddressesAdapter;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Utility;

import org.json.JSONArray;

/**
 * A simple {@link DialogFragment} subclass.
 */
public class RetaileraddPopUp extends DialogFragment {

    View view;
    HomeActivity parent;

    int counter = 0;
    TextView notify_text;


    private RecyclerView recyclerView;
    private RetailerAddressesAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    public JSONArray tempArray;

    Bundle paymentMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parent = (HomeActivity) getContext();
        // setStyle only takes effect if called before the dialog is created, which is why it sits
        // in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();

        getDialog();


    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.retaileraddresses, null);
        Utility.toolbar(parent, this);
        notify_text = view.findViewById(R.id.notify_text);

        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        parent.txtHeading.setVisibility(TextView.GONE);

        // requestFeature must come before the dialog's content is set; the view returned here is
        // attached only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Utility.hideCircularMenu(parent, view);


        recyclerView = view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // tempArray refers to the application's SESSION_CATEGORIES, so the list shows whatever
        // that field holds when the dialog opens.
        tempArray=((EzeeApp) parent.getApplicationContext()).SESSION_CATEGORIES;
        adapter = new RetailerAddressesAdapter(tempArray,parent);
        recyclerView.setAdapter(adapter);

        // Makes the root view focusable in touch mode and gives it focus, so the dialog content
        // holds focus when shown.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        return view;
    }


}
