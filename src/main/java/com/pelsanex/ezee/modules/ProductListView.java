/*
 * Shows the products of the child category held in the host activity's session as a grid, fetched
 * in the background, and lets the user pick a count per row and add it to the application-wide
 * cart. onCreateView wires the header, the cart buttons and the cart total, then either reuses an
 * already loaded product array or starts getProducts. The getProducts callback calls
 * checkCartItemQty before installing ImageAdapter, so each product's "qty" already shows stock net
 * of the cart. ImageAdapter builds each row; its add button checks the typed count against that
 * remaining stock, merges or appends a CartItem, refreshes the total and badge, and posts the item
 * to the server for some logged-in users. The product array, the cart list on EzeeApp and the
 * host's header views are the state all of these share.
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

/**
 * <h>ProductListView</h>
 * <p>
 * Creating a product listview with available product 
 * price, mrp, margin, offer and express delivery attributes
 * </p>
 */
public class ProductListView extends Fragment {

    MyGrid gridView;
    CollapsingToolbarLayout collapsing_container;
    /**
     * Entity id of the current child category, sent by getProducts; it stays empty if the session
     * object lacks "entity_id".
     */
    String categoryId = "";
    EditText txtsearch;
    JSONObject jsonObject = null;
    /**
     * Products currently listed, set only by the getProducts callback. checkCartItemQty adds
     * "actualQty" to each object and a netted "qty", and both the adapter and the add buttons read
     * and write these objects by row position.
     */
    JSONArray arrProducts = null;
    JSONArray tempProdcuts = null;
    View view;
    CoordinatorLayout mRootLayout;
    Bundle bundle;
    TextView txtcheck, txtProdName;
    /**
     * Host activity, cast once in onCreate. onCreateView and every listener reach the header
     * views, the session and the fragment manager through it.
     */
    HomeActivity parent;
    ImageView cartBtn;
    Toolbar toolbar;
    ImageButton btnsnackbar;
    RecyclerView recyclerView;
    BottomSheetAdapter mAdapter;
    /**
     * Sort choices filled by prepareSortData, which appends four entries each time it runs.
     */
    List<Sort> sortList = new ArrayList<>();
    NumberPicker np;
    /**
     * Amount taken from the arguments and added to the header total in onCreateView; it is empty
     * when none was given.
     */
    String TotalMrpProductDetails = "";
    private ProgressBar spinner;
    int counter = 0;
    double pickedQty;

    FloatingActionButton actionButton;
    SubActionButton button1, button2, button3;


    /**
     * Pan mode moves the window so the focused field stays visible instead of resizing the layout;
     * onCreateView sets the same mode again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Every later step uses HomeActivity's fields, so attaching this fragment to any other
        // activity fails with a ClassCastException here.
        parent = (HomeActivity) getActivity();
    }

    // Views and offer of the last bound grid row
    Button product_out_of_stock_text_color;
    ImageView express;
    String offer = "";


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Creating a Custom Layout by inflating
        view = inflater.inflate(R.layout.productlist_view, null);

        toolbar = view.findViewById(R.id.technique_four_toolbar);
        collapsing_container = view.findViewById(R.id.collapsing_container);

        // Coordinate Layout Created
        mRootLayout = view.findViewById(R.id.coordinatorLayout);
        Utility.toolbar(parent, this);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // While this list is on screen, the host's search bar and voice button are shown and its
        // plain heading is hidden. A leftover query is cleared so the search starts empty.
        parent.searchBar.setVisibility(View.VISIBLE);
        parent.search_voice_btn.setVisibility(View.VISIBLE);
        parent.txtHeading.setVisibility(View.GONE);
        if (parent.searchBar.getText().length() != 0) {
            parent.searchBar.setText("");
            parent.searchBar.clearFocus();
        }

        try {
            // If the key is missing, categoryId keeps its empty default and the fetch below runs
            // with that.
            categoryId = parent.SESSION_CURRENT_CHILD_CATEGORY.getString("entity_id");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        gridView = view.findViewById(R.id.grid_view);
        // The host's txtAmount field is pointed at this layout's total view, so later writes from
        // the add buttons land in this fragment's header.
        parent.txtAmount = view.findViewById(R.id.txtAmount);

        txtsearch = view.findViewById(R.id.txtSearch);
        ImageView img = view.findViewById(R.id.imageView1);
        try {
            // The category's image URL fills the header. The placeholder shows while loading and
            // on error, and a missing "image" key is only logged.
            Picasso.with(parent).load(parent.SESSION_CURRENT_CHILD_CATEGORY.getString("image")).placeholder(R.drawable.topbg1).fit().centerInside().error(R.drawable.topbg1).into(img);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        cartBtn = view.findViewById(R.id.cartPressed);
        txtcheck = view.findViewById(R.id.txtcheck);
        txtProdName = view.findViewById(R.id.txtProdName);

        // The cart total is built as a string and parsed back. The second setText replaces the
        // first, so the header shows the DecimalFormat result.
        String total = "" + Utility.getCartTotal(((EzeeApp) getActivity().getApplication()).arrCart);
        parent.txtAmount.setText("\u20B9 " + total);
        parent.txtAmount.setText(Utility.DecimalFormat(Double.parseDouble((total))));

        // Full-width dialog anchored to the bottom that holds the sort list; it is built here and
        // closes on an outside touch.
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bottom_sheet1);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        recyclerView = dialog.findViewById(R.id.recycler_view);
        btnsnackbar = view.findViewById(R.id.btnsnackbar1);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Adds four labelled sort choices, each with an empty second argument.
        prepareSortData();

        // dismiss the dialog box on an outside touch
        dialog.setCanceledOnTouchOutside(true);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        cartBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cart icon and the checkout text behave the same: CartList replaces the
                // content frame, unless the EzeeApp cart is empty, in which case only a message
                // dialog appears.
                if (((EzeeApp) parent.getApplicationContext()).arrCart.size() == 0) {
                    Utility.showDialogwelcome(parent, "No items in the cart");
                }
                else {
                    CartList cart = new CartList();
                    Utility.replaceFragment(cart, R.id.flContent, parent.fragmentManager, true);
                }

            }
        });

        txtcheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((EzeeApp) parent.getApplicationContext()).arrCart.size() == 0) {
                    Utility.showDialogwelcome(parent, "No items in the cart");
                }
                else {
                    CartList cart = new CartList();
                    Utility.replaceFragment(cart, R.id.flContent, parent.fragmentManager, true);
                }
            }
        });

        btnsnackbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showZbuttonDialog(parent,"listview");
            }
        });

        Bundle bundle = getArguments();
        // arrProducts is a field, so when the view is rebuilt for the same fragment instance, the
        // loaded list with its netted stock is reused and no new fetch starts.
        if (arrProducts != null && arrProducts.length() > 0) {
            gridView.setAdapter(new ImageAdapter(getActivity().getApplicationContext()));
            gridView.setEnabled(true);
        } else {
            //Retriving Prducts with Current Category id using Async(Background Task).
            try {
                if (bundle == null) {
                    getProducts("", categoryId);
                } else {
                    // The "sortBy" argument is appended to the category id rather than passed as
                    // the sortBy parameter; both calls here pass an empty sortBy.
                    getProducts("", categoryId + bundle.get("sortBy"));
                    // This clears only the local bundle. Whenever getProducts returned normally,
                    // the block below therefore sees null, so an argument amount is added to the
                    // total only when the list was already loaded.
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
            // The currency sign is stripped before parsing. For header text "₹ 100" and an amount
            // of "25.5", the new total is 125.5. Text that is not a number after stripping throws
            // out of onCreateView.
            amt = "" + (Double.parseDouble(amt.replace("\u20B9", "").trim()) + Double.parseDouble(TotalMrpProductDetails));
            parent.txtAmount.setText("\u20B9 " + amt);
            parent.txtAmount.setText(Utility.DecimalFormat(Double.parseDouble((amt))));
        }

        try {
            txtProdName.setText(parent.SESSION_CURRENT_CHILD_CATEGORY.getString("name"));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        Utility.hideCircularMenu(parent,view);
        return view;
    }


        // Function Call to get products from given API.
    public void getProducts(String sortBy, String categoryId) {

            // Fetching user id
            String id = "0";
            // Logged-out users are sent as id "0"; the id is the single parameter handed to
            // execute below.
            if (((EzeeApp) parent.getApplicationContext()).session.isLoggedin())
                id = ((EzeeApp) parent.getApplicationContext()).session.getUserid();

            ProductAsync products = new ProductAsync(categoryId, sortBy, parent.getApplicationContext()) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);

                    try {

                        // The right-hand side is a JSONArray, yet the fragment's own jsonObject
                        // field is a JSONObject. The name must therefore resolve to a member
                        // inherited from ProductAsync, which an anonymous subclass sees before the
                        // enclosing fragment's field.
                        arrProducts = jsonObject;
                        // This must run before the adapter is set. It records the "actualQty" that
                        // the add buttons later depend on, and it makes the first rows drawn
                        // already show stock net of the cart.
                        checkCartItemQty(true, 0, -1);
                        gridView.setAdapter(new ImageAdapter(getActivity().getApplicationContext()));
                        gridView.setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            products.execute(new String[]{id});
        }

    private void prepareSortData(){
            Sort s=new Sort(getResources().getString(R.string.sortyByBrand),"");
            sortList.add(s);
            s=new Sort(getResources().getString(R.string.sortyBySanckType),"");
            sortList.add(s);
            s=new Sort(getResources().getString(R.string.sortyByDescendingPrice),"");
            sortList.add(s);
            s=new Sort(getResources().getString(R.string.sortyByMargin),"");
            sortList.add(s);
        }


    /**
     * Adapter over arrProducts that reads the array live on every call, so in-place changes to a
     * product's "qty" show up the next time its row is bound.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            // Needs arrProducts to be set; the adapter is only installed after it is.
            return arrProducts.length();
        }

        public Object getItem(int position) {
            try {
                return arrProducts.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
                // A bad index gives null instead of throwing.
                return null;
            }
        }

        public long getItemId(int position) {
            // Row ids are positions, so an id does not stay with a product if the array changes.
            return position;
        }

        // build the row view for each product referenced by the Adapter
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a reused view keeps its old texts, visibilities and listeners
            // until they are replaced below. That is why every per-row view is set again on each
            // call.
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.product_list_sublist, null);

            //---Defining NumberPicker----//
            final ImageView snacksImg = convertView.findViewById(R.id.imgSnacks);
            snacksImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // np, txtProdName, product_out_of_stock_text_color and express are fragment fields, so
            // after each call they point at the row bound last. The listeners below capture final
            // locals instead.
            np = convertView.findViewById(R.id.numberPicker1);
            setNumberPickerDividerColour(np);
            // This replaces the fragment's header reference with this row's lookup.
            txtProdName = convertView.findViewById(R.id.txtProdName);
            setNumberPickerTextColor(np, R.color.blackColor);
            // The picker spans 0 to 100 and stops at the ends instead of wrapping.
            np.setMinValue(0);
            np.setMaxValue(100);
            np.setWrapSelectorWheel(false);
            final EditText txt_integer_number1 = convertView.findViewById(R.id.integer_number1);
            // A recycled row starts at 0, not at the count typed for the product it showed before.
            txt_integer_number1.setText("0");
            // Turning the picker makes the chosen value the row's count, the amount the add button
            // takes; the product's "qty" stays the remaining stock.
            np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    txt_integer_number1.setText("" + newVal);
                }
            });

            final Button btn = convertView.findViewById(R.id.btnAdd);
            final Button btn_increase =convertView.findViewById(R.id.increase);
            final Button btn_decrease =convertView.findViewById(R.id.decrease);
            final RelativeLayout product_item_container = convertView.findViewById(R.id.flLeftMenu);
            final TextView notify_text =convertView.findViewById(R.id.notify_text);

            txt_integer_number1.getText().toString();
            product_out_of_stock_text_color = convertView.findViewById(R.id.product_out_of_stock_text_color);

            express=convertView.findViewById(R.id.expressdelivery);


            // Increase function for the product listview
            btn_increase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A count of "4" becomes "5". Text that is not an integer, such as an
                        // empty field, restarts the count at 1. There is no upper bound here; the
                        // add button's stock check limits the count.
                        int counter = Integer.parseInt(txt_integer_number1.getText().toString());
                        counter = counter + 1;
                        txt_integer_number1.setText(""+counter);
                    } catch (Exception e) {
                        int counter = 1;
                        txt_integer_number1.setText(""+counter);
                        Log.e("Error : ", e.toString());
                    }
                }
            });

            // Decrease function for the product listview
            btn_decrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // A negative count is first reset to 0, a positive one drops by one, and 0
                        // stays 0, so the count never goes below zero. Unparseable text becomes
                        // "0".
                        if(Integer.parseInt(txt_integer_number1.getText().toString())<0) {
                            txt_integer_number1.setText("0");
                        }
                        if(Integer.parseInt(txt_integer_number1.getText().toString())>0) {
                            int counter=Integer.parseInt(txt_integer_number1.getText().toString());
                            counter = counter - 1;
                            txt_integer_number1.setText(""+counter);
                        }
                    }
                    catch (Exception e){
                        txt_integer_number1.setText("0");
                        Log.e("Error : ", e.toString());
                    }
                }
            });

            // Add Single Product in ListView
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        JSONObject currentProductDetails = arrProducts.getJSONObject(position);
                        // The check uses "qty", the stock left after the cart. With "qty" at
                        // "7.0", a count of 8 is refused and 5 passes. A count of 0 passes this
                        // check and is refused further down.
                        double stockCount = Double.parseDouble(currentProductDetails.getString("qty"));
                        double qty = Double.parseDouble(txt_integer_number1.getText().toString());
                        if(stockCount<1 || qty>stockCount){
                            Toast.makeText(getActivity(),"Stock not available",Toast.LENGTH_LONG).show();
                        }else{
                            String qtySend=txt_integer_number1.getText().toString();
                            // This runs before the cart changes. For a product already in the
                            // cart, "qty" becomes actualQty minus the old cart count minus this
                            // pick, e.g. 10 − 3 − 2 = 5; other in-cart products are re-netted too.
                            boolean inCart = checkCartItemQty(false, qty, position);
                            if(!inCart){
                                // For a product not yet in the cart, only the pick is deducted
                                // from the "actualQty" set by the fresh-load pass, e.g. 10 − 2 =
                                // 8.
                                double actualQty = Double.parseDouble(arrProducts.getJSONObject(position).getString("actualQty"));
                                arrProducts.getJSONObject(position).put("qty", (actualQty - qty) + "");
                            }
                            pickedQty = qty;
                            if(pickedQty == 0)
                                Toast.makeText(getActivity(), "Please select atleast 1 Item",Toast.LENGTH_LONG).show();

                            else
                            {

                                try {
                                    CartItem newItem = new CartItem();
                                    JSONObject currentProduct = arrProducts.getJSONObject(position);
                                    // Both prices come from the tax-inclusive fields, parsed from
                                    // strings: ezeePrice from the final price and price from the
                                    // regular price.
                                    newItem.productId = Integer.parseInt(currentProduct.getString("entity_id"));
                                    newItem.ezeePrice = Double.parseDouble(currentProduct.getString("final_price_with_tax"));
                                    newItem.price = Double.parseDouble(currentProduct.getString("regular_price_with_tax"));
                                    // A missing margin or the literal text "null" counts as 0;
                                    // otherwise the margin must be an integer string.
                                    if (!currentProduct.has("margin")) {
                                        newItem.margin = 0;
                                    } else if (currentProduct.getString("margin").equals("null")) {
                                        newItem.margin = 0;
                                    } else {
                                        newItem.margin = Integer.parseInt(currentProduct.getString("margin"));
                                    }
                                    newItem.qty = Integer.parseInt(qtySend);
                                    newItem.productJSON = currentProduct;
                                    // For count 2, final price 45.5 and regular price 50, total is
                                    // 91.0 and totalMRP is 100.0.
                                    newItem.total = newItem.qty * newItem.ezeePrice;
                                    newItem.totalMRP = newItem.qty * newItem.price;

                                    // Product already in cart? increase its quantity instead of adding it again
                                    boolean isItemDuplicate = false;
                                    // Every cart entry with the same productId is raised by the
                                    // new count and repriced at the current list prices. Example:
                                    // 3 in the cart plus 2 at 45.5 gives qty 5 and total 227.5.
                                    if (((EzeeApp) getActivity().getApplication()).arrCart.size() > 0) {
                                        for (int i = 0; i < ((EzeeApp) getActivity().getApplication()).arrCart.size(); i++) {
                                            if (((EzeeApp) getActivity().getApplication()).arrCart.get(i).productId == newItem.productId) {
                                                int prevQty = ((EzeeApp) getActivity().getApplication()).arrCart.get(i).qty;
                                                ((EzeeApp) getActivity().getApplication()).arrCart.get(i).qty = prevQty + newItem.qty;
                                                prevQty = ((EzeeApp) getActivity().getApplication()).arrCart.get(i).qty;
                                                ((EzeeApp) getActivity().getApplication()).arrCart.get(i).total = prevQty * newItem.ezeePrice;
                                                ((EzeeApp) getActivity().getApplication()).arrCart.get(i).totalMRP = prevQty * newItem.price;
                                                isItemDuplicate = true;
                                            }
                                        }
                                    }
                                    if (!isItemDuplicate)
                                        ((EzeeApp) getActivity().getApplication()).arrCart.add(newItem);

                                    // The cart total passes through a string, is rounded half-up
                                    // to three decimals with BigDecimal, and is then formatted;
                                    // 227.4996 becomes 227.5 before formatting.
                                    Double total = Double.valueOf("" + Utility.getCartTotal(((EzeeApp) getActivity().getApplication()).arrCart) + "");
                                    Double toBeTruncated = new Double(total.doubleValue());
                                    Double truncatedDouble = new BigDecimal(toBeTruncated.doubleValue()).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                                    ProductListView.this.parent.txtAmount.setText(Utility.DecimalFormat(truncatedDouble.doubleValue()));

                                    // Making Toast Message added the product successfully
                                    Toast.makeText(getActivity(), "Product Added to Cart", Toast.LENGTH_SHORT).show();
                                    // The host's badge shows the number of cart entries, not the
                                    // sum of counts, so adding more of a product already in the
                                    // cart leaves it unchanged.
                                    ProductListView.this.parent.notify_text.setText(""+ ((EzeeApp) getActivity().getApplication()).arrCart.size());

                                    if (((EzeeApp) ProductListView.this.parent.getApplication()).arrCart.size() > 0)
                                        ProductListView.this.parent.llNotifications.setVisibility(View.VISIBLE);
                                    else
                                        ProductListView.this.parent.llNotifications.setVisibility(View.GONE);

                                    //Add to cart at server side when user is logged in.
                                    if (((EzeeApp) getActivity().getApplication()).session.isLoggedin() && !((EzeeApp) ProductListView.this.parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {
                                        JSONObject obj = new JSONObject();
                                        obj.put("product_id", currentProduct.getString("entity_id"));
                                        obj.put("quantity", qtySend);
                                        obj.put("customer_id", ((EzeeApp) getActivity().getApplication()).session.getUserid());
                                        // Sent in the background; the local cart above does not wait for the reply.
                                        new JSONTask(Config.addToCartItems, obj, getContext()).postDataInBackground();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                            // The count is reset after any attempt that passed the stock check,
                            // including the zero-count case; a refused stock check keeps the typed
                            // count.
                            txt_integer_number1.setText("0");
                        }
                    }
                    catch (Exception e){
                        // Any other failure, such as a count field that is not a number, lands
                        // here and is only logged.
                        Log.d("Tag", "Error***" +e);
                    }
                }
            });

            try {
                // The badge shows only when "offer_type" is non-empty and not the text "null". A
                // missing key reaches the catch, which hides the badge as the else branch does;
                // the offer field ends up holding the value from the row bound last.
                if (arrProducts.getJSONObject(position).getString("offer_type").length() > 0 && !arrProducts.getJSONObject(position).getString("offer_type").equals("null")){
                    notify_text.setVisibility(View.VISIBLE);
                    notify_text.setText(arrProducts.getJSONObject(position).getString("offer_type"));
                    offer = arrProducts.getJSONObject(position).getString("offer_type");
                }
                else{
                    notify_text.setVisibility(View.GONE);
                    notify_text.setText("");
                    offer = "";
                }
            } catch (Exception e) {
                Log.d("Tag", "Error***" +e);
                e.printStackTrace();
                notify_text.setVisibility(View.GONE);
                notify_text.setText("");
                offer = "";
            }


            try {
                // The icon shows only for the exact string "1". INVISIBLE rather than GONE keeps
                // the icon's layout space.
                if(arrProducts.getJSONObject(position).getString("expressdelivery").equals("1")){
                    express.setVisibility(View.VISIBLE);
                }
                else
                {
                    express.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                Log.d("Tag", "Error***" +e);
                e.printStackTrace();
                express.setVisibility(View.INVISIBLE);
            }

            try {
                // get("qty").toString() accepts both the strings written by checkCartItemQty and
                // raw numbers. The label shows when "is_in_stock" is "0" or the netted stock is 0
                // or less; on an exception it keeps whatever state the recycled row had.
                double qty = Double.parseDouble(arrProducts.getJSONObject(position).get("qty").toString());
                if(arrProducts.getJSONObject(position).getString("is_in_stock").equals("0") || qty <= 0.0){
                    product_out_of_stock_text_color.setVisibility(View.VISIBLE);
                }
                else
                {
                    product_out_of_stock_text_color.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.d("Tag", "Error***" +e);
                e.printStackTrace();
            }



            try {
                Picasso.with(mContext)
                        .load(arrProducts.getJSONObject(position).getString("image_url"))
                        .placeholder(R.drawable.defaults)
                        .fit()
                        .centerInside()
                        .error(R.drawable.defaults)
                        .into(snacksImg);
            }
            catch (Exception e) {
                Log.d("Tag", "Error***" +e);
                e.printStackTrace();
            }

            final TextView txtProductName = convertView.findViewById(R.id.txtProductName);
            try {
                // A missing name leaves the previous text of a recycled row.
                txtProductName.setText(arrProducts.getJSONObject(position).getString("name"));
            }
            catch (JSONException e) {
            }

            final TextView txtProductWeight = convertView.findViewById(R.id.txtProductWeight);
            final TextView txtMrpValue = convertView.findViewById(R.id.txtMrpValue);
            try {

                // The weight is read, but its view is cleared, so the details bundle's "weight" is
                // empty. A missing "weight" key throws before both setText calls and skips the MRP
                // as well.
                String txtProductWeight1=arrProducts.getJSONObject(position).getString("weight");
                txtProductWeight.setText("");
                txtMrpValue.setText(Utility.DecimalFormat(Double.parseDouble((arrProducts.getJSONObject(position).getString("regular_price_with_tax")))));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final TextView txtPriceValue = convertView.findViewById(R.id.txtPriceValue);
            try {
                txtPriceValue.setText(Utility.DecimalFormat(Double.parseDouble((arrProducts.getJSONObject(position).getString("final_price_with_tax")))));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final TextView txtMarValue = convertView.findViewById(R.id.txtMarValue);
            try {
                // The server's margin is shown when present and not "null"; otherwise
                // Utility.getMargin derives one from the regular and final prices.
                if (arrProducts.getJSONObject(position).has("margin") &&  !arrProducts.getJSONObject(position).getString("margin").equals("null"))
                    txtMarValue.setText(arrProducts.getJSONObject(position).getString("margin")+"%");
                else
                    txtMarValue.setText(Utility.getMargin(arrProducts.getJSONObject(position).getString("regular_price_with_tax"),
                            arrProducts.getJSONObject(position).getString("final_price_with_tax")) + "%");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // attach ProductDetails to an Image onClick
            snacksImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Name, weight, prices and margin go to ProductDetails as the formatted texts
                    // shown in the row; the stock, offer, express and stock-flag values come from
                    // the raw product JSON. A missing "actualQty" makes the JSONException skip the
                    // dialog, while each of the three optional keys fails on its own.
                    JSONObject currentProduct = null;
                    try {
                        currentProduct = arrProducts.getJSONObject(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        ProductDetails productDet = new ProductDetails();
                        Bundle passBundle = new Bundle();

                        passBundle.putString("name", txtProductName.getText().toString());
                        passBundle.putString("weight", txtProductWeight.getText().toString());
                        passBundle.putString("mrp", txtMrpValue.getText().toString());
                        passBundle.putString("price", txtPriceValue.getText().toString());
                        passBundle.putString("mar", txtMarValue.getText().toString());
                        passBundle.putString("actualQty", currentProduct.getString("actualQty"));
                        try {
                            passBundle.putString("offer", currentProduct.get("offer_type").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            passBundle.putString("expressdelivery", currentProduct.get("expressdelivery").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            passBundle.putString("is_in_stock", currentProduct.get("is_in_stock").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The position, the whole product JSON, its id and its image URL are
                        // passed too, and the details are shown through show() with the tag
                        // "zbutton".
                        passBundle.putInt("position", position);
                        passBundle.putString("ProductJson", currentProduct.toString());
                        passBundle.putString("id", arrProducts.getJSONObject(position).getString("entity_id"));
                        passBundle.putString("img", arrProducts.getJSONObject(position).getString("image_url"));
                        productDet.setArguments(passBundle);
                        productDet.show(getFragmentManager(), "zbutton");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // attach ProductDetails to an TextView onClick
            txtProductName.setOnClickListener(new View.OnClickListener() {
                // Builds the same bundle and dialog as the image click, so tapping either the name
                // or the picture opens identical details.
                @Override
                public void onClick(View v) {
                    JSONObject currentProduct = null;
                    try {
                        currentProduct = arrProducts.getJSONObject(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        ProductDetails productDet = new ProductDetails();
                        Bundle passBundle = new Bundle();

                        passBundle.putString("name", txtProductName.getText().toString());
                        passBundle.putString("weight", txtProductWeight.getText().toString());
                        passBundle.putString("mrp", txtMrpValue.getText().toString());
                        passBundle.putString("price", txtPriceValue.getText().toString());
                        passBundle.putString("mar", txtMarValue.getText().toString());
                        passBundle.putString("actualQty", currentProduct.getString("actualQty"));
                        try {
                            passBundle.putString("offer", currentProduct.get("offer_type").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            passBundle.putString("expressdelivery", currentProduct.get("expressdelivery").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            passBundle.putString("is_in_stock", currentProduct.get("is_in_stock").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        passBundle.putInt("position", position);
                        passBundle.putString("ProductJson", currentProduct.toString());
                        passBundle.putString("id", arrProducts.getJSONObject(position).getString("entity_id"));
                        passBundle.putString("img", arrProducts.getJSONObject(position).getString("image_url"));
                        productDet.setArguments(passBundle);
                        productDet.show(getFragmentManager(), "zbutton");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Recolours a picker through reflection on its private mSelectorWheelPaint field and on its
     * EditText child. It returns true once the first EditText child is updated, and false when
     * there is none or reflection fails. getDeclaredField looks only at the runtime class, so a
     * subclass of NumberPicker also yields false.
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
     * Replaces the private mSelectionDivider drawable with a ColorDrawable of R.color.arrows
     * through reflection. The loop body ignores the index, so each child repeats the same
     * assignment, and a picker with no children is left unchanged. Reflection failures are
     * swallowed, leaving the default divider.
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
     * Sets each listed product's "qty" to its remaining stock, net of what is already in the cart.
     * With freshLoad true, the server's "qty" is first copied into "actualQty". That copy must happen
     * once after every load, because the later add-button calls (freshLoad false) read "actualQty"
     * and never set it. Example: actualQty 10, 3 in the cart, qty 0 gives "qty" = "7.0". The pick
     * qty comes off the product at position only (-1: none). Returns true if that product is in the cart.
     */
    public boolean checkCartItemQty(boolean freshLoad, double qty, int position){
        // inCart becomes true only when the product at position matches a cart entry, so position
        // -1 always returns false.
        boolean inCart = false;
        try {
            for (int i = 0; i < arrProducts.length(); i++){
                if(freshLoad) {
                    // This overwrites "actualQty" on every freshLoad call, so call it only on fresh
                    // server data, before any deduction.
                    double actualQty = Double.parseDouble(arrProducts.getJSONObject(i).getString("qty"));
                    arrProducts.getJSONObject(i).put("actualQty", "" + actualQty);
                }
                // Each cart entry is matched by turning its int productId into a string and
                // comparing it with the product's "entity_id" string, so "12" matches but "012"
                // would not.
                for (int j = 0; j < ((EzeeApp) parent.getApplication()).arrCart.size(); j++){
                    if ((""+((EzeeApp) parent.getApplication()).arrCart.get(j).productId).equals(arrProducts.getJSONObject(i).getString("entity_id"))){
                        double actualQty = Double.parseDouble(arrProducts.getJSONObject(i).getString("actualQty"));
                        // pick applies only at the chosen position; every other in-cart product is
                        // netted by its cart count alone.
                        double cartQty = ((EzeeApp) parent.getApplication()).arrCart.get(j).qty, pick = i == position ? qty : 0;
                        arrProducts.getJSONObject(i).put("qty", (actualQty-(pick + cartQty))+"");
                        // The same remaining stock also goes into the cart entry's productJSON as
                        // a number. When that entry was added from this list, productJSON is the
                        // very object stored in arrProducts, so the number replaces the string
                        // just written there.
                        inCart |= i == position;
                        ((EzeeApp) parent.getApplication()).arrCart.get(j).productJSON.put("qty", (actualQty-(pick + cartQty)));
                    }
                }
            }
        }catch (Exception e){
            // A failure stops the scan where it happened: earlier products keep their updates,
            // later ones stay as they were, and inCart reflects only the products already scanned.
            Log.e("Exception :: " , e.getMessage());
        }
        return inCart;
    }
}
