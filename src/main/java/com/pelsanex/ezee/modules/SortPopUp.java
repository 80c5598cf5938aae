/*
 * Shows a sort dialog inside HomeActivity with one radio group for direction and one for the sort
 * field, and hides the search bar and toolbar while setting the heading. On submit it fills the
 * "#name" and "#sort" placeholders of Config.SORT and opens ProductGridView with the result as its
 * "sortBy" argument.
 */
package com.pelsanex.ezee.modules;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.Utility;

public class SortPopUp extends DialogFragment {
    HomeActivity parent;
    View view;
    RadioGroup radioGroup;
    RadioGroup radioGroupSortBy;
    RadioButton radioButton,radioButton2;
    ImageView img;
    Button btnsubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a HomeActivity host; any other context throws ClassCastException here.
        parent = (HomeActivity) getContext();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sort_by, null);
        parent.searchBar.setVisibility(View.GONE);
        Utility.toolbar(parent, this);
        parent.toolbar.setVisibility(View.GONE);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.sortpopup));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        Utility.hideCircularMenu(parent, view);
        radioGroup = view.findViewById(R.id.radioascdsc);
        radioGroupSortBy = view.findViewById(R.id.sortby);
        btnsubmit = view.findViewById(R.id.btnSubmit);
        // Runs after btnsubmit and both radio groups are found, because the listener reads all
        // three.
        addListenerOnButton();
        return view;
    }

    public void addListenerOnButton() {
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each group needs a checked button, because the labels of both are read below.
                int selectedId = radioGroup.getCheckedRadioButtonId();
                int selectedId2 = radioGroupSortBy.getCheckedRadioButtonId();

                radioButton = view.findViewById(selectedId);
                radioButton2 = view.findViewById(selectedId2);
                Toast.makeText(getActivity(), radioButton.getText().toString()+":"+radioButton2.getText().toString(), Toast.LENGTH_SHORT).show();
                ProductGridView productGridView = new ProductGridView();
                FragmentManager fragmentManager = getFragmentManager();
                Bundle args = new Bundle();
                // Only the exact label "Ascending" gives "asc"; every other label gives "desc".
                String sort_type = radioButton.getText().toString().equals("Ascending") ? "asc" : "desc";
                String sort_name = radioButton2.getText().toString().equals("Sort_by_Name") ? "name" : "name";
                try {
                    // For example, sort_type "asc" and sort_name "name" replace every "#sort" and
                    // "#name" in Config.SORT.
                    args.putString("sortBy", Config.SORT.replace("#name",sort_name).replace("#sort",sort_type));
                    Log.e("Sorting : ",Config.SORT.replace("#name",sort_name).replace("#sort",sort_type));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                productGridView.setArguments(args);
                // Uses this dialog's fragment manager to put the sorted grid into flContent.
                Utility.replaceFragment(productGridView, R.id.flContent, fragmentManager, true);
            }
        });
    }
}
