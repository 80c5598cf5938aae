/*
 * Shows one product from its fragment arguments: name, MRP, price, margin, image, and a JSON
 * object carrying description, stock, offer and express-delivery fields. A quantity field driven
 * by plus and minus buttons feeds an add button, which checks stock and merges the item into the
 * cart list held by EzeeApp. The JSON "qty" that is shown and checked is kept net of cart contents
 * by checkCartItemQty, whose first call with freshLoad true snapshots "actualQty". After adding,
 * the HomeActivity badge is refreshed and, for logged-in sessions other than "bda_login", the item
 * is posted to the server.
 */
package com.pelsanex.ezee.modules;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsanex.R;
import com.pelsanex.ezee.io.JSONTask;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.models.CartItem;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.Utility;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be hosted by a HomeActivity, since onCreate casts the context and onCreateView writes to
 * its search bar, frame and badge views.
 */
public class SearchDetails extends Fragment {
    HomeActivity parent;
    View view;
    Button addBtn;
    TextView descriptionDetails;
    JSONObject jsonobject;
    public JSONArray jsonarray;
    NumberPicker np;
    ExpandableListView expListView;
    ImageView img;
    ImageView express;
    TextView txtProdName, txtMrpValue,
            txtPriceValue, txtMarValue, txtProdWeight;
    TextView txtMrpLabel, txtPriceLabel;
    Button product_out_of_stock_text_color;
    /**
     * Parsed from the "ProductJson" argument; it stays null if parsing fails, and each later read
     * of it sits inside its own try.
     */
    JSONObject productJSON = null;
    String imgUrl = null;
    String ProdMar;
    /**
     * Quantity last parsed from the quantity field by its TextWatcher; the add button uses it as
     * the amount added, and text that does not parse leaves it at its previous value.
     */
    int counter = 0;
    String productDescr = "";
    String productIngredients = "";
    String productNutritionalInfo = "";

    /**
     * ProdId comes from the "entity_id" argument and is compared as text with cart product ids;
     * actualQty holds the "qty" text captured on the fresh load.
     */
    String ProdId = "", actualQty = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host is not a HomeActivity.
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.searchdetails, null);
        Utility.toolbar(parent, this);
        Utility.hideCircularMenu(parent, view);
        parent.searchBar.setVisibility(View.VISIBLE);
        parent.search_voice_btn.setVisibility(View.VISIBLE);
        parent.searchBar.setText("");
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        descriptionDetails = view.findViewById(R.id.productDesc);
        expListView = view.findViewById(R.id.expandableListView);
        addBtn = view.findViewById(R.id.btnAdd);
        np = view.findViewById(R.id.numberPicker1);
        img = view.findViewById(R.id.imgSnacks);
        express = view.findViewById(R.id.expressdelivery);
        product_out_of_stock_text_color = view.findViewById(R.id.product_out_of_stock_text_color);
        try {
            // getCurrentFocus can be null when nothing has focus; the resulting exception is
            // caught and the keyboard is left as it is.
            InputMethodManager input = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
            input.hideSoftInputFromWindow(parent.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        txtMrpLabel = view.findViewById(R.id.textView2);
        txtPriceLabel = view.findViewById(R.id.textView3);
        txtProdName = view.findViewById(R.id.txtProductName);
        txtProdWeight = view.findViewById(R.id.txtProductWeight);
        txtMrpValue = view.findViewById(R.id.TextView5);
        txtPriceValue = view.findViewById(R.id.TextView6);
        txtMarValue = view.findViewById(R.id.TextView7);
        final RelativeLayout layout = view.findViewById(R.id.flLeftMenu);
        final TextView textView = view.findViewById(R.id.notify_text);

        final Bundle bundle = getArguments();
        // Reads the arguments; a missing or non-numeric "mrp" or "price" makes parseDouble throw
        // outside any try, so the view is not created.
        ProdId = bundle.getString("entity_id");
        String ProdName = bundle.getString("name");
        final String ProdMrp = Utility.DecimalFormat(Double.parseDouble(bundle.getString("mrp")));
        final String ProdPrice = Utility.DecimalFormat(Double.parseDouble(bundle.getString("price")));
        final String ProdImg = bundle.getString("url");
        imgUrl = ProdImg;

        // If getMargin throws, ProdMar stays null, the label shows "null%", and the add path's
        // split of ProdMar throws into its inner catch, so nothing is added.
        try {
            ProdMar = Utility.getMargin(ProdMrp, ProdPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtProdName.setText(ProdName);
        txtMrpValue.setText(ProdMrp);
        txtPriceValue.setText(ProdPrice);
        txtMarValue.setText(ProdMar + "%");

        try {
            this.productJSON = new JSONObject(bundle.getString("ProductJson"));

            // Runs before the stock checks below so that "qty" already excludes units in the cart,
            // e.g. actual 8 with 3 in the cart leaves 5.
            checkCartItemQty(true, 0);

            this.productDescr = productJSON.getString("description");
            descriptionDetails.setText(this.productDescr);
            if (this.productIngredients.equals("Null")) productIngredients = "Need text content.";
            if (this.productNutritionalInfo.equals("Null"))
                productNutritionalInfo = "Need text content.";

        } catch (Exception e) {
            e.printStackTrace();
        }

        // getInt returns 0 when "quantity_i" is absent, so the picker then starts at 0; its upper
        // bound is 100 with no wrap-around.
        int qtyId = getArguments().getInt("quantity_i");
        setNumberPickerDividerColour(np);
        np.setMinValue(qtyId);
        np.setMaxValue(100);
        np.setWrapSelectorWheel(false);
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }
        });


        final Button button = view.findViewById(R.id.btnAdd);
        final Button btn_increase = view.findViewById(R.id.increase);
        final Button btn_decrease = view.findViewById(R.id.decrease);
        final EditText txt_integer_number1 = view.findViewById(R.id.integer_number1);

        txt_integer_number1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable mEdit) {
                // Runs after every edit, including the setText calls made by the plus, minus and
                // add handlers, so counter follows the field.
                try {
                    String text = mEdit.toString();
                    counter = Integer.parseInt(text);
                } catch (NumberFormatException numberEx) {
                    System.out.print(numberEx);
                }

            }
        });
        btn_increase.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Adds one to the field's value, e.g. "4" becomes "5"; empty or non-numeric
                    // text is caught and replaced by "1".
                    int counter = Integer.parseInt(txt_integer_number1.getText().toString());
                    counter++;
                    txt_integer_number1.setText("" + counter);

                } catch (Exception e) {
                    int counter = 1;
                    txt_integer_number1.setText("" + counter);
                    Log.e("Error : ", e.toString());
                }
            }
        });
        btn_decrease.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    // Negative values reset to 0, positive ones drop by one and 0 stays 0, so a
                    // valid number never goes below 0; non-numeric text becomes "0".
                    if (Integer.parseInt(txt_integer_number1.getText().toString()) < 0) {
                        txt_integer_number1.setText("0");
                    } else if (Integer.parseInt(txt_integer_number1.getText().toString()) > 0) {
                        int counter = Integer.parseInt(txt_integer_number1.getText().toString());
                        counter--;
                        txt_integer_number1.setText("" + counter);
                    }
                } catch (Exception e) {
                    txt_integer_number1.setText("0");
                    Log.e("Error : ", e.toString());
                }
            }
        });

        try {
            // JSONObject.NULL prints as "null", so a JSON null offer hides the label just as an
            // empty string does; a missing key throws and leaves the layout's default visibility.
            if (productJSON.get("offer_type").toString().length() > 0 && !productJSON.get("offer_type").toString().equals("null")){
                textView.setVisibility(View.VISIBLE);
                textView.setText(productJSON.get("offer_type").toString());
            }else{
                textView.setVisibility(View.GONE);
                textView.setText("");
            }
        } catch (Exception e) {
            Log.d("Tag", "Error***" + e);
            e.printStackTrace();
        }

        try {
            // Only the text "1" shows the express-delivery icon.
            if (productJSON.get("expressdelivery").toString().equals("1")) {
                express.setVisibility(View.VISIBLE);
            } else {
                express.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("Tag", "Error***" + e);
            e.printStackTrace();
        }

        try {
            // Uses "qty" after checkCartItemQty has adjusted it, so a product whose cart amount
            // equals its stock, e.g. actual 5 with 5 in the cart, shows the out-of-stock label.
            double ProdQty = Double.parseDouble(productJSON.get("qty").toString());
            if (productJSON.get("is_in_stock").toString().equals("0") || ProdQty <= 0) {

                product_out_of_stock_text_color.setVisibility(View.VISIBLE);

            } else {
                product_out_of_stock_text_color.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("Tag", "Error***" + e);
            e.printStackTrace();
        }
        // Same object as productJSON, captured for the cart item's productJSON reference.
        final JSONObject finalProductJSON = productJSON;
        addBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    JSONObject currentProductDetails = productJSON;
                    // This "qty" is net of the cart, so with 6 left and 7 selected the stock toast
                    // appears; any qty below 1 blocks adding entirely.
                    double ProdQty = Double.parseDouble(currentProductDetails.getString("qty"));
                    double selectedQty = Double.parseDouble(txt_integer_number1.getText().toString());

                    if (((ProdQty < 1) || (selectedQty > ProdQty))) {
                        Toast.makeText(getActivity(), "Stock not available", Toast.LENGTH_LONG).show();
                    } else {
                        // counter and the parsed text normally agree; counter 0 means the field
                        // holds 0, and nothing is added.
                        if (counter == 0) {

                            Toast.makeText(getActivity(), "Please select atleast 1 Item", Toast.LENGTH_LONG).show();
                        } else {
                            // Expects each formatted price to contain "₹ " followed by the number,
                            // which index 1 reads, and ProdMar to be an integer before "%"; any
                            // other form throws into the inner catch and the item is not added.
                            String[] ezeePrice = ProdPrice.split("₹ ");
                            String[] margin = ProdMar.split("%");
                            String[] price = ProdMrp.split("₹ ");

                            CartItem item = new CartItem();
                            try {
                                item.productId = Integer.parseInt(ProdId);
                                item.ezeePrice = Double.parseDouble(ezeePrice[1]);
                                item.qty = counter;
                                item.margin = Integer.parseInt(margin[0]);
                                item.price = Double.parseDouble(price[1]);
                                // Line totals come from the unit prices, e.g. qty 3 at price 40.0
                                // and MRP 50.0 give total 120.0 and totalMRP 150.0.
                                item.total = item.qty * item.ezeePrice;
                                item.totalMRP = item.qty * item.price;
                                item.productJSON = finalProductJSON;
                                // Once the item is built: when the product is already in the
                                // cart, checkCartItemQty recomputes "qty" including this amount.
                                // Otherwise "qty" becomes actualQty minus this amount, for
                                // example 10 − 3 = 7.
                                if (!checkCartItemQty(false, selectedQty))
                                    productJSON.put("qty", "" + (Double.parseDouble(productJSON.getString("actualQty")) - selectedQty));

                                ProductGridView productList = new ProductGridView();
                                Bundle bundle = new Bundle();
                                bundle.putString("TotalMrpProductDetails", String.valueOf(item.totalMRP));
                                productList.setArguments(bundle);

                                // The merge runs after checkCartItemQty, which therefore saw the
                                // old cart amount: actual 10, 4 in the cart and 3 added leave
                                // "qty" at 3. A matching entry then gets qty 4 + 3 = 7, with both
                                // totals recomputed from this item's unit prices.
                                boolean isItemDuplicate = false;
                                if (((EzeeApp) getActivity().getApplication()).arrCart.size() > 0) {
                                    for (int i = 0; i < ((EzeeApp) getActivity().getApplication()).arrCart.size(); i++) {
                                        if (((EzeeApp) getActivity().getApplication()).arrCart.get(i).productId == item.productId) {
                                            //has item already, update its value
                                            ((EzeeApp) getActivity().getApplication()).arrCart.get(i).qty = ((EzeeApp) getActivity().getApplication()).arrCart.get(i).qty + item.qty;
                                            ((EzeeApp) getActivity().getApplication()).arrCart.get(i).total = (((EzeeApp) getActivity().getApplication()).arrCart.get(i).qty) * item.ezeePrice;
                                            ((EzeeApp) getActivity().getApplication()).arrCart.get(i).totalMRP = (((EzeeApp) getActivity().getApplication()).arrCart.get(i).qty) * item.price;
                                            isItemDuplicate = true;
                                        }
                                    }
                                }

                                // Only a product id not yet in the cart adds a new entry.
                                if (!isItemDuplicate)
                                    ((EzeeApp) getActivity().getApplication()).arrCart.add(item);


                                Double dCartTotal = Double.valueOf(Utility.getCartTotal(((EzeeApp) getActivity().getApplication()).arrCart) + "");

                                // Rounds half up to three decimals, e.g. 123.45678 becomes
                                // 123.457.
                                BigDecimal bigDecimal = new BigDecimal(dCartTotal);
                                bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
                                dCartTotal = bigDecimal.doubleValue();
                                // The badge counts cart entries, not units: two products of 5
                                // units each show 2.
                                parent.notify_text.setText(""+((EzeeApp) getActivity().getApplication()).arrCart.size());
                                if (((EzeeApp) parent.getApplication()).arrCart.size() > 0) parent.llNotifications.setVisibility(View.VISIBLE);
                                else parent.llNotifications.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), "" + getResources().getString(R.string.toastProductAdded), Toast.LENGTH_LONG).show();

                                // Sends only this addition's quantity (counter) with the product
                                // and customer ids, not the merged cart quantity.
                                if (((EzeeApp) getActivity().getApplication()).session.isLoggedin() && !((EzeeApp) parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {
                                    //AddTocartItems to server
                                    JSONObject requestObj = new JSONObject();
                                    requestObj.put("product_id", ProdId);
                                    requestObj.put("quantity", "" + counter);
                                    requestObj.put("customer_id", ((EzeeApp) getActivity().getApplication()).session.getUserid());

                                    // Sent in the background; the local cart above does not wait for the reply.
                                    new JSONTask(Config.addToCartItems, requestObj, getContext()).postDataInBackground();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after the counter-0 toast and after any add attempt; resetting
                        // the field also resets counter to 0 through the TextWatcher.
                        txt_integer_number1.setText("0");
                    }

                } catch (Exception e) {
                    // Catches parse failures of "qty" or of the quantity text, which happen before
                    // any cart change, so nothing is added.
                    Log.d("Tag", "Error***" + e);
                }

            }
        });
        // Shows the default drawable while loading and on failure, scaled to fit inside the image
        // view.
        Picasso.with(getContext())
                .load(ProdImg)
                .placeholder(R.drawable.defaults)
                .fit()
                .centerInside()
                .error(R.drawable.defaults)
                .into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Image_Slider for this product in flContent, passing the id as "ProdId".
                Image_Slider slider = new Image_Slider();
                Bundle args = new Bundle();
                args.putString("ProdId", ProdId);
                slider.setArguments(args);
                Utility.replaceFragment(slider, R.id.flContent, parent.fragmentManager, true);
            }
        });

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        // Places the group indicator near the right edge: on a 1080-pixel-wide screen at density 3
        // it spans pixels 930 to 1050.
        expListView.setIndicatorBounds(width - getPixelsFromDips(50), width - getPixelsFromDips(10));
        expListView.setSelected(true);

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning true marks child clicks as handled.
                return true;
            }
        });

        return view;
    }

    /**
     * Converts density-independent pixels to pixels, adding 0.5 so the cast rounds to nearest: 7
     * dp at density 1.5 gives 10.5 + 0.5 = 11.
     */
    public int getPixelsFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }

    /**
     * Sets NumberPicker's private "mSelectionDivider" field by reflection to the arrows colour; if
     * the field does not exist or cannot be set, the exception is swallowed and the default
     * divider stays. The same assignment repeats once per child view.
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
     * Builds one group, titled by the productDescription string, whose one child is the
     * description text as it stands when the adapter is constructed; productDescr values set
     * afterwards do not reach the children array.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {
        // children[i] contains the children (String[]) for groups[i].
        private String[] groups = {getResources().getString(R.string.productDescription)};

        private String[][] children = {
                {productDescr}
        };

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return children[groupPosition][childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions, which hasStableIds may declare stable because the arrays are
            // never changed after construction.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return children[groupPosition].length;
        }

        /**
         * Height and padding are raw pixels: 64 tall, with text starting 36 pixels from the left.
         */
        public TextView getGenericView() {
            // Layout parameters for the ExpandableListView
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, 64);

            TextView textView = new TextView(getActivity().getApplicationContext());
            textView.setLayoutParams(lp);

            // Center the text vertically
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Set the text starting position
            textView.setCompoundDrawablePadding(20);
            textView.setPadding(36, 0, 0, 0);
            textView.setTextSize(15);
            return textView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // Replaces the 64-pixel height with wrap-content so that a long description gets its
            // full height, and indents children to 75 pixels.
            TextView textView = getGenericView();
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(lp);
            textView.setText(getChild(groupPosition, childPosition).toString());
            //child text color
            textView.setTextColor(Color.rgb(153, 153, 153));
            textView.setPadding(75, 0, 0, 0);
            textView.setTextSize(15);
            return textView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return groups.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            TextView textView = getGenericView();
            textView.setText(getGroup(groupPosition).toString());
            // group color
            textView.setTextColor(Color.rgb(255, 64, 68));
            return textView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    /**
     * Reduces "qty" by what the cart already holds for this product plus itemQty, and returns true
     * if the product is in the cart. A true freshLoad first snapshots "qty" as "actualQty", so a call
     * with true must come before any call with false. Without the snapshot, getString("actualQty")
     * throws and the method returns false. Cart ids are matched as decimal text against ProdId.
     * For example, actual 10, cart 4 and itemQty 0 give 6.
     */
    public boolean checkCartItemQty(boolean freshLoad, double itemQty) {
        boolean inCart = false;
        double stockQty;
        double cartQty;

        try {
            if (freshLoad) {
                // Stored as text; later reads parse it with Double.parseDouble.
                actualQty = productJSON.getString("qty");
                productJSON.put("actualQty", "" + actualQty);
            }

            for (int i = 0; i < ((EzeeApp) parent.getApplication()).arrCart.size(); i++) {
                // productId is an int, so "" + productId gives text such as "42", which must equal
                // ProdId exactly; "042" would not match.
                if (("" + ((EzeeApp) parent.getApplication()).arrCart.get(i).productId).equals(this.ProdId)) {
                    stockQty = Double.parseDouble(productJSON.getString("actualQty"));
                    cartQty = ((EzeeApp) parent.getApplication()).arrCart.get(i).qty;
                    // For example, actual 10, 4 in the cart and itemQty 3 give "qty" 3; the cart
                    // entry's own productJSON gets the same value as a number rather than as text.
                    productJSON.put("qty", "" + (stockQty - (itemQty + cartQty)));
                    inCart = true;
                    ((EzeeApp) parent.getApplication()).arrCart.get(i).productJSON.put("qty", stockQty - (itemQty + cartQty));
                }
            }
        } catch (Exception e) {
            // Any failure stops the loop, and inCart keeps the value it had reached.
            Log.e("Exception :: ", e.getMessage());
        }
        return inCart;
    }
}
