/*
 * Shows a list of ProductDetails as cards in a RecyclerView, each with the product name, an image,
 * an editable quantity, plus and minus buttons, a save button and a remove button.
 * onCreateViewHolder inflates card_layout into a CategoryItemHolder that looks up its child views
 * once, and onBindViewHolder fills them from dataSet and attaches that row's listeners. Quantity
 * edits change only the text field until save is tapped with a positive number, which writes the
 * text back into the ProductDetails. The constructor keeps the list it is given rather than a
 * copy, so removals and saved quantities appear in the caller's list and through getProductList.
 */
package com.pelsanex.ezee.modules.replace.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.modules.replace.models.ProductDetails;
import com.pelsanex.ezee.util.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.CategoryItemHolder> {

    /**
     * Backing list read by getItemCount and onBindViewHolder; the cross button,
     * removeItemAtPosition and save all change it in place.
     */
    public ArrayList<ProductDetails> dataSet;
    /**
     * Host activity, used as the Context for Picasso and for the zero-quantity dialog; inside
     * onBindViewHolder the name parent means this field, while in onCreateViewHolder the parameter
     * of the same name hides it.
     */
    HomeActivity parent;

    public CustomAdapter(ArrayList<ProductDetails> data, HomeActivity parent) {
        this.dataSet = data;
        this.parent = parent;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CategoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_layout, parent, false);

        // Return a new holder instance
        CategoryItemHolder myViewHolder = new CategoryItemHolder(itemLayoutView, parent.getContext());

        // The view was inflated with attachToRoot false because the RecyclerView attaches each
        // holder's view itself; the parent is passed only for layout parameters.
        return myViewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final CategoryItemHolder holder, final int listPosition) {

        //set the data in item s
        holder.textviewreplace.setText(dataSet.get(listPosition).getName());
        // Holders are recycled, so every bind resets save to disabled and grey; otherwise a row
        // could keep the enabled save button of the item it showed before.
        holder.save.setEnabled(false);
        holder.save.setBackgroundResource(R.drawable.btngrey);
        try {
            // Picasso shows the defaults drawable while loading and when the URL fails, and scales
            // the image to fit inside the view; an exception here is only logged, so the rest of
            // the row still binds.
            Picasso.with(parent).load(dataSet.get(listPosition).getImage_url()).placeholder(R.drawable.defaults).fit().centerInside().error(R.drawable.defaults).into(holder.imageViewIcon);
        } catch (Exception e) {
            Log.d("Tag", "Error***" + e);
            e.printStackTrace();
        }


        try {
            // A null or "0" quantity shows 0. A non-numeric value makes parseInt throw, which is
            // only logged. "05" passes the check and is shown as 5.
            if (dataSet.get(listPosition).getQty() != null && !dataSet.get(listPosition).getQty().toString().equals("0")) {
                int qty = Integer.parseInt(dataSet.get(listPosition).getQty());
                holder.txt_integer_number1.setText("" + qty);
            } else {
                holder.txt_integer_number1.setText("0");
            }
        } catch (Exception e) {
            Log.e("Error::", e.getMessage());

        }


        // Tapping the quantity field enables save even if the value is then left unchanged.
        holder.txt_integer_number1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                holder.save.setEnabled(true);
                holder.save.setBackgroundResource(R.drawable.btnlogin);
            }
        });

        // hasFocus is not checked, so both gaining and losing focus enable save.
        holder.txt_integer_number1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                holder.save.setEnabled(true);
                holder.save.setBackgroundResource(R.drawable.btnlogin);
            }
        });


        holder.btn_increase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Counts from the text shown, not from the model, so unsaved edits build up:
                    // "3" becomes "4". Non-numeric text makes parseInt throw, which is logged and
                    // leaves the field and save button unchanged.
                    int counter = Integer.parseInt(holder.txt_integer_number1.getText().toString()) + 1;
                    holder.txt_integer_number1.setText("" + counter);
                    holder.save.setEnabled(true);
                    holder.save.setBackgroundResource(R.drawable.btnlogin);

                } catch (Exception e) {
                    Log.e("Error::", e.getMessage());

                }
            }
        });

        holder.btn_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A negative value is reset to "0" first, and the text is then read again, so
                    // the decrement runs only for a positive value: "-2" becomes "0", "3" becomes
                    // "2", "0" stays "0".
                    if (Integer.parseInt(holder.txt_integer_number1.getText().toString()) < 0) {
                        holder.txt_integer_number1.setText("0");
                    }
                    if (Integer.parseInt(holder.txt_integer_number1.getText().toString()) > 0) {
                        int counter = Integer.parseInt(holder.txt_integer_number1.getText().toString()) - 1;
                        holder.txt_integer_number1.setText("" + counter);
                    }
                    // Save is enabled even when the value did not change, as at 0.
                    holder.save.setEnabled(true);
                    holder.save.setBackgroundResource(R.drawable.btnlogin);
                } catch (Exception e) {
                    Log.e("Error::", e.getMessage());

                }
            }
        });


        // remove this item from the list when the cross button is tapped
        holder.crossImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // listPosition is the index captured when this row was last bound; an index
                    // out of range throws and is only logged.
                    dataSet.remove(listPosition);
                    notifyItemRemoved(listPosition);
                    // Rebinding the rows from the removed index onward gives their listeners their
                    // new positions; without it a later tap in those rows would act on the old
                    // index.
                    notifyItemRangeChanged(listPosition, dataSet.size());
                } catch (Exception e) {
                    Log.e("Error : ",e.toString());

                }
            }
        });


        holder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Only a positive value is saved: the text goes into the model as typed and
                    // save turns grey again. Zero or negative shows a dialog, sets the model's qty
                    // to null (shown as 0 on the next bind) and leaves save enabled. Non-numeric
                    // text throws, is logged, and leaves the model unchanged.
                    if (Integer.parseInt(holder.txt_integer_number1.getText().toString()) > 0) {
                        dataSet.get(listPosition).setQty("" + holder.txt_integer_number1.getText());
                        holder.save.setEnabled(false);
                        holder.save.setBackgroundResource(R.drawable.btngrey);
                    } else {
                        Utility.showDialogwelcome(parent, "Qty cannot be Zero.");
                        dataSet.get(listPosition).setQty(null);
                    }

                } catch (Exception e) {
                    Log.e("Error::", e.getMessage());

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Read live from dataSet, so the list must already be changed when a notify call is made.
        return dataSet.size();
    }

    /**
     * Returns the live list itself, including quantities written by save.
     */
    public ArrayList<ProductDetails> getProductList() {
        return dataSet;
    }

    public void removeItemAtPosition(int position) {
        // No notify call is made here, so the shown rows do not update until the caller notifies
        // the adapter.
        dataSet.remove(position);
    }


    /**
     * Looks up each child view once per inflated card, so later binds reuse the references instead
     * of searching the layout again.
     */
    public static class CategoryItemHolder extends RecyclerView.ViewHolder {
        TextView textviewreplace;
        ImageView imageViewIcon;
        Button btn_increase, btn_decrease, save;
        final EditText txt_integer_number1;
        ImageButton crossImg;


        public CategoryItemHolder(View itemLayoutView, Context context) {
            super(itemLayoutView);

            textviewreplace = itemLayoutView.findViewById(R.id.textviewreplace);
            imageViewIcon = itemLayoutView.findViewById(R.id.imageViewreplace);
            btn_increase = itemLayoutView.findViewById(R.id.increasereplace);
            btn_decrease = itemLayoutView.findViewById(R.id.decreasereplace);
            save = itemLayoutView.findViewById(R.id.save);
            txt_integer_number1 = itemLayoutView.findViewById(R.id.integer_number1replace);
            crossImg = itemLayoutView.findViewById(R.id.imagebuttonreplace);

        }
    }
}
