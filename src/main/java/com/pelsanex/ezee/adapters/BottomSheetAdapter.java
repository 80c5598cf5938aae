/*
 * Shows a bottom-sheet list of sort options, one row per Sort title, and turns a row click into a
 * product reload. The click maps the row's position, not the Sort shown in it, to a sort key: 0
 * brand, 1 name, 2 mrp, 3 margin. It passes that key with categoryId to
 * ProductGridView.getProducts, shows btnsort, hides btnsort1 and closes the dialog, all of which
 * the six-argument constructor supplies.
 */
package com.pelsanex.ezee.adapters;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsanex.R;
import com.pelsanex.ezee.helper.Sort;
import com.pelsanex.ezee.modules.ProductGridView;

import java.util.List;

public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.MyViewHolder> {

    /**
     * The list passed to this instance's constructor.
     */
    private List<Sort> sortList;
    AdapterView.OnItemClickListener listener;
    ProductGridView productList;
    String categoryId;
    Button btnsort,btnsort1;
    Dialog dialog;

    /**
     * Looks up only title and linearParent; subTitle is left null in this holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subTitle;
        public LinearLayout linearParent;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txtSnackType);
            linearParent = view.findViewById(R.id.linearParent);
        }
    }

    /**
     * Sets the listener but not the dialog or buttons, so rows 0 to 3 can only be clicked when the
     * other constructor built the adapter.
     */
    public BottomSheetAdapter(List<Sort> sortList, AdapterView.OnItemClickListener listener,ProductGridView productList,String categoryId) {
        this.sortList = sortList;
        this.listener = listener;
        this.productList=productList;
        this.categoryId=categoryId;
    }
    /**
     * Leaves listener null; the click handler does not read it.
     */
    public BottomSheetAdapter(List<Sort> sortList, ProductGridView productList, String categoryId, Dialog dialog,Button btnsort,Button btnsort1) {
        this.sortList = sortList;
        this.productList=productList;
        this.categoryId=categoryId;
        this.dialog=dialog;
        this.btnsort=btnsort;
        this.btnsort1=btnsort1;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Same bottom_sheet_row layout BottomSheetAdapter2 uses; this adapter writes its text into
        // txtSnackType through title.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Sort sort = sortList.get(position);
        holder.title.setText(sort.getTitle());
        // The last row hides its bottom divider
        if(position==sortList.size()-1){
            // The divider is looked up inside linearParent; a row layout without bottom_view is
            // left unchanged.
            View v= holder.linearParent.findViewById(R.id.bottom_view);
            if (v!=null){
                v.setVisibility(View.GONE);
            }
        }

        // A new listener is attached on every bind, replacing the one a recycled holder had, so
        // position refers to the latest bind.
        holder.linearParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping the third row (position 2) requests products sorted by "mrp"
                // for categoryId; positions above 3 fall to default and do nothing, leaving the
                // sheet open.
                switch (position) {
                    case 0:
                        Toast.makeText(v.getContext(), "Brand Wise Sorting Inprogess", Toast.LENGTH_SHORT).show();
                        productList.getProducts("brand",categoryId);
                        // Every sorting case ends with btnsort visible and btnsort1 invisible, so
                        // the button state after a sort does not depend on which key was chosen.
                        btnsort.setVisibility(View.VISIBLE);
                        btnsort1.setVisibility(View.INVISIBLE);
                        dialog.dismiss();
                        break;
                    case 1:
                        Toast.makeText(v.getContext(), "Snack Type Wise Sorting Inprogess", Toast.LENGTH_SHORT).show();
                        productList.getProducts("name",categoryId);
                        dialog.dismiss();
                        btnsort.setVisibility(View.VISIBLE);
                        btnsort1.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        Toast.makeText(v.getContext(), "Mrp Wise Sorting Inprogess", Toast.LENGTH_SHORT).show();
                         productList.getProducts("mrp",categoryId);
                        btnsort.setVisibility(View.VISIBLE);
                        btnsort1.setVisibility(View.INVISIBLE);
                        dialog.dismiss();
                        break;
                    case 3:
                        Toast.makeText(v.getContext(), "Margin Wise Sorting Inprogess", Toast.LENGTH_SHORT).show();
                        productList.getProducts("margin",categoryId);
                        btnsort.setVisibility(View.VISIBLE);
                        btnsort1.setVisibility(View.INVISIBLE);
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });


    }

    /**
     * Appends five entries to the list this instance was given.
     */
    private void prepareSortData1() {
        Sort sort = new Sort("Mad Max: Fury Road12", "");
        sortList.add(sort);
        sort = new Sort("Inside Out1", "");
        sortList.add(sort);
        sort = new Sort("", "Inside Out2");
        sortList.add(sort);
        sort = new Sort("", "Inside Out3");
        sortList.add(sort);
        sort = new Sort("", "Inside Out4");
        sortList.add(sort);

    }

    @Override
    public int getItemCount() {
        return sortList.size();
    }
}
