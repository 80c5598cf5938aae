/*
 * Shows a bottom-sheet list in which each row displays a Sort's subtitle, using the same
 * bottom_sheet_row layout as BottomSheetAdapter. A row click only shows a toast with its position;
 * no sorting or dialog handling happens here.
 */
package com.pelsanex.ezee.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsanex.R;
import com.pelsanex.ezee.helper.Sort;
import com.pelsanex.ezee.modules.ProductGridView;

import java.util.List;

public class BottomSheetAdapter2 extends RecyclerView.Adapter<BottomSheetAdapter2.MyViewHolder> {

    /**
     * The list passed to this instance's constructor.
     */
    private List<Sort> sortList;
    AdapterView.OnItemClickListener listener;
    ProductGridView productList;
    String categoryId;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subTitle;
        public LinearLayout linearParent;

        public MyViewHolder(View view) {
            super(view);
            // The txtSnackType view is held as subTitle; title stays null in this holder.
            subTitle = view.findViewById(R.id.txtSnackType);
            linearParent = view.findViewById(R.id.linearParent);
        }
    }

    public BottomSheetAdapter2(List<Sort> sortList, AdapterView.OnItemClickListener listener,ProductGridView productList,String categoryId) {
        this.sortList = sortList;
        this.listener = listener;
        this.productList=productList;
        this.categoryId=categoryId;
    }

    /**
     * Sets only sortList, which is all that binding, clicking and counting read.
     */
    public BottomSheetAdapter2(List<Sort> sortList) {
        this.sortList = sortList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Sort sort = sortList.get(position);
        // Shows getsubTitle, so a Sort whose subtitle is empty gives a blank row.
        holder.subTitle.setText(sort.getsubTitle());

        holder.linearParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; tapping the first row shows "Clicked
                // 0".
                Toast.makeText(v.getContext(), "Clicked " + position, Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return sortList.size();
    }
}
