package com.pelsanex.ezee.modules.magazine;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelsanex.R;

/**
 * Image Two fragment to set second page
 *
 * This is a framework Fragment from android.app, not the support library one used by the other
 * screens.
 */
public class ImageTwoFragment extends Fragment {

    Button btnview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_two, container, false);
        btnview = view.findViewById(R.id.btnview1);
        btnview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view button opens the magazine grid screen.
                Intent i=new Intent(getActivity(),AndroidGridLayoutActivity.class);
                startActivity(i);

            }
        });
        return view;
    }


}
