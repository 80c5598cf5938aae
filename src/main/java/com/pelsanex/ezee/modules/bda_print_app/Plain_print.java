/*
 * Shows the plain_print form and sets up the activity's shared chrome just as the payment screen
 * does: heading shown, translucent white frame, search bar hidden. It finds the mobile, shop name
 * and remark fields and the print and update buttons, but attaches no listeners to any of them.
 */
package com.pelsanex.ezee.modules.bda_print_app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Utility;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class Plain_print extends Fragment
{
    EditText editText_mobile,editText_shop_name,editText_remark;

    Button printbtn,update;

    JSONObject bdaCollection;
    String receipt="";
    SimpleDateFormat dateFormat2 = new SimpleDateFormat("HHmmss");

    HomeActivity parent;
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cast requires the hosting activity to be a HomeActivity.
        parent = (HomeActivity) getContext();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null root, so the layout root's params are not applied against a
        // container.
        view = inflater.inflate(R.layout.plain_print,null);
        Utility.toolbar(parent,Plain_print.this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);

        editText_mobile         =view.findViewById(R.id.editText_mobile);
        editText_shop_name      =view.findViewById(R.id.editText_shop_name);
        editText_remark         =view.findViewById(R.id.editText_remark);

        printbtn                =view.findViewById(R.id.printbtn);
        update                  =view.findViewById(R.id.update);


        return view;
    }

    }
