/*
 * Shows a grid of offer products fetched from the server and lets the user add them to the
 * in-memory cart held by EzeeApp. onCreateView sets up the host HomeActivity's search bar and
 * amount label, then starts a background fetch whose result becomes arrProducts; the grid gets its
 * ImageAdapter only after that result arrives. checkCartItemQty keeps each product's remaining
 * stock ("qty") in step with the cart, measured from a saved "actualQty". Each grid row reads
 * arrProducts by position. On Add, a row merges the product into the cart, refreshes the total and
 * badge on the activity, and for eligible logged-in users posts the item to the server.
 */
package com.pelsanex.ezee.modules;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsanex.R;
import com.pelsanex.ezee.adapters.BottomSheetAdapter;
import com.pelsanex.ezee.helper.MyGrid;
import com.pelsanex.ezee.helper.Sort;
import com.pelsanex.ezee.io.JSONTask;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.models.CartItem;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Offers extends Fragment {

    private ProgressBar spinner;

    /**
     * Host activity, cast in onCreate; its search bar, amount label and badge views are changed
     * directly from this fragment.
     */
    HomeActivity parent;
    JSONObject jsonObject = null;
    /**
     * Offer products from the fetch; null until onPostExecute runs, after which every row method
     * and checkCartItemQty read it by index.
     */
    JSONArray arrProducts = null;
    JSONArray tempProdcuts = null;
    Bundle bundle;
    View view;
    /**
     * Product grid; it has no adapter, and so shows nothing, until the fetch completes.
     */
    MyGrid gridView;
    BottomSheetAdapter mAdapter;
    String categoryId = "";
    EditText txtsearch;
    CollapsingToolbarLayout collapsing_container;
    Toolbar toolbar;
    CoordinatorLayout mRootLayout;
    TextView txtcheck;

    SubActionButton button1, button2, button3;
    /**
     * Filled by prepareSortData; it is a field, so it outlives a single view creation.
     */
    List<Sort> sortList = new ArrayList<>();
    Button product_out_of_stock_text_color;

    FloatingActionButton actionButton;
    RecyclerView recyclerView;
    NumberPicker np;
    /**
     * Amount passed in the arguments under "TotalMrpProductDetails"; it is added once to the
     * displayed total in onCreateView.
     */
    String TotalMrpProductDetails = "";
    int counter = 0;
    /**
     * Quantity of the most recent Add press, set just before the zero check.
     */
    double pickedQty;
    /**
     * Overwritten on each row bind, so it holds the offer text of whichever row getView bound
     * last.
     */
    String offer = "";
    TextView txtProdName;
    ImageView cartBtn;
    ImageView express;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode moves the window when the keyboard opens instead of resizing the layout;
        // onCreateView sets it again.
        getActivity().getWindow().setSoftInputMode
                (WindowManager.LayoutParams.
                        SOFT_INPUT_ADJUST_PAN);
        // The cast fails with ClassCastException if the fragment is hosted by any activity other
        // than HomeActivity.
        parent = (HomeActivity) getActivity();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not resolved
        // against the container.
        view = inflater.inflate(R.layout.offer_view, null);
        toolbar = view.findViewById(R.id.technique_four_toolbar);
        collapsing_container = view.findViewById(R.id.collapsing_container);
        mRootLayout = view.findViewById(R.id.coordinatorLayout);
        Utility.toolbar(parent,this);

        getActivity().getWindow().setSoftInputMode
                (WindowManager.LayoutParams.
                        SOFT_INPUT_ADJUST_PAN);
        // The activity's search bar and voice button are shown and its heading hidden while this
        // screen is up; leftover search text is cleared so it does not carry over.
        parent.searchBar.setVisibility(View.VISIBLE);

        parent.search_voice_btn.setVisibility(View.VISIBLE);
        parent.txtHeading.setVisibility(View.GONE);
        if (parent.searchBar.getText().length() != 0) {
            parent.searchBar.setText("");
            parent.searchBar.clearFocus();
        }


        gridView = view.findViewById(R.id.grid_view);
        // The activity's shared amount field is pointed at this layout's label, so later total
        // updates, including those from Add presses, land on this screen's view.
        parent.txtAmount = view.findViewById(R.id.txtAmount);
        txtsearch = view.findViewById(R.id.txtSearch);
        cartBtn = view.findViewById(R.id.cartPressed);
        txtcheck = view.findViewById(R.id.txtcheck);


        // The cart total is turned into a string and parsed back so Utility.DecimalFormat gets a
        // double; the label ends up showing the formatted value without the rupee prefix.
        String total = "" + Utility.getCartTotal(((EzeeApp) getActivity().getApplication()).arrCart);
        parent.txtAmount.setText("₹ " + total);
        total = Utility.DecimalFormat(Double.parseDouble(total));
        parent.txtAmount.setText(total);
        // Bottom-anchored dialog, full width and as tall as its content, built to hold the sort
        // options list.
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bottom_sheet1);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // bottom sheet with the sort options
        recyclerView = dialog.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Fills sortList; each call appends four more entries, so a second view creation on the
        // same fragment instance doubles the list.
        prepareSortData();
        // Tapping outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);


        // Row taps do nothing here; each row handles its own image and button clicks inside
        // getView.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            }
        });


        // With an empty cart a message dialog is shown; otherwise the content area R.id.flContent
        // is replaced by a new CartList.
        cartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EzeeApp) parent.getApplicationContext()).arrCart.size() == 0) {
                    Utility.showDialogwelcome(parent,"No items in the cart");
                } else {
                    CartList cart = new CartList();
                    Utility.replaceFragment(cart, R.id.flContent, parent.fragmentManager, true);
                }
            }
        });


        // Same behaviour as the cart icon, so both controls lead to the cart in the same way.
        txtcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EzeeApp) parent.getApplicationContext()).arrCart.size() == 0) {
                    Utility.showDialogwelcome(parent,"No items in the cart");
                } else {
                    CartList cart = new CartList();
                    Utility.replaceFragment(cart, R.id.flContent, parent.fragmentManager, true);


                }
            }
        });
        // Local variable that shadows the field of the same name; only this local is read below.
        Bundle bundle = getArguments();
        // Fetched in the background when the view is created, and the grid adapter depends on it;
        // if arrProducts were null, getCount and every row lookup would throw.
        new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(Void... params) {
                // The URL is Config.getOfferProduct with Config.LIMIT appended; the call runs off
                // the main thread.
                return HttpURLUtility.getRequestArray(Config.getOfferProduct + Config.LIMIT);
            }

            @Override
            protected void onPostExecute(JSONArray result) {
                try {
                    // A fetch that failed (null) shows an empty grid.
                    arrProducts = result != null ? result : new JSONArray();
                    // The fresh load must run before the adapter is set, because it writes
                    // "actualQty" on every product, and both the Add button and the image tap read
                    // that key.
                    checkCartItemQty(true, 0, -1);
                    gridView.setAdapter(new ImageAdapter(getActivity().getApplicationContext()));
                    gridView.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
        // This branch runs straight after execute(), before the fetch finishes, so the total
        // update does not depend on the product list.
        if (bundle == null) {
            TotalMrpProductDetails = "";
        } else {
            TotalMrpProductDetails = bundle.getString("TotalMrpProductDetails");
            String amt = String.valueOf(parent.txtAmount.getText());
            // The label text is stripped of "₹" and parsed, then the passed amount is added; for
            // example "120.50" plus "30" gives 150.5, which is then formatted and shown.
            amt = "" + (Double.parseDouble(amt.replace("₹", "").trim()) + Double.parseDouble(TotalMrpProductDetails));


            parent.txtAmount.setText("₹ " + amt);
            amt = Utility.DecimalFormat(Double.parseDouble(amt));
            parent.txtAmount.setText(amt);
        }

        // Runs last, after the view and its listeners are set up.
        Utility.hideCircularMenu(parent, view);
        return view;
    }

    /**
     * Adds four options in a fixed order (brand, type, descending price, margin), with labels from
     * string resources and an empty second value.
     */
    private void prepareSortData() {
        Sort sort = new Sort(getResources().getString(R.string.sortyByBrand), "");
        sortList.add(sort);
        Sort sort1 = new Sort(getResources().getString(R.string.sortyBySanckType), "");
        sortList.add(sort1);
        Sort sort2 = new Sort(getResources().getString(R.string.sortyByDescendingPrice), "");
        sortList.add(sort2);
        Sort sort3 = new Sort(getResources().getString(R.string.sortyByMargin), "");
        sortList.add(sort3);
    }

    // Recolours the picker's wheel and input text through its private paint field.
    public boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        // Stops at the first EditText child whose recolouring succeeds and returns true; if no
        // such child exists, or every reflection attempt fails, it returns false and the colours
        // stay as they were.
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    // getDeclaredField looks only at the runtime class itself, so a NumberPicker
                    // subclass would not find the field and the method would return false.
                    Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {

                } catch (IllegalAccessException e) {

                } catch (IllegalArgumentException e) {
                }
            }
        }
        return false;
    }


    // Replaces the picker's private selection divider drawable.
    private void setNumberPickerDividerColour(NumberPicker number_picker) {
        // The loop runs once per child and sets the same divider each time; a picker with no
        // children is left unchanged.
        final int count = number_picker.getChildCount();

        for (int i = 0; i < count; i++) {
            try {
                Field dividerField = number_picker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                // getContext() supplies the resources here, so this needs the fragment to be
                // attached.
                ColorDrawable colorDrawable = new ColorDrawable(getContext().getResources().getColor(R.color.arrows));
                dividerField.set(number_picker, colorDrawable);
                number_picker.invalidate();
            } catch (NoSuchFieldException e) {

            } catch (IllegalAccessException e) {

            } catch (IllegalArgumentException e) {
            }
        }
    }


    /**
     * Syncs the offer list with the cart. With freshLoad true, each product's current "qty" is first
     * saved as "actualQty", the baseline all later stock maths starts from. For every cart entry
     * whose productId matches "entity_id", "qty" becomes actualQty minus (itemQty + cart qty), and
     * the cart entry's productJSON gets the same number; itemQty counts for the product at position
     * only (-1: none). For example, actualQty 10, 3 in the cart and itemQty 2 leaves qty 5. Returns
     * true if the product at position matched the cart. Any exception is logged and stops the
     * loop, so products after the failing one keep their old values.
     */
    public boolean checkCartItemQty(boolean freshLoad, double itemQty, int position) {
        boolean inCart = false;
        try {
            // Each product is checked against every cart entry, so the cost is products times cart
            // size per call.
            for (int key = 0; key < arrProducts.length(); key++) {

                if (freshLoad) {
                    double actualQty = Double.parseDouble(arrProducts.getJSONObject(key).getString("qty"));
                    arrProducts.getJSONObject(key).put("actualQty", "" + actualQty);
                }
                for (int i = 0; i < ((EzeeApp) parent.getApplication()).arrCart.size(); i++) {
                    // Cart ids are ints and "entity_id" is a string, so the id is concatenated
                    // into a string before comparing.
                    if (("" + ((EzeeApp) parent.getApplication()).arrCart.get(i).productId).equals(arrProducts.getJSONObject(key).getString("entity_id"))) {
                        double actualQty = Double.parseDouble(arrProducts.getJSONObject(key).getString("actualQty"));
                        double cartQty = ((EzeeApp) parent.getApplication()).arrCart.get(i).qty, pick = key == position ? itemQty : 0;
                        arrProducts.getJSONObject(key).put("qty", "" + (actualQty - (pick + cartQty)));
                        // Only a match at the given position sets the result; matches for other
                        // products still update their stock but leave it false.
                        inCart |= key == position;
                        ((EzeeApp) parent.getApplication()).arrCart.get(i).productJSON.put("qty", actualQty - (pick + cartQty));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Exception :: ", e.getMessage());
        }
        return inCart;
    }

    /**
     * Binds one offer product per grid row straight from arrProducts by position; each bind
     * rebuilds the row's listeners, so they always act on the position currently shown.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;

        }

        @Override
        public int getCount() {
            // Would throw if called while arrProducts is null; the adapter is only created after
            // arrProducts has been assigned.
            return arrProducts.length();
        }


        @Override
        public Object getItem(int position) {
            // An index outside the array prints the JSONException and returns null.
            JSONObject jsonObject = null;
            try {
                jsonObject = arrProducts.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final Button btn;
            final Button btn_increase;
            final Button btn_decrease;
            final TextView textView;
            View grid;

            final EditText txt_integer_number1;
            // A recycled row view is reused as is; every field it shows is set again below, apart
            // from those whose lookup fails.
            if (convertView == null) {
                grid = LayoutInflater.from(mContext).inflate(R.layout.product_list_sublist, null);
            } else {
                grid = (View) convertView;
            }


            final ImageView snacksImg = grid.findViewById(R.id.imgSnacks);
            snacksImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // np, txtProdName, express and the out-of-stock label are fragment fields that each
            // bind overwrites, so they hold the views of the last bound row; the click handlers
            // use final locals instead.
            np = grid.findViewById(R.id.numberPicker1);
            setNumberPickerDividerColour(np);
            txtProdName = grid.findViewById(R.id.txtProdName);
            setNumberPickerTextColor(np, getResources().getColor(R.color.blackColor));


            // The picker covers 0 to 100 and does not wrap, so scrolling past either end stops
            // there.
            np.setMinValue(0);
            np.setMaxValue(100);
            np.setWrapSelectorWheel(false);
            txt_integer_number1 = grid.findViewById(R.id.integer_number1);
            // A recycled row starts at 0, not at the count typed for the product it showed before.
            txt_integer_number1.setText("0");
            np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                @Override

                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                    // The picked value becomes the row's count; "qty" stays the remaining stock.
                    txt_integer_number1.setText("" + newVal);

                }

            });


            product_out_of_stock_text_color = grid.findViewById(R.id.product_out_of_stock_text_color);
            express = grid.findViewById(R.id.expressdelivery);
            btn = grid.findViewById(R.id.btnAdd);
            btn_increase = grid.findViewById(R.id.increase);
            btn_decrease = grid.findViewById(R.id.decrease);
            RelativeLayout layout = grid.findViewById(R.id.flLeftMenu);
            textView = grid.findViewById(R.id.notify_text);

            // Adds 1 to the typed count; text that does not parse resets the count to 1, for
            // example "abc" becomes "1".
            btn_increase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int counter = Integer.parseInt(txt_integer_number1.getText().toString()) + 1;
                        txt_integer_number1.setText("" + counter);
                    } catch (Exception e) {
                        int counter = 1;
                        txt_integer_number1.setText("" + counter);
                        Log.e("Error : ", e.toString());
                    }

                }
            });
            // A negative count is first reset to 0, and a positive one drops by 1, so "3" becomes
            // "2" and "0" stays "0"; text that does not parse becomes "0".
            btn_decrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Integer.parseInt(txt_integer_number1.getText().toString()) < 0) {
                            txt_integer_number1.setText("0");
                        }
                        if (Integer.parseInt(txt_integer_number1.getText().toString()) > 0) {
                            int counter = Integer.parseInt(txt_integer_number1.getText().toString()) - 1;
                            txt_integer_number1.setText(counter + "");
                        }
                    } catch (Exception e) {
                        txt_integer_number1.setText("0");
                        Log.e("Error : ", e.toString());
                    }

                }
            });


            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        JSONObject currentProductDetails = arrProducts.getJSONObject(position);
                        // Stock is the current "qty", which already excludes what is in the cart;
                        // for example qty "4" with 5 selected shows "Stock not available".
                        double inStockQty = Double.parseDouble(currentProductDetails.getString("qty"));
                        double selectedQty = Double.parseDouble(txt_integer_number1.getText().toString());
                        if (inStockQty < 1 || selectedQty > inStockQty) {
                            Toast.makeText(getActivity(), "Stock not available", Toast.LENGTH_LONG).show();
                        } else {
                            String qtySend = txt_integer_number1.getText().toString();
                            // The stock update runs before the cart merge. It counts the current
                            // cart quantity plus this selection, so it matches what the cart will
                            // hold once the merge below finishes. A product not yet in the cart
                            // simply gets actualQty minus the selection.
                            if (!checkCartItemQty(false, selectedQty, position)) {
                                double actualQty = Double.parseDouble(arrProducts.getJSONObject(position).getString("actualQty"));
                                arrProducts.getJSONObject(position).put("qty", (actualQty - selectedQty) + "");
                            }
                            pickedQty = selectedQty;
                            // A zero selection passes the stock check (when at least 1 is in
                            // stock) but adds nothing; the count is still reset to 0 below.
                            if (pickedQty == 0) {
                                Toast.makeText(getActivity(), "Please select atleast 1 Item", Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    CartItem item = new CartItem();
                                    JSONObject currentProduct = arrProducts.getJSONObject(position);
                                    // Only JSONException is caught by the inner handler. A
                                    // non-integer id, margin or quantity throws
                                    // NumberFormatException, which the outer handler logs, and the
                                    // row count is then not reset.
                                    item.productId = Integer.parseInt(currentProduct.getString("entity_id"));
                                    item.ezeePrice = Double.parseDouble(currentProduct.getString("final_price_with_tax"));
                                    item.price = Double.parseDouble(currentProduct.getString("regular_price_with_tax"));

                                    // A missing margin and a JSON null, which getString returns as
                                    // the text "null", both count as 0.
                                    if(!currentProduct.has("margin")){
                                        item.margin = 0;
                                    }else if(currentProduct.getString("margin").equals("null")){
                                        item.margin = 0;
                                    }else{
                                        item.margin = Integer.parseInt(currentProduct.getString("margin"));
                                    }

                                    item.qty = Integer.parseInt(qtySend);
                                    item.productJSON = currentProduct;
                                    // Line totals are quantity times the final price and times the
                                    // regular price; for example 3 at 45.0 gives 135.0.
                                    item.total = item.qty * item.ezeePrice;
                                    item.totalMRP = item.qty * item.price;
                                    boolean isItemDuplicate = false;
                                    if (((EzeeApp) getActivity().getApplication()).arrCart.size() > 0)
                                        for (int i = 0; i < ((EzeeApp) getActivity().getApplication()).arrCart.size(); i++) {

                                            // A product already in the cart gets its quantities
                                            // added instead of a second entry, and its totals are
                                            // recomputed from the new quantity; for example 2
                                            // already there plus 3 gives 5, and the total becomes
                                            // 5 times the final price.
                                            if (((EzeeApp) getActivity().getApplication()).arrCart.get(i).productId == item.productId) {
                                                int oldQty = ((EzeeApp) getActivity().getApplication()).arrCart.get(i).qty;
                                                ((EzeeApp) getActivity().getApplication()).arrCart.get(i).qty = item.qty + oldQty;
                                                int newQty = ((EzeeApp) getActivity().getApplication()).arrCart.get(i).qty;
                                                ((EzeeApp) getActivity().getApplication()).arrCart.get(i).total = newQty * item.ezeePrice;
                                                ((EzeeApp) getActivity().getApplication()).arrCart.get(i).totalMRP = newQty * item.price;
                                                isItemDuplicate = true;
                                            }
                                        }

                                    if (!isItemDuplicate) {
                                        ((EzeeApp) getActivity().getApplication()).arrCart.add(item);
                                    }
                                    // The cart total is rounded half-up to three decimals before
                                    // formatting; for example 12.3456 becomes 12.346.
                                    Double total = Double.valueOf("" + Utility.getCartTotal(((EzeeApp) getActivity().getApplication()).arrCart));
                                    Double toBeTruncated = new Double(total.doubleValue());
                                    Double truncatedDouble = new BigDecimal(toBeTruncated.doubleValue()).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

                                    parent.txtAmount.setText(Utility.DecimalFormat(truncatedDouble.doubleValue()));

                                    Toast.makeText(getActivity(), "Product Added to Cart", Toast.LENGTH_SHORT).show();


                                    // The badge shows the number of distinct cart entries, not the
                                    // sum of their quantities.
                                    parent.notify_text.setText("" + ((EzeeApp) getActivity().getApplication()).arrCart.size());

                                    if (((EzeeApp) parent.getApplication()).arrCart.size() > 0) {
                                        parent.llNotifications.setVisibility(View.VISIBLE);

                                    } else {
                                        parent.llNotifications.setVisibility(View.GONE);
                                    }
                                    // logged-in customers also get the item saved to their server-side cart
                                    if (((EzeeApp) getActivity().getApplication()).session.isLoggedin() && !((EzeeApp) parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {
                                        JSONObject requestObj = new JSONObject();
                                        requestObj.put("product_id", currentProduct.getString("entity_id"));
                                        // The quantity sent is the amount just added, not the
                                        // merged cart quantity.
                                        requestObj.put("quantity", qtySend);
                                        requestObj.put("customer_id", ((EzeeApp) getActivity().getApplication()).session.getUserid());
                                        // Sent in the background; the local cart above does not wait for the reply.
                                        new JSONTask(Config.addToCartItems, requestObj, getContext()).postDataInBackground();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            // Reached only when the stock check passes and nothing threw, so the
                            // row is ready for a new selection.
                            txt_integer_number1.setText("0");
                        }


                    } catch (Exception e) {
                        Log.d("Tag", "Error***" + e);
                    }


                }
            });

            try {
                // The badge shows only when offer_type is non-empty and is not the text "null",
                // which is what getString yields for a JSON null.
                if (arrProducts.getJSONObject(position).getString("offer_type").length() > 0 && !arrProducts.getJSONObject(position).getString("offer_type").equals("null")) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(arrProducts.getJSONObject(position).getString("offer_type"));
                    offer = arrProducts.getJSONObject(position).getString("offer_type");
                } else {
                    textView.setVisibility(View.GONE);
                    textView.setText(arrProducts.getJSONObject(position).getString("offer_type"));

                    offer = "";
                }
            } catch (Exception e) {
                Log.d("Tag", "Error***" + e);
                e.printStackTrace();
            }

            try {
                // The express icon shows only for the exact string "1"; any other value, or a
                // missing key, hides it or leaves the recycled state after the logged error.
                if (arrProducts.getJSONObject(position).getString("expressdelivery").equals("1")) {
                    express.setVisibility(View.VISIBLE);
                } else {
                    express.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.d("Tag", "Error***" + e);
                e.printStackTrace();
            }


            try {

                // get(...).toString() accepts "qty" whether it arrived as a string or a number,
                // which matters because checkCartItemQty writes it back as a string.
                double inStockQty = Double.parseDouble(arrProducts.getJSONObject(position).get("qty").toString());
                // Because "qty" already excludes cart quantities, a product whose whole stock is
                // in the cart is also labelled out of stock.
                if (arrProducts.getJSONObject(position).getString("is_in_stock").equals("0") || inStockQty <= 0) {
                    product_out_of_stock_text_color.setVisibility(View.VISIBLE);
                } else {
                    product_out_of_stock_text_color.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.d("Tag", "Error***" + e);
                e.printStackTrace();
            }


            try {
                // Picasso shows the default drawable both while loading and if the URL fails, and
                // scales the image to fit inside the view.
                Picasso.with(mContext)
                        .load(arrProducts.getJSONObject(position).getString("image_url"))
                        .placeholder(R.drawable.defaults)
                        .fit()
                        .centerInside()
                        .error(R.drawable.defaults)
                        .into(snacksImg);
            } catch (Exception e) {
                Log.d("Tag", "Error***" + e);
                e.printStackTrace();
            }

            final TextView txtProductName = grid.findViewById(R.id.txtProductName);
            // If the name is missing, the text is left unchanged, so a recycled row keeps the
            // previous product's name.
            try {
                txtProductName.setText(arrProducts.getJSONObject(position).getString("name"));
            } catch (JSONException e) {
            }

            TextView txtProductWeight = grid.findViewById(R.id.txtProductWeight);

            TextView txtMrpValue = grid.findViewById(R.id.txtMrpValue);
            try {
                // Only JSONException is caught; a price string that is not numeric makes
                // parseDouble throw out of getView.
                txtMrpValue.setText(Utility.DecimalFormat(Double.parseDouble(arrProducts.getJSONObject(position).getString("regular_price_with_tax"))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TextView txtPriceValue = grid.findViewById(R.id.txtPriceValue);
            try {
                txtPriceValue.setText(Utility.DecimalFormat(Double.parseDouble(arrProducts.getJSONObject(position).getString("final_price_with_tax"))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TextView txtMarValue = grid.findViewById(R.id.txtMarValue);
            try {
                // A margin from the server is shown as is with a percent sign; otherwise
                // Utility.getMargin derives one from the regular and final prices.
                if(arrProducts.getJSONObject(position).has("margin") && !arrProducts.getJSONObject(position).getString("margin").equals("null")){
                    txtMarValue.setText(arrProducts.getJSONObject(position).getString("margin")+ "%");
                }else {
                    txtMarValue.setText(Utility.getMargin(arrProducts.getJSONObject(position).getString("regular_price_with_tax"),arrProducts.getJSONObject(position).getString("final_price_with_tax"))+ "%");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Tapping the image opens the ProductDetails dialog for this product.
            snacksImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject currentProduct = null;
                    try {
                        // If the lookup fails, currentProduct stays null, and the first read from
                        // it below throws an exception that this handler does not catch.
                        currentProduct = arrProducts.getJSONObject(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {

                        ProductDetails productDet = new ProductDetails();

                        Bundle bundle = new Bundle();

                        // The name, weight, MRP, price and margin are passed as the texts the row
                        // currently shows, already formatted, rather than as raw JSON values.
                        bundle.putString("name", txtProductName.getText().toString());
                        bundle.putString("weight", txtProductWeight.getText().toString());
                        bundle.putString("mrp", txtMrpValue.getText().toString());
                        bundle.putString("price", txtPriceValue.getText().toString());
                        bundle.putString("mar", txtMarValue.getText().toString());
                        // "actualQty" exists because the fresh load ran before the adapter was
                        // set; position and the full product JSON go along with it.
                        bundle.putString("actualQty",currentProduct.getString("actualQty"));
                        bundle.putInt("position",position);
                        try{
                            // A missing offer_type is only printed, so the details screen then
                            // gets no "offer" key.
                            bundle.putString("offer",currentProduct.get("offer_type").toString());
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        bundle.putString("ProductJson", currentProduct.toString());
                        bundle.putString("id", arrProducts.getJSONObject(position).getString("entity_id"));
                        bundle.putString("img", arrProducts.getJSONObject(position).getString("image_url"));

                        productDet.setArguments(bundle);


                        // Shown through the fragment manager under the tag "zbutton".
                        productDet.show(getFragmentManager(), "zbutton");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            return grid;
        }
    }
}
