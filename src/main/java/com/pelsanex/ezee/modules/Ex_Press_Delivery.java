/*
 * Loads a list of products from an express-delivery endpoint, shows them in a grid, and lets the
 * user pick a count per row and add it to the cart that the EzeeApp application object holds.
 * onCreateView starts a background request; its result becomes arrProducts. checkCartItemQty then
 * records each product's original stock as "actualQty" and lowers "qty" by what is already in the
 * cart. Only after that does ImageAdapter bind the rows. Each row's add button merges into the
 * shared cart, recomputes "qty" through checkCartItemQty, and refreshes the host HomeActivity's
 * total and badge. arrProducts, the application cart and the activity's views are shared by all of
 * these steps, and the add button depends on the "actualQty" written by the first fresh-load pass.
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

/**
 * Grid fragment that needs a HomeActivity host, because it reads and writes that activity's
 * searchBar, txtAmount, notify_text, llNotifications and fragmentManager.
 */
public class Ex_Press_Delivery extends Fragment {
    /**
     * Set in onCreate by casting the host activity, so it is ready before onCreateView and every
     * click handler uses it.
     */
    HomeActivity parent;
    View view;
    String categoryId = "";
    Bundle bundle;
    JSONObject jsonObject = null;
    private ProgressBar spinner;
    /**
     * Stays null until the fetch completes. Each product JSONObject is later changed in place:
     * "actualQty" holds the original stock and "qty" holds the stock left after cart quantities
     * are subtracted.
     */
    JSONArray arrProducts = null;
    MyGrid gridView;
    JSONArray tempProdcuts = null;
    /**
     * prepareSortData appends four label entries here each time it runs.
     */
    List<Sort> sortList = new ArrayList<>();
    BottomSheetAdapter mAdapter;
    RecyclerView recyclerView;
    Toolbar toolbar;
    CollapsingToolbarLayout collapsing_container;
    ImageView cartBtn;
    EditText txtsearch;
    TextView txtcheck;
    TextView txtProdName;
    /**
     * express, txtProdName, product_out_of_stock_text_color and np are reassigned on every getView
     * call, so they point at the views of whichever row was bound last; getView uses each one
     * right after assigning it.
     */
    ImageView express;
    Button product_out_of_stock_text_color;
    FloatingActionButton actionButton;
    SubActionButton button1;
    SubActionButton button2;
    SubActionButton button3;

    /**
     * Taken from the fragment arguments; when present it is added to the amount shown in
     * txtAmount, and it is "" when there are no arguments.
     */
    String TotalMrpProductDetails = "";
    int counter = 0;
    NumberPicker np;

    /**
     * Overwritten in every getView call, so it holds the offer text of the row bound last, or ""
     * when that row has none.
     */
    String offer = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjust-pan lets the keyboard shift the window instead of resizing it, which matters here
        // because the layout has a search field and number inputs.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        parent = (HomeActivity) getActivity();
    }

    CoordinatorLayout mRootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated with no parent, so attributes that depend on the container's
        // layout params are not applied; the view is returned to the fragment manager at the end.
        view = inflater.inflate(R.layout.ex_press_delivery, null);
        toolbar = view.findViewById(R.id.technique_four_toolbar);
        collapsing_container = view.findViewById(R.id.collapsing_container);

        mRootLayout = view.findViewById(R.id.coordinatorLayout);

        Utility.toolbar(parent, this);

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The host's search bar and voice button are shown and its heading hidden; any text left
        // in the search bar is cleared so an earlier query does not carry into this screen.
        parent.searchBar.setVisibility(View.VISIBLE);
        parent.search_voice_btn.setVisibility(View.VISIBLE);

        parent.txtHeading.setVisibility(View.GONE);
        if (parent.searchBar.getText().length() != 0) {
            parent.searchBar.setText("");
            parent.searchBar.clearFocus();
        }

        //*START: view finding*//
        gridView = view.findViewById(R.id.grid_view);
        // The activity's txtAmount field is pointed at this fragment's TextView, so later total
        // updates from the add button and from the arguments block write into this layout.
        parent.txtAmount = view.findViewById(R.id.txtAmount);
        txtsearch = view.findViewById(R.id.txtSearch);
        cartBtn = view.findViewById(R.id.cartPressed);
        txtcheck = view.findViewById(R.id.txtcheck);
        //*END: view finding*//

        String total = "" + Utility.getCartTotal(((EzeeApp) getActivity().getApplication()).arrCart);
        parent.txtAmount.setText("₹ " + total);
        Double cartTotal = Double.parseDouble(total);
        parent.txtAmount.setText(Utility.DecimalFormat(cartTotal));

        //*START: Bottom Sheet View Setup*//
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bottom_sheet1);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        recyclerView = dialog.findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // The sort labels are added after the adapter field is attached to the list.
        prepareSortData();
        dialog.setCanceledOnTouchOutside(true);
        //*END: Bottom Sheet View Setup*//


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {


            }
        });

        // With an empty application cart a message is shown; otherwise CartList replaces the
        // content of flContent through parent.fragmentManager.
        cartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EzeeApp) parent.getApplicationContext()).arrCart.size() == 0) {
                    Utility.showDialogwelcome(parent, "No items in the cart");
                } else {
                    CartList cart = new CartList();
                    Utility.replaceFragment(cart, R.id.flContent, parent.fragmentManager, true);
                }
            }
        });


        // The txtcheck label behaves the same as the cart button.
        txtcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EzeeApp) parent.getApplicationContext()).arrCart.size() == 0) {
                    Utility.showDialogwelcome(parent, "No items in the cart");
                } else {
                    CartList cart = new CartList();
                    Utility.replaceFragment(cart, R.id.flContent, parent.fragmentManager, true);
                }
            }
        });

        // Guests send user id "0"; a logged-in user sends the session's id, which is appended to
        // the URL after Config.LIMIT.
        Bundle bundle = this.getArguments();
        String id = "0";
        if (((EzeeApp) parent.getApplicationContext()).session.isLoggedin()) {
            id = ((EzeeApp) parent.getApplicationContext()).session.getUserid();
        }

        final String userId = id;
        // The HTTP request runs in doInBackground off the main thread, and onPostExecute runs on
        // the main thread, where changing the grid is allowed. Any exception there, including one
        // from getActivity() returning null after the fragment is detached, is printed and the
        // grid is left without an adapter.
        new AsyncTask<Void, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(Void... params) {
                return HttpURLUtility.getRequestArray(Config.express_delivery + Config.LIMIT + userId);
            }

            @Override
            protected void onPostExecute(JSONArray result) {
                try {
                    // A fetch that failed (null) shows an empty grid.
                    arrProducts = result != null ? result : new JSONArray();
                    // A fresh-load pass with position -1 snapshots "actualQty" and subtracts cart
                    // quantities before the adapter first reads "qty" for the stock labels.
                    checkCartItemQty(true, 0, -1);
                    gridView.setAdapter(new ImageAdapter(getActivity().getApplicationContext()));

                    gridView.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();

        // This block runs right after the request starts, not after it finishes. The argument must
        // be a number string, because Double.parseDouble throws on null or other text and nothing
        // here catches that. For example, a shown "₹ 120.5" with an argument of "30" becomes
        // 150.5, which is then formatted.
        if (bundle == null) {
            TotalMrpProductDetails = "";
        } else {
            TotalMrpProductDetails = bundle.getString("TotalMrpProductDetails");
            String amt = String.valueOf(parent.txtAmount.getText());
            amt = "" + (Double.parseDouble(amt.replace("₹", "").trim()) + Double.parseDouble(TotalMrpProductDetails));
            parent.txtAmount.setText("₹ " + amt);
            cartTotal = Double.parseDouble(amt);
            parent.txtAmount.setText(Utility.DecimalFormat(cartTotal));
        }

        Utility.hideCircularMenu(parent, view);

        return view;
    }

    /**
     * Four Sort entries are built from string resources, each with "" as its second value, in this
     * order: brand, snack type, descending price, margin.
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

    /**
     * Colours the picker through reflection: the private mSelectorWheelPaint field paints the
     * wheel, and the EditText child shows the selected value. It returns true at the first
     * EditText child for which both steps succeed. If there is no such child, or every reflection
     * attempt throws, it returns false and the picker keeps its colours. The color argument is
     * used as a colour value by Paint.setColor and setTextColor.
     */
    public boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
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

    /**
     * Replaces the private mSelectionDivider drawable with a ColorDrawable made from
     * R.color.arrows. Reflection failures are ignored, leaving the default divider, and
     * getContext() must be non-null when this is called.
     */
    private void setNumberPickerDividerColour(NumberPicker number_picker) {

        final int count = number_picker.getChildCount();

        for (int i = 0; i < count; i++) {
            try {
                Field dividerField = number_picker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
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
     * Row adapter backed directly by arrProducts. getCount dereferences the array, so the adapter
     * is attached only after onPostExecute has assigned it.
     */
    public class ImageAdapter extends BaseAdapter {

        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return arrProducts.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns null when the position cannot be read as a JSONObject.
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

            // A recycled row keeps its views, but every listener is set again below. Each handler
            // therefore captures the position of the product bound now, not the one the row showed
            // before.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.product_list_sublist, null);
            }
            final ImageView snacksImg = convertView.findViewById(R.id.imgSnacks);
            snacksImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

            np = convertView.findViewById(R.id.numberPicker1);

            setNumberPickerDividerColour(np);

            product_out_of_stock_text_color = convertView.findViewById(R.id.product_out_of_stock_text_color);

            express = convertView.findViewById(R.id.expressdelivery);

            txtProdName = convertView.findViewById(R.id.txtProdName);

            setNumberPickerTextColor(np,R.color.blackColor);

            // The wheel runs from 0 to 100 without wrapping, so counts from the picker stop at
            // 100; the plus button below has no such limit.
            np.setMinValue(0);
            np.setMaxValue(100);
            np.setWrapSelectorWheel(false);
            final EditText txt_integer_number1 = convertView.findViewById(R.id.integer_number1);
            // A recycled row starts at 0, not at the count typed for the product it showed before.
            txt_integer_number1.setText("0");
            // Writes the picker value into the row's count, the amount the add button takes;
            // "qty" stays the remaining stock that the stock checks and the badge read.
            np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                    txt_integer_number1.setText(newVal + "");
                }
            });

            final Button btn = convertView.findViewById(R.id.btnAdd);

            final Button btn_increase = convertView.findViewById(R.id.increase);

            final Button btn_decrease = convertView.findViewById(R.id.decrease);

            RelativeLayout layout = convertView.findViewById(R.id.flLeftMenu);
            final TextView textView = convertView.findViewById(R.id.notify_text);

            // Adds one to the typed count, for example "3" becomes "4". Text that cannot be
            // parsed, such as "", resets the count to "1".
            btn_increase.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int counter;
                    try {
                        counter = Integer.parseInt(txt_integer_number1.getText().toString());
                        counter++;
                        txt_integer_number1.setText(counter + "");
                    } catch (Exception e) {
                        counter = 1;
                        txt_integer_number1.setText(counter + "");
                        Log.e("Error : ", e.toString());
                    }
                }
            });

            // A negative count is first reset to "0", a positive count drops by one (for example
            // "1" becomes "0"), and 0 stays 0. Text that cannot be parsed becomes "0".
            btn_decrease.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int counter;
                    try {
                        if (Integer.parseInt(txt_integer_number1.getText().toString()) < 0) {
                            txt_integer_number1.setText("0");
                        }
                        if (Integer.parseInt(txt_integer_number1.getText().toString()) > 0) {
                            counter = Integer.parseInt(txt_integer_number1.getText().toString());
                            counter--;
                            txt_integer_number1.setText(counter + "");
                        }

                    } catch (Exception e) {
                        txt_integer_number1.setText("0");
                        Log.e("Error : ", e.toString());
                    }

                }
            });



            // Add flow: check the remaining stock, update "qty", build a CartItem, merge it into
            // the application cart, refresh the total and badge, then optionally notify the
            // server.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject currentProductDetails = arrProducts.getJSONObject(position);
                        // "qty" is the stock left after cart quantities were subtracted. For
                        // example, with a "qty" of "5", selecting 6 is refused, and any "qty"
                        // below 1 is refused whatever is selected; on refusal the return skips the
                        // reset of the count at the end.
                        double inStockQty = Double.parseDouble(currentProductDetails.getString("qty"));
                        double selectedQty = Double.parseDouble(txt_integer_number1.getText().toString());

                        if (inStockQty < 1 || selectedQty > inStockQty) {
                            Toast.makeText(getActivity(), "Stock not available", Toast.LENGTH_LONG).show();
                            return;
                        }

                        String qtySend = txt_integer_number1.getText().toString();
                        // When the product already has a cart line, checkCartItemQty sets "qty" to
                        // actualQty minus the cart qty and the selection, for example 10 - (3 + 2)
                        // = 5. Otherwise this fallback sets it to actualQty minus the selection,
                        // for example 10 - 4 = 6. Both depend on "actualQty" from the fresh-load
                        // pass.
                        if (!checkCartItemQty(false, selectedQty, position)) {
                            double actualQty = Double.parseDouble(arrProducts.getJSONObject(position).getString("actualQty"));
                            arrProducts.getJSONObject(position).put("qty", ((actualQty - selectedQty) + ""));
                        }
                        pickedQty = Double.parseDouble(txt_integer_number1.getText().toString());

                        if (pickedQty == 0.0) {
                            Toast.makeText(getActivity(), "Please select atleast 1 Item", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                CartItem item = new CartItem();
                                JSONObject currentProduct = arrProducts.getJSONObject(position);
                                item.productId = Integer.parseInt(currentProduct.getString("entity_id"));
                                item.ezeePrice = Double.parseDouble(currentProduct.getString("final_price_with_tax"));
                                item.price = Double.parseDouble(currentProduct.getString("regular_price_with_tax"));

                                // A margin that is missing or the literal text "null" becomes 0;
                                // any other value must parse as an int.
                                if (!currentProduct.has("margin"))
                                    item.margin = 0;
                                else {
                                    if (currentProduct.getString("margin").equals("null"))
                                        item.margin = 0;
                                    else
                                        item.margin = Integer.parseInt(currentProduct.getString("margin"));
                                }
                                item.qty = Integer.parseInt(qtySend);
                                item.productJSON = currentProduct;
                                // Line totals use the per-unit prices from the JSON. For example,
                                // a qty of 4 at an ezeePrice of 25.5 gives a total of 102.0.
                                item.total = item.qty * item.ezeePrice;
                                item.totalMRP = item.qty * item.price;
                                boolean isItemDuplicate = false;


                                // Every cart line with the same productId gets the new count
                                // added, and its totals are recomputed from the current prices.
                                // For example, an old 3 plus a new 2 gives 5 × ezeePrice. A new
                                // line is appended only when no line matched.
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

                                if (!isItemDuplicate) {
                                    ((EzeeApp) getActivity().getApplication()).arrCart.add(item);
                                }
                                Double total = Double.valueOf("" + Utility.getCartTotal(((EzeeApp) getActivity().getApplication()).arrCart));
                                Double toBeTruncated = new Double(total);
                                // The cart total is rounded half-up to three decimals before
                                // formatting, for example 102.12345 becomes 102.123. new
                                // BigDecimal(double) starts from the exact binary value of the
                                // double.
                                Double truncatedDouble = new BigDecimal(toBeTruncated).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

                                parent.txtAmount.setText(Utility.DecimalFormat(truncatedDouble));

                                Toast.makeText(getActivity(), "Product Added to Cart", Toast.LENGTH_SHORT).show();
                                // The badge counts cart lines, not units, so adding more of a
                                // product already in the cart leaves the number unchanged.
                                parent.notify_text.setText(((EzeeApp) getActivity().getApplication()).arrCart.size() + "");

                                // hiding and displaying cart count
                                if (((EzeeApp) parent.getApplication()).arrCart.size() > 0) {
                                    parent.llNotifications.setVisibility(View.VISIBLE);
                                } else {
                                    parent.llNotifications.setVisibility(View.GONE);
                                }

                                // The server is told only for logged-in users whose login type is
                                // not "bda_login", and "quantity" is the amount just added, not
                                // the merged line total.
                                if (((EzeeApp) getActivity().getApplication()).session.isLoggedin()) {
                                    if (!((EzeeApp) parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {

                                        JSONObject requestObj = new JSONObject();

                                        requestObj.put("product_id", currentProduct.getString("entity_id"));
                                        requestObj.put("quantity", qtySend);
                                        requestObj.put("customer_id", ((EzeeApp) getActivity().getApplication()).session.getUserid());

                                        // Sent in the background; the local cart above does not wait for the reply.
                                        new JSONTask(Config.addToCartItems, requestObj, getContext()).postDataInBackground();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after every path that passed the stock check, including a zero
                        // selection and a JSONException while building the item, so the count
                        // returns to 0.
                        txt_integer_number1.setText("0");
                    }catch (Exception e){
                        // Any other failure, such as a "qty" that does not parse, is only logged;
                        // changes made before the failure, such as an updated "qty", are kept.
                        Log.d("Tag","Error***"+e);
                    }
                }
            });

            try {

                // The offer badge shows only when offer_type is non-empty and not the literal text
                // "null"; a missing key throws and the badge is hidden by the catch.
                if ((((arrProducts.getJSONObject(position).getString("offer_type").length() > 0)) && (!arrProducts.getJSONObject(position).getString("offer_type").equals("null")))) {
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
                e.printStackTrace();
                textView.setVisibility(View.GONE);
                textView.setText("");
                offer = "";
            }

            try {

                 // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or
                 // not they are express.
                 if (arrProducts.getJSONObject(position).getString("expressdelivery").equals("1") ) {
                    express.setVisibility(View.VISIBLE);
                } else {
                    express.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                Log.d("Tag", "Error***" + e);
                e.printStackTrace();
                express.setVisibility(View.INVISIBLE);
            }

            try {

                //1==in_stock
                //0==out-of-stock
                double inStockQty =  Double.parseDouble(arrProducts.getJSONObject(position).get("qty").toString());

                // Because "qty" already has cart quantities subtracted, a product with actual
                // stock 5 and 5 in the cart shows the out-of-stock label. If parsing fails, the
                // label keeps whatever visibility the recycled row had.
                if ((arrProducts.getJSONObject(position).getString("is_in_stock").equals("0")) || (inStockQty <= 0)) {
                    product_out_of_stock_text_color.setVisibility(View.VISIBLE);
                }
                else {
                    product_out_of_stock_text_color.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.d("Tag", "Error***" + e);
                e.printStackTrace();
            }

            try {
                // Picasso shows the defaults drawable while loading and after a failed load; fit()
                // sizes the request to the ImageView's measured size.
                Picasso.with(mContext).load(arrProducts.getJSONObject(position).getString("image_url")).
                        placeholder(R.drawable.defaults)
                        .fit().centerInside()
                        .error(R.drawable.defaults)
                        .into(snacksImg);
            } catch (Exception e) {
                Log.d("Tag", "Error***" + e);
                e.printStackTrace();
            }

            final TextView txtProductName = convertView.findViewById(R.id.txtProductName);
            try {
                // If the name cannot be read, the row keeps the text it already had.
                txtProductName.setText(arrProducts.getJSONObject(position).getString("name"));
            } catch (JSONException e1) {
            }


            // getView does not fill in this view; the detail bundle passes whatever text the row
            // layout holds.
            final TextView txtProductWeight = convertView.findViewById(R.id.txtProductWeight);

            final TextView txtMrpValue = convertView.findViewById(R.id.txtMrpValue);
            try {
                txtMrpValue.setText(Utility.DecimalFormat(Double.parseDouble(arrProducts.getJSONObject(position).getString("regular_price_with_tax"))));

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            final TextView txtPriceValue = convertView.findViewById(R.id.txtPriceValue);
            try {
                txtPriceValue.setText(Utility.DecimalFormat(Double.parseDouble(arrProducts.getJSONObject(position).getString("final_price_with_tax"))));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            final TextView txtMarValue = convertView.findViewById(R.id.txtMarValue);
            try {
                // A server margin that is present and not "null" is shown as given; otherwise
                // Utility.getMargin works it out from the regular and final prices.
                if (arrProducts.getJSONObject(position).has("margin") && !arrProducts.getJSONObject(position).getString("margin").equals("null")) {
                    txtMarValue.setText(arrProducts.getJSONObject(position).getString("margin") + "%");
                } else {
                    String mar = Utility.getMargin(arrProducts.getJSONObject(position).getString("regular_price_with_tax"), arrProducts.getJSONObject(position).getString("final_price_with_tax"));
                    txtMarValue.setText(mar + "%");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Tapping the image opens ProductDetails as a dialog fragment with the texts shown in
            // this row, the product JSON, its position, and the "actualQty" snapshot, which only
            // exists after the fresh-load pass.
            snacksImg.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject currentProduct = null;
                            try {
                                currentProduct = arrProducts.getJSONObject(position);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {


                                final ProductDetails productDet = new ProductDetails();
                                Bundle bundle = new Bundle();
                                bundle.putString("name", txtProductName.getText().toString());
                                bundle.putString("weight", txtProductWeight.getText().toString());
                                bundle.putString("mrp", txtMrpValue.getText().toString());
                                bundle.putString("price", txtPriceValue.getText().toString());
                                bundle.putString("mar", txtMarValue.getText().toString());
                                bundle.putString("actualQty", currentProduct.getString("actualQty"));
                                bundle.putInt("position", position);
                                bundle.putString("ProductJson", currentProduct.toString());
                                bundle.putString("id", arrProducts.getJSONObject(position).getString("entity_id"));
                                bundle.putString("img", arrProducts.getJSONObject(position).getString("image_url"));
                                productDet.setArguments(bundle);
                                productDet.show((getFragmentManager()), "zbutton");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

            return convertView;
        }
    }

    /**
     * Set by the add button to the parsed count and compared with 0.0 to reject an empty
     * selection.
     */
    double pickedQty;

    // Records the actual stock per product and subtracts quantities already in the cart
    public boolean checkCartItemQty(boolean freshLoad, double itemQty, int position) {
        // Two passes over the product list. With freshLoad true, each product's server "qty" is first
        // copied into "actualQty", so later calls always have the original stock to subtract from.
        // Then every cart line whose productId matches the product's entity_id sets the remaining
        // stock to actualQty - (itemQty + cart qty), itemQty counting for the product at position
        // only (-1: none). For example, actual 10, 3 already in the cart and itemQty 2 gives a "qty"
        // of 5. Returns true if the product at position matched a cart line. The first
        // exception is logged and ends the whole scan, so later products keep their earlier
        // values.
        boolean inCart = false;
        try {
            for (int key = 0; key < arrProducts.length(); key++) {
                if (freshLoad) {
                        // Each call with freshLoad true copies the current "qty" as the actual
                        // stock. Calling it again after quantities have been lowered would record
                        // the lowered value as the original.
                        double actualQty = Double.parseDouble(arrProducts.getJSONObject(key).getString("qty"));
                        arrProducts.getJSONObject(key).put("actualQty", actualQty + "");
                }


                for (int i = 0; i < ((EzeeApp) parent.getApplication()).arrCart.size(); i++) {

                    // productId is turned into a string so it can be compared with the entity_id
                    // text in the JSON.
                    if ((((EzeeApp) parent.getApplication()).arrCart.get(i).productId + "").equals(arrProducts.getJSONObject(key).getString("entity_id"))) {


                        double actualQty = Double.parseDouble(arrProducts.getJSONObject(key).getString("actualQty"));
                        double itemSelectQty = key == position ? itemQty : 0, cartQty = ((EzeeApp) parent.getApplication()).arrCart.get(i).qty;

                        // The remaining stock is stored as text in arrProducts, where readers
                        // parse it back, and as a number in the cart line's productJSON.
                        arrProducts.getJSONObject(key).put("qty", (actualQty - (itemSelectQty + cartQty)) + "");
                        // inCart becomes true only for the product at the given position, so a -1
                        // position always returns false.
                        inCart |= key == position;
                        ((EzeeApp) parent.getApplication()).arrCart.get(i).productJSON.put("qty",(actualQty - (itemSelectQty + cartQty)));
                    }
                }

            }
        } catch (Exception e) {
            Log.e("Exception :: ", e.getMessage());
        }
        return inCart;
    }



    }
