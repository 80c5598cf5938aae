/*
 * Shows one product category as a grid where each product's quantity can be picked and added to
 * the app-wide cart held in EzeeApp.arrCart. onCreateView binds the host HomeActivity's search
 * bar, heading and amount label, builds the sort sheet, and either reuses arrProducts or fetches
 * the list through getProducts. When the fetch finishes, checkCartItemQty(true, …) records each
 * product's server stock as "actualQty" and lowers "qty" by what is already in the cart, and only
 * then is an ImageAdapter attached. The adapter reads and changes arrProducts on every row, so
 * "qty" always means stock left after the cart. The Add button's checks depend on that value.
 */
package com.pelsanex.ezee.modules;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageButton;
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
import com.pelsanex.ezee.io.ProductAsync;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.models.CartItem;
import com.pelsanex.ezee.util.Config;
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

public class ProductGridView extends Fragment {

    View view;
    Bundle bundle;
    MyGrid gridView;
    HomeActivity parent;
    RecyclerView recyclerView;
    ImageView cartBtn, express;
    ImageButton btnsnackbar;
    Toolbar toolbar;
    CollapsingToolbarLayout collapsing_container;
    CoordinatorLayout mRootLayout;
    EditText txtsearch;
    TextView txtProdName,txtcheck;
    BottomSheetAdapter mAdapter;
    FloatingActionButton actionButton;
    SubActionButton button1, button2, button3;
    Button product_out_of_stock_text_color;

    /**
     * Child category's "entity_id", read in onCreateView; stays "" if the session category has no
     * such key. A sort value from the arguments is appended to it.
     */
    String categoryId = "";
    /**
     * Reassigned on every getView call, so it refers to the picker of the row bound most recently.
     */
    NumberPicker np;
    JSONObject jsonObject = null;
    /**
     * Product list shared by the adapter and checkCartItemQty; each entry gains an "actualQty"
     * stock snapshot after a fresh load.
     */
    JSONArray arrProducts = null, tempProdcuts = null;
    List<Sort> sortList = new ArrayList<Sort>();
    /**
     * Amount taken from the "TotalMrpProductDetails" argument and added to the shown cart amount;
     * "" when the arguments do not carry it.
     */
    String TotalMrpProductDetails = "";
    /**
     * Quantity from the last accepted Add press; zero makes the press show a prompt instead of
     * changing the cart.
     */
    double pickedQty;
    int counter = 0;
    private ProgressBar spinner;
    /**
     * Overwritten by each getView call with that row's offer text, or "" when there is none.
     */
    String offer = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The cast requires the host activity to be a HomeActivity; any other host throws
        // ClassCastException here.
        parent = (HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent view group, so the layout's root parameters come only from the
        // XML.
        view = inflater.inflate(R.layout.product_list, null);

        toolbar = view.findViewById(R.id.technique_four_toolbar);

        collapsing_container = view.findViewById(R.id.collapsing_container);
        mRootLayout = view.findViewById(R.id.coordinatorLayout);

        Utility.toolbar(parent, this);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The search bar and voice button belong to the activity and are shared with other
        // screens; this screen turns them on and hides the text heading.
        parent.searchBar.setVisibility(View.VISIBLE);
        parent.search_voice_btn.setVisibility(View.VISIBLE);
        parent.txtHeading.setVisibility(View.GONE);

        // Clears text left over from an earlier search, so the bar starts empty each time the view
        // is built.
        if (parent.searchBar.getText().length() != 0) {
            parent.searchBar.setText("");
            parent.searchBar.clearFocus();
        }

        try {
            categoryId = parent.SESSION_CURRENT_CHILD_CATEGORY.getString("entity_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        gridView = view.findViewById(R.id.grid_view);

        // Points the activity's amount field at this layout's label. Later updates through
        // parent.txtAmount, including the Add button's, land on this screen.
        parent.txtAmount = view.findViewById(R.id.txtAmount);
        txtsearch = view.findViewById(R.id.txtSearch);

        ImageView imageView = view.findViewById(R.id.imageView1);

        try {
            // Loads the category banner. topbg1 is shown while loading and on error, and a missing
            // "image" key is only printed.
            Picasso.with(parent).load(parent.SESSION_CURRENT_CHILD_CATEGORY.getString("image")).placeholder(R.drawable.topbg1).fit().centerInside().error(R.drawable.topbg1).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cartBtn = view.findViewById(R.id.cartPressed);
        txtcheck= view.findViewById(R.id.txtcheck);
        btnsnackbar = view.findViewById(R.id.btnsnackbar);

        txtProdName = view.findViewById(R.id.txtProdName);

        // Calculate Cart Amount

        String total = "" + Utility.getCartTotal(((EzeeApp) getActivity().getApplication()).arrCart);
        parent.txtAmount.setText("₹ " + total);
        // The text shown is this Utility.DecimalFormat form of the cart total. It is set last,
        // after the "₹ " form.
        parent.txtAmount.setText(Utility.DecimalFormat(Double.parseDouble(total)));

        // Initialize Sorting BottomSheet

        Dialog dialog = new Dialog(getActivity());
        // The title feature has to be requested before setContentView, or the window rejects it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bottom_sheet1);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The sort list lives in the dialog's layout, so it is looked up on the dialog, not on the
        // fragment view.
        recyclerView = dialog.findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Fills sortList with the four sort labels; it runs each time the view is built.
        prepareSortData();
        dialog.setCanceledOnTouchOutside(true);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        // Check Cart List Items

        cartBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // An empty cart shows a message instead of opening CartList; otherwise CartList
                // replaces flContent and goes on the back stack.
                if (((EzeeApp) parent.getApplicationContext()).arrCart.size() == 0) {
                    Utility.showDialogwelcome(parent, "No items in the cart");
                } else {
                    CartList cart = new CartList();
                    Utility.replaceFragment(cart, R.id.flContent, parent.fragmentManager, true);


                }

            }
        });
        // Gives the checkout text the same behaviour as the cart icon: a message when the cart is
        // empty, CartList otherwise.
        txtcheck.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                if (((EzeeApp) parent.getApplicationContext()).arrCart.size() == 0) {
                    Utility.showDialogwelcome(parent, "No items in the cart");
                } else {
                    CartList cart = new CartList();
                    Utility.replaceFragment(cart, R.id.flContent, parent.fragmentManager, true);


                }

            }
        });


        // Show the Z button dialog

        btnsnackbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shared button dialog; "Gridview" tells that dialog which screen called
                // it.
                Utility.showZbuttonDialog(parent, "Gridview");
            }
        });

        // Retrieve arguments passed from sort items

        Bundle bundle = getArguments();
        // When the fragment instance is kept and only its view is rebuilt, arrProducts still holds
        // the earlier list, so it is shown again without a new request.
        if (arrProducts != null && arrProducts.length() > 0) {

            gridView.setAdapter(new ImageAdapter(getActivity().getApplicationContext()));
            gridView.setEnabled(true);
        } else {

            try {
                if (bundle == null) {
                    // No arguments: the category is fetched in its default order.
                    getProducts("", categoryId);
                }
                // Products sorted based on items selected
                else {
                    // The sort value is appended to the category id and passed as the category
                    // argument, while the sortBy argument stays empty. For example, id "12" with
                    // sort value v requests "12"+v.
                    getProducts("", categoryId + bundle.get("sortBy"));
                    // Clearing the local makes the check below take its empty branch, so a sorted
                    // reload never adds an amount.
                    bundle = null;
                }
            } catch (Exception e) {
                Log.e("Error:", e.toString());
            }
        }

        // The amount is added only when the arguments carry one (a sort's arguments do not).
        if (bundle == null || !bundle.containsKey("TotalMrpProductDetails")) {
            TotalMrpProductDetails = "";
        } else {

            TotalMrpProductDetails = bundle.getString("TotalMrpProductDetails");
            String amt = String.valueOf(parent.txtAmount.getText());
            // Strips the rupee sign, parses the rest and adds the argument. For example, "₹ 150"
            // with "50" gives "200.0". Text that is not a plain number after stripping throws
            // NumberFormatException, which is not caught here.
            amt = "" + (Double.parseDouble(amt.replace("₹", "").trim()) + Double.parseDouble(TotalMrpProductDetails));
            parent.txtAmount.setText("₹ " + amt);
            parent.txtAmount.setText(Utility.DecimalFormat(Double.parseDouble(amt)));
        }

        try {
            // The header shows the child category's name; a missing key leaves the layout's text
            // unchanged.
            txtProdName.setText(parent.SESSION_CURRENT_CHILD_CATEGORY.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utility.hideCircularMenu(parent, view);

        return view;
    }

    public void onBackPressed() {
    }

    // Request the products of the category from server

    public void getProducts(String sortBy, String categoryId) {
        // Guests are sent as user "0"; logged-in users are sent with their session user id as the
        // task parameter.
        String id = "0";
        if (((EzeeApp) parent.getApplicationContext()).session.isLoggedin()) {
            id = ((EzeeApp) parent.getApplicationContext()).session.getUserid();
        }

        // Arguments go in as (category, sort, context); with the call from onCreateView, the sort
        // is already inside the category string.
        new ProductAsync(categoryId, sortBy, parent.getApplicationContext()) {

            @Override
            protected void onPostExecute(String result) {
                // onPostExecute runs on the main thread, so the grid can be updated directly from
                // here.
                super.onPostExecute(result);

                jsonObject = this.jsonObject;
                try {
                    // The parsed result becomes the list that the adapter and the stock helper
                    // work on.
                    arrProducts = this.jsonObject;


                    // Store the actual stock and subtract the quantities already in the cart
                    checkCartItemQty(true, 0, -1);

                    // Runs only after the stock snapshot above, because the rows and the Add
                    // button read "actualQty". If the fragment is no longer attached,
                    // getActivity() is null, and the exception is printed by the catch.
                    gridView.setAdapter(new ImageAdapter(getActivity().getApplicationContext()));

                    gridView.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(id);
    }

    // Sort data Listing Process

    private void prepareSortData() {
        // Each entry pairs a label string resource with an empty second value. The list order is
        // the order of the sheet's rows.
        Sort sort = new Sort(getResources().getString(R.string.sortyByBrand), "");
        sortList.add(sort);

        Sort sort1 = new Sort(getResources().getString(R.string.sortyBySanckType), "");
        sortList.add(sort1);

        Sort sort2 = new Sort(getResources().getString(R.string.sortyByDescendingPrice), "");
        sortList.add(sort2);

        Sort sort3 = new Sort(getResources().getString(R.string.sortyByMargin), "");
        sortList.add(sort3);
    }

    // Colour the text of the quantity number picker

    public boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        // Looks for the picker's EditText child, then sets the private "mSelectorWheelPaint" paint
        // and the EditText to the same colour through reflection. It returns true after the first
        // success. Reflection failures are swallowed, and the loop tries the next child. It
        // returns false when there is no EditText or every attempt failed.
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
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

    private void setNumberPickerDividerColour(NumberPicker number_picker) {
        // Replaces the private "mSelectionDivider" drawable with a ColorDrawable of
        // R.color.arrows. The loop body does not use i, so the same field is set once per child. A
        // picker with no children is left unchanged.
        final int count = number_picker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                Field selectionDivider = number_picker.getClass().getDeclaredField("mSelectionDivider");
                selectionDivider.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(this.getContext().getResources().getColor(R.color.arrows));
                selectionDivider.set(number_picker, colorDrawable);
                number_picker.invalidate();
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            }
        }
    }


    // Recalculate the remaining stock of listed products from the cart quantities
    public boolean checkCartItemQty(boolean freshLoad, double itemQty, int position) {
        // Recomputes each listed product's remaining "qty" from its stock snapshot "actualQty"
        // minus the cart quantity and, for the product at position only (-1: none), itemQty. Example:
        // actualQty 10, cart 3, itemQty 2 gives qty "5.0". Returns true only if the product at
        // position matched a cart item. Any JSON or parse failure is logged and the flag found so
        // far is returned.
        boolean inCart = false;

        try {
            // A null arrProducts throws here; the catch below logs it and the method returns
            // false.
            for (int key = 0; key < arrProducts.length(); key++) {
                // Only the first pass after a load (freshLoad true) copies the server "qty" into
                // "actualQty". Later calls subtract from that snapshot, not from the already
                // reduced qty, so repeated calls do not subtract twice.
                if (freshLoad) {
                    double actualQty = Double.parseDouble(arrProducts.getJSONObject(key).getString("qty"));
                    arrProducts.getJSONObject(key).put("actualQty", actualQty + "");
                }
                // Every cart entry whose id matches is applied from the same snapshot, so with
                // several matching entries the last one decides "qty".
                for (int i = 0; i < ((EzeeApp) parent.getApplication()).arrCart.size(); i++) {
                    // The cart keeps productId as an int and the JSON keeps "entity_id" as a
                    // string, so the int is turned into text before comparing.
                    if (String.valueOf(((EzeeApp) parent.getApplication()).arrCart.get(i).productId).equals(arrProducts.getJSONObject(key).getString("entity_id"))) {
                        double actualQty = Double.parseDouble(arrProducts.getJSONObject(key).getString("actualQty"));
                        // The extra quantity counts only for the row at position; every other
                        // matching product subtracts just its cart quantity.
                        double cartQty = ((EzeeApp) parent.getApplication()).arrCart.get(i).qty, pick = key == position ? itemQty : 0;
                        // When the cart item's productJSON is this same list entry, as the Add
                        // button makes it, the next line replaces this string with a number.
                        // getString still reads it back as text.
                        arrProducts.getJSONObject(key).put("qty", (actualQty - (pick + cartQty)) + "");
                        // Set only when the row at position is already in the cart. A false result
                        // tells the Add button to lower "qty" itself.
                        inCart |= key == position;
                        ((EzeeApp) parent.getApplication()).arrCart.get(i).productJSON.put("qty", (actualQty - (pick + cartQty)));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Exception :: ", e.getMessage());
        }

        return inCart;
    }

    // Image Adapter

    public class ImageAdapter extends BaseAdapter {
        /**
         * Application context used for inflating rows and loading images.
         */
        private Context mContext;

        // Construct

        public ImageAdapter(Context c) {
            mContext = c;
        }

        // Count OF the Products

        public int getCount() {
            // The adapter is attached only after arrProducts has been assigned.
            return arrProducts.length();
        }

        // Get Data from the JSON

        public Object getItem(int position) {
            // Returns null when the position has no JSON object.
            JSONObject jsonObject = null;
            try {
                jsonObject = arrProducts.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        // Position of the item

        public long getItemId(int position) {
            // Rows have no stable ids; the position serves as the id.
            return position;
        }

        // Get View of the image

        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Recycled rows are reused as they are; every view below is bound again for the new
            // position, including its listeners.
            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.product_list_grid, null);
            }
            ImageView snacksImg = convertView.findViewById(R.id.imgSnacks);
            snacksImg.setScaleType(ImageView.ScaleType.CENTER_CROP);


            // These fragment fields are rebound to each row's views, so after binding they refer
            // to the last row drawn.
            product_out_of_stock_text_color = convertView.findViewById(R.id.product_out_of_stock_text_color);
            express = convertView.findViewById(R.id.expressdelivery);
            np = convertView.findViewById(R.id.numberPicker1);
            setNumberPickerDividerColour(np);
            // This replaces the fragment field that held the header's name view with this row's
            // name view.
            txtProdName = convertView.findViewById(R.id.txtProdName);

            setNumberPickerTextColor(np, R.color.blackColor);
            // The picker ranges from 0 to 100 and stops at its ends instead of wrapping.
            np.setMinValue(0);
            np.setMaxValue(100);
            np.setWrapSelectorWheel(false);

            final EditText txt_integer_number1 = convertView.findViewById(R.id.integer_number1);
            // A recycled row starts at 0, not at the count typed for the product it showed before.
            txt_integer_number1.setText("0");

            // The picked quantity becomes the row's count; the product's "qty" stays the
            // remaining stock

            np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                    txt_integer_number1.setText(newVal + "");


                }
            });


            Button btn = convertView.findViewById(R.id.btnAdd);
            final Button btn_increase = convertView.findViewById(R.id.increase);
            final Button btn_decrease = convertView.findViewById(R.id.decrease);
            final RelativeLayout layout = convertView.findViewById(R.id.flLeftMenu);

            final TextView textView = convertView.findViewById(R.id.notify_text);

            // Adds one to the typed count: "3" becomes "4". Empty or non-numeric text becomes "1".
            // The picker's 100 limit does not apply to these buttons.
            btn_increase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        int counter = Integer.parseInt(txt_integer_number1.getText().toString()) + 1;
                        txt_integer_number1.setText(counter + "");
                    } catch (Exception e) {
                        int counter = 1;
                        txt_integer_number1.setText(counter + "");
                        Log.e("Error : ", e.toString());
                    }

                }
            });

            // Lowers the count by one without going below zero: "5" becomes "4", and "0" stays
            // "0". A negative value is first reset to "0". Non-numeric text becomes "0".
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





            /*
                Add To cart
            */

            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // "qty" is the stock left after the cart, kept by checkCartItemQty. A
                        // non-numeric count throws, and the outer catch only logs it.
                        JSONObject currentProductDetails = arrProducts.getJSONObject(position);
                        double inStockQty = Double.parseDouble(currentProductDetails.getString("qty"));
                        double selectedQty = Double.parseDouble(txt_integer_number1.getText().toString());

                        /*
                        Out of stock check
                         */
                        if (inStockQty < 1 || selectedQty > inStockQty) {
                            Toast.makeText(getActivity(), "Stock not available", Toast.LENGTH_LONG).show();
                        } else {
                            // The text is kept before the count field is reset at the end of the
                            // press; it is used for the cart quantity and the server request.
                            final String qtySend = txt_integer_number1.getText().toString();
                            // Stock is lowered before the zero check and before the cart changes.
                            // If the product is already in the cart, the helper recomputes from
                            // the snapshot. For example, actualQty 10, cart 3, picked 2 gives 5.0.
                            // Otherwise this row is set to actualQty minus the pick: 10 minus 3
                            // gives 7.0.
                            if (!checkCartItemQty(false, selectedQty, position)) {
                                double actualQty = Double.parseDouble(arrProducts.getJSONObject(position).getString("actualQty"));
                                arrProducts.getJSONObject(position).put("qty", (actualQty - selectedQty) + "");
                            }
                            pickedQty = selectedQty;

                            if (pickedQty == 0) {
                                Toast.makeText(getActivity(), "Please select atleast 1 Item", Toast.LENGTH_LONG).show();

                            } else {
                                try {
                                    CartItem item = new CartItem();
                                    JSONObject currentProduct = arrProducts.getJSONObject(position);
                                    // Only JSONException is caught by the inner catch. A
                                    // non-integer id or margin throws NumberFormatException to the
                                    // outer catch, and the cart is then left unchanged.
                                    item.productId = Integer.parseInt(currentProduct.getString("entity_id"));
                                    item.ezeePrice = Double.parseDouble(currentProduct.getString("final_price_with_tax"));
                                    item.price = Double.parseDouble(currentProduct.getString("regular_price_with_tax"));

                                    // A missing margin or the literal text "null" counts as 0.
                                    if (!currentProduct.has("margin")) {
                                        item.margin = 0;
                                    } else {
                                        if (currentProduct.getString("margin").equals("null")) {
                                            item.margin = 0;
                                        } else {
                                            item.margin = Integer.parseInt(currentProduct.getString("margin"));
                                        }
                                    }


                                    item.qty = Integer.parseInt(qtySend);


                                    // The cart item holds the same JSON object as the list entry,
                                    // so later writes to either one show in both.
                                    item.productJSON = currentProduct;
                                    // Totals are the count times the price with tax: 3 × 40.0
                                    // gives 120.0, and totalMRP uses the regular price the same
                                    // way.
                                    item.total = item.qty * item.ezeePrice;
                                    item.totalMRP = item.qty * item.price;
                                    boolean isItemDuplicate = false;


                                    // A product already in the cart has its quantity increased
                                    // instead of getting a second entry. Its totals are recomputed
                                    // from the new quantity and this press's prices. Every
                                    // matching entry is merged.
                                    if (((EzeeApp) getActivity().getApplication()).arrCart.size() > 0) {
                                        for (int i = 0; i < ((EzeeApp) getActivity().getApplication()).arrCart.size(); i++) {
                                            if (((EzeeApp) getActivity().getApplication()).arrCart.get(i).productId == item.productId) {
                                                int oldQty = ((EzeeApp) getActivity().getApplication()).arrCart.get(i).qty;
                                                ((EzeeApp) getActivity().getApplication()).arrCart.get(i).qty = item.qty + oldQty;

                                                int newQty = ((EzeeApp) getActivity().getApplication()).arrCart.get(i).qty;

                                                ((EzeeApp) getActivity().getApplication()).arrCart.get(i).total = newQty * item.ezeePrice;
                                                ((EzeeApp) getActivity().getApplication()).arrCart.get(i).totalMRP = newQty * item.price;
                                                isItemDuplicate = true;
                                            }
                                        }
                                    }

                                    // Only a product with no matching entry is appended.
                                    if (!isItemDuplicate) {
                                        ((EzeeApp) getActivity().getApplication()).arrCart.add(item);
                                    }


                                    Double total = Double.valueOf("" + Utility.getCartTotal(((EzeeApp) getActivity().getApplication()).arrCart));
                                    Double toBeTruncated = new Double(total);
                                    // Rounds the cart total half-up to three decimals before
                                    // formatting: 123.45678 becomes 123.457. The BigDecimal starts
                                    // from the double's exact binary value.
                                    Double truncatedDouble = new BigDecimal(toBeTruncated).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

                                    ProductGridView.this.parent.txtAmount.setText(Utility.DecimalFormat(truncatedDouble));

                                    Toast.makeText(getActivity(), "Product Added to Cart", Toast.LENGTH_SHORT).show();
                                    // The badge counts cart entries, not units; merging into an
                                    // existing product leaves it unchanged.
                                    ProductGridView.this.parent.notify_text.setText("" + ((EzeeApp) getActivity().getApplication()).arrCart.size());

                                    if (((EzeeApp) ProductGridView.this.parent.getApplication()).arrCart.size() > 0) {
                                        ProductGridView.this.parent.llNotifications.setVisibility(View.VISIBLE);
                                    } else {
                                        ProductGridView.this.parent.llNotifications.setVisibility(View.GONE);
                                    }

                                    // Only logged-in users whose login type is not "bda_login"
                                    // sync to the server. They send the product id, the typed
                                    // count and the user id.
                                    if (((EzeeApp) getActivity().getApplication()).session.isLoggedin() && !((EzeeApp) ProductGridView.this.parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {
                                        JSONObject requestObj = new JSONObject();
                                        requestObj.put("product_id", currentProduct.getString("entity_id"));
                                        requestObj.put("quantity", qtySend);
                                        requestObj.put("customer_id", ((EzeeApp) getActivity().getApplication()).session.getUserid());
                                        // Sent in the background; the local cart above does not wait for the reply.
                                        new JSONTask(Config.addToCartItems, requestObj, ProductGridView.this.getContext()).postDataInBackground();
                                    }
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                            }


                            // Resets the row's count after any press that passed the stock check,
                            // including one with a zero count.
                            txt_integer_number1.setText("0");
                        }
                    } catch (Exception e) {

                        Log.d("Tag", "Error***" + e);

                    }
                }
            });

            try {


                // The offer label shows only for a non-empty value other than the text "null"; a
                // missing key hides it through the catch.
                if (arrProducts.getJSONObject(position).getString("offer_type").length() > 0 && !arrProducts.getJSONObject(position).getString("offer_type").equals("null")) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(arrProducts.getJSONObject(position).getString("offer_type"));
                    offer = arrProducts.getJSONObject(position).getString("offer_type");

                } else {
                    textView.setVisibility(View.GONE);
                    textView.setText("");
                    offer = "";
                }
            } catch (Exception e) {

                Log.d("Tag", "Error***" + e);
                textView.setVisibility(View.GONE);
                textView.setText("");
                offer = "";

            }
            try {
                // Only the value "1" shows the express icon; any other value or a missing key
                // hides it.
                if (arrProducts.getJSONObject(position).getString("expressdelivery").equals("1")) {
                    express.setVisibility(View.VISIBLE);


                } else {
                    express.setVisibility(View.GONE);

                }
            } catch (Exception e) {


                Log.d("Tag", "Error***" + e);

                e.printStackTrace();
                express.setVisibility(View.GONE);


            }

            try {
                // Uses get().toString() because "qty" may hold a string or, after a cart write, a
                // number. Both parse the same way. "0.0" or an "is_in_stock" of "0" shows the
                // out-of-stock label.
                double inStockQty = Double.parseDouble(arrProducts.getJSONObject(position).get("qty").toString());
                if (arrProducts.getJSONObject(position).getString("is_in_stock").equals("0") || inStockQty <= 0) {

                    product_out_of_stock_text_color.setVisibility(View.VISIBLE);


                } else {

                    product_out_of_stock_text_color.setVisibility(View.GONE);

                }
            } catch (Exception e) {
                Log.d("Tag", "Error***" + e);

                product_out_of_stock_text_color.setVisibility(View.GONE);
                e.printStackTrace();
            }


            try {
                // The defaults drawable is shown while loading and when the URL fails; a missing
                // key is only logged.
                Picasso.with(mContext).load(arrProducts.getJSONObject(position).getString("image_url")).placeholder(R.drawable.defaults).fit().centerInside().error(R.drawable.defaults).into(snacksImg);


            } catch (Exception e) {

                Log.d("Tag", "Error***" + e);

                e.printStackTrace();

            }
            final TextView txtProductName = convertView.findViewById(R.id.txtProductName);
            try {
                // When the key is missing, the exception is ignored and the view keeps whatever
                // text it had.
                txtProductName.setText(arrProducts.getJSONObject(position).getString("name"));
            } catch (JSONException e) {
            }
            final TextView txtProductWeight = convertView.findViewById(R.id.txtProductWeight);
            final TextView txtMrpValue = convertView.findViewById(R.id.txtMrpValue);
            try {
                // "weight" is read only to require the key, and the weight text is always cleared.
                // Without the key, the MRP below is skipped as well.
                arrProducts.getJSONObject(position).getString("weight");
                txtProductWeight.setText("");
                txtMrpValue.setText(Utility.DecimalFormat(Double.parseDouble(arrProducts.getJSONObject(position).getString("regular_price_with_tax"))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final TextView txtPriceValue = convertView.findViewById(R.id.txtPriceValue);
            try {
                txtPriceValue.setText(Utility.DecimalFormat(Double.parseDouble(arrProducts.getJSONObject(position).getString("final_price_with_tax"))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final TextView txtMarValue = convertView.findViewById(R.id.txtMarValue);
            try {
                // The server margin is shown when present and not "null". Otherwise
                // Utility.getMargin computes it from the regular and final prices with tax.
                if(arrProducts.getJSONObject(position).has("margin") && !arrProducts.getJSONObject(position).getString("margin").equals("null")) {
                    txtMarValue.setText(arrProducts.getJSONObject(position).getString("margin") + "%");
                }else{
                    txtMarValue.setText(Utility.getMargin(arrProducts.getJSONObject(position).getString("regular_price_with_tax"), arrProducts.getJSONObject(position).getString("final_price_with_tax")) + "%");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            snacksImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the product detail view with the texts already shown in the row
                        // plus raw fields. A missing "actualQty", "entity_id" or "image_url"
                        // cancels the whole click through the outer catch.
                        final JSONObject currentProduct = arrProducts.getJSONObject(position);

                        ProductDetails productDet = new ProductDetails();
                        Bundle bundle = new Bundle();
                        bundle.putString("name", txtProductName.getText().toString());
                        bundle.putString("weight", txtProductWeight.getText().toString());
                        bundle.putString("mrp", txtMrpValue.getText().toString());
                        bundle.putString("price", txtPriceValue.getText().toString());

                        bundle.putString("mar", txtMarValue.getText().toString());
                        bundle.putString("actualQty", currentProduct.getString("actualQty"));
                        // Offer, express and stock fields each have their own try, so a missing
                        // one is just left out of the arguments.
                        try {
                            bundle.putString("offer", currentProduct.get("offer_type").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            bundle.putString("expressdelivery", currentProduct.get("expressdelivery").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            bundle.putString("is_in_stock", currentProduct.get("is_in_stock").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        bundle.putInt("position", position);
                        bundle.putString("ProductJson", currentProduct.toString());

                        bundle.putString("id", arrProducts.getJSONObject(position).getString("entity_id"));
                        bundle.putString("img", arrProducts.getJSONObject(position).getString("image_url"));
                        productDet.setArguments(bundle);
                        // Shown on top of this screen with show() under the tag "zbutton", so the
                        // grid stays underneath.
                        productDet.show(getFragmentManager(), "zbutton");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }


    }
}
