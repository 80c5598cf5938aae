/*
 * Shows one product's details in a dialog and adds a chosen quantity of it to the app-wide cart.
 * onCreateView reads the name, price strings, flags and product JSON from the fragment arguments
 * and fills the views. It also wires plus and minus buttons that edit a quantity field, whose last
 * parsed value is kept in counter. The add button checks that quantity against the JSON's "qty",
 * builds a CartItem from the price strings, merges it into EzeeApp.arrCart or appends it,
 * refreshes the host HomeActivity's total and count, posts the addition for logged-in
 * non-"bda_login" users, and dismisses the dialog. checkCartItemQty keeps the JSON's "qty" at
 * stock minus what the cart holds; it needs parent from onCreate and productJSON already parsed.
 */
package com.pelsanex.ezee.modules;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails extends DialogFragment {
    View view;
    ExpandableListView expListView;

    Button addBtn;
    NumberPicker np;
    TextView txtMrpValue, txtPriceValue, txtMarValue;
    TextView txtProdName, txtProdWeight;
    TextView descriptionDetails;
    ImageView img;
    ImageView express;
    Button product_out_of_stock_text_color;
    //Adapter for ExpandableListView
    ExpandableListAdapter mAdapter;

    //The "MRP: " and "Price: " labels
    TextView txtMrpLabel, txtPriceLabel;

    /**
     * Parsed from the "ProductJson" argument in onCreateView. Its "qty" is rewritten to the
     * quantity still available, and the same object becomes the productJSON of a cart line created
     * here.
     */
    JSONObject productJSON = null;

    String imgUrl = null;

    int newNumber;
    /**
     * Last integer parsed from the quantity field by its TextWatcher; the add button uses it as
     * the quantity to add and the amount to post.
     */
    int counter = 0;

    //Initializing Empty string for getting product specifications details
    String productDescr = "";
    String productIngredients = "";
    String productNutritionalInfo = "";
    String ProdId = "";

    /**
     * Stock count as text, taken from the "actualQty" argument. checkCartItemQty subtracts cart
     * quantities from it, and with freshLoad true replaces it with the JSON's "qty".
     */
    String actualQty = "";
    String offer = "";
    String expressdelivery = "";
    String is_in_stock = "";

    HomeActivity parent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a HomeActivity or this cast throws ClassCastException; the cart lookups
        // and header updates below all go through parent.
        parent = (HomeActivity) getContext();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.product_details, null);

        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.DialogStyle);

        // Window.requestFeature only takes effect before the window's content is set. getDialog()
        // is non-null here only when the fragment is shown as a dialog, since DialogFragment
        // builds the dialog before calling onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.product_desc_border);

        //Initializing expandable listview
        expListView = view.findViewById(R.id.expandableListView);
        addBtn = view.findViewById(R.id.btnAdd);
        np = view.findViewById(R.id.numberPicker1);
        img = view.findViewById(R.id.imgSnacks);
        express = view.findViewById(R.id.expressdelivery);
        product_out_of_stock_text_color = view.findViewById(R.id.product_out_of_stock_text_color);
        descriptionDetails = view.findViewById(R.id.productDesc);
        txtMrpLabel = view.findViewById(R.id.textView2);
        txtPriceLabel = view.findViewById(R.id.textView3);
        txtProdName = view.findViewById(R.id.txtProductName);
        txtProdWeight = view.findViewById(R.id.txtProductWeight);
        txtMrpValue = view.findViewById(R.id.TextView5);
        txtPriceValue = view.findViewById(R.id.TextView6);
        txtMarValue = view.findViewById(R.id.TextView7);

        //Get values from products screen fragment
        Bundle bundle = getArguments();

        // Bundle.getString returns null for a missing key, so each of these may be null.
        // ProdPrice, ProdMar and ProdMrp must hold the formatted strings the add button splits
        // apart.
        final String ProdName = bundle.getString("name");
        final String ProdWeight = bundle.getString("weight");
        final String ProdMrp = bundle.getString("mrp");
        final String ProdPrice = bundle.getString("price");
        final String ProdMar = bundle.getString("mar");
        actualQty = bundle.getString("actualQty");
        String ProdImg = bundle.getString("img");
        // getString does not throw on a missing key, so an absent "offer" leaves offer null rather
        // than reaching this catch. The offer block below then fails inside its own try and only
        // logs.
        try {
            offer = bundle.getString("offer");
        }
        catch(Exception e){
            e.printStackTrace();
        }
        try{
            expressdelivery = bundle.getString("expressdelivery");
        }
        catch(Exception e){
            e.printStackTrace();
        }
        try{
            is_in_stock = bundle.getString("is_in_stock");
        }
        catch(Exception e){
            e.printStackTrace();
        }
        imgUrl = ProdImg;
        // ProdId stays as text: checkCartItemQty compares it with each cart line's productId
        // turned into a string, and the add button parses it to an int.
        ProdId = bundle.getString("id");

        try {
            productJSON = new JSONObject(bundle.getString("ProductJson"));
            // Sets "qty" to the stock passed as "actualQty" less what the cart already holds for
            // this product, so the stock checks below see what is still available.
            checkCartItemQty(false, 0.00d);
            // A JSON without "description" throws here, leaving productDescr empty and the
            // description view unset.
            productDescr = productJSON.getString("description");
            descriptionDetails.setText(productDescr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Bundle.getInt returns 0 when "quantity_i" is absent, so the picker then starts at 0.
        int qtyId = getArguments().getInt("quantity_i");

        setNumberPickerDividerColour(np);

        // np's value is never read by the add button; the quantity added comes from the
        // integer_number1 field.
        np.setMinValue(qtyId);

        //Set maximum value of NumberPicker as 100
        np.setMaxValue(100);

        //Disable wrapping at start
        np.setWrapSelectorWheel(false);

        //Set the change listener for NumberPicker
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
            }
        });

        Button button = view.findViewById(R.id.btnAdd);
        Button btn_increase = view.findViewById(R.id.increase);
        Button btn_decrease = view.findViewById(R.id.decrease);
        RelativeLayout layout = view.findViewById(R.id.flLeftMenu);
        final TextView textView = view.findViewById(R.id.notify_text);

        final EditText txt_integer_number1 = view.findViewById(R.id.integer_number1);
        // Text that does not parse, including an empty field, leaves counter at its previous
        // value. For example, clearing the field after typing 5 keeps counter at 5, while the add
        // button's parse of the empty text throws and only logs.
        txt_integer_number1.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable mEdit) {
                try {
                    String newStr = mEdit.toString();
                    counter = Integer.parseInt(newStr);
                } catch (NumberFormatException e) {
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        btn_increase.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The local counter shadows the field; setText fires afterTextChanged, which
                    // is what updates the field. Text that does not parse is replaced by 1.
                    int counter = Integer.parseInt(txt_integer_number1.getText().toString());
                    counter = counter + 1;
                    txt_integer_number1.setText(counter + "");
                } catch (Exception e) {
                    int counter = 1;
                    txt_integer_number1.setText(counter + "");
                    Log.e("Error : ", e.toString());
                }
            }
        });

        btn_decrease.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Negative text becomes "0", positive text drops by one, and "0" stays, so
                    // "-2" gives "0" and "3" gives "2". Text that does not parse also becomes "0".
                    // The second check rereads the field, so a value just reset to "0" is not
                    // decremented again.
                    if (Integer.parseInt(txt_integer_number1.getText().toString()) < 0) {
                        txt_integer_number1.setText("0");
                    }
                    if (Integer.parseInt(txt_integer_number1.getText().toString()) > 0) {
                        int counter = Integer.parseInt(txt_integer_number1.getText().toString());
                        counter = counter - 1;
                        txt_integer_number1.setText(counter + "");
                    }
                } catch (Exception e) {
                    txt_integer_number1.setText("0");
                    Log.e("Error : ", e.toString());
                }
            }
        });

        txtProdName.setText(ProdName);
        txtProdWeight.setText(ProdWeight);
        txtMrpValue.setText(ProdMrp);
        txtPriceValue.setText(ProdPrice);
        txtMarValue.setText(ProdMar);

        try {
            // The literal text "null" counts as no offer and hides the notice.
            if (offer.length() > 0 && !offer.equals("null")) {

                textView.setVisibility(View.VISIBLE);
                textView.setText(offer);
            } else {
                textView.setVisibility(View.GONE);
                textView.setText("");
            }
        } catch (Exception e) {
            Log.d("Tag", "Error***" + e);
        }

        try{
            // Only the exact text "1" shows the express badge; a null value throws, and the catch
            // hides the badge as well.
            if(expressdelivery.equals("1")){
                express.setVisibility(View.VISIBLE);
            }
            else{
                express.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            Log.d("Tag", "Error***" + e);
            express.setVisibility(View.GONE);
        }

        try{
            // Reads "qty" after checkCartItemQty has taken off the cart's quantity, so the
            // out-of-stock label also appears when the cart already holds all the stock: 3 in
            // stock with 3 in the cart gives 0.0. A null is_in_stock or productJSON lands in the
            // catch, which hides the label.
            Double inStockQty = Double.parseDouble(productJSON.get("qty").toString());
            if (is_in_stock.equals("0") || inStockQty <= 0) {
                product_out_of_stock_text_color.setVisibility(View.VISIBLE);
            }else{
                product_out_of_stock_text_color.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            Log.d("Tag", "Error***" + e);
            product_out_of_stock_text_color.setVisibility(View.GONE);
        }

        // Same object as productJSON. It is stored on a new cart item, so later checkCartItemQty
        // calls write that line's remaining quantity into it.
        final JSONObject finalProductJSON = productJSON;
        addBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    JSONObject currentProductDetails = productJSON;
                    // "qty" holds what is left after the cart; getString returns it as text even
                    // after checkCartItemQty stored it as a number.
                    double inStockQty = Double.parseDouble(currentProductDetails.getString("qty"));
                    double selectedQty = Double.parseDouble(txt_integer_number1.getText().toString());

                    // Rejects when less than one unit is left or the typed quantity exceeds it,
                    // e.g. "qty" 2.0 with 3 typed. Text that does not parse throws into the outer
                    // catch, which only logs.
                    if(inStockQty<1 || selectedQty>inStockQty){
                        Toast toast = Toast.makeText(ProductDetails.this.getActivity(), "Stock not available", Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }

                    // counter, not selectedQty, decides the quantity; the two match whenever the
                    // field holds a plain integer. After a "0" entry both are 0 and the add stops
                    // with this toast.
                    if (counter == 0) {
                        Toast toast = Toast.makeText(getActivity(), "Please select atleast 1 Item", Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        CartItem item = new CartItem();
                        // Each price string must carry the split prefix so that index 1 is the
                        // number, e.g. the prefix followed by "45.50" gives an empty string and
                        // "45.50". Without the prefix the array has one element, and index 1
                        // throws into the catch below, so nothing is added.
                        String ezeePrice[] = ProdPrice.split("\u20b9 ");
                        // The margin must be an integer followed by "%": "12%" gives 12. A decimal
                        // margin fails Integer.parseInt and the item is not added.
                        String margin[] = ProdMar.split("%");
                        String price[] = ProdMrp.split("\u20b9 ");
                        try {

                            item.productId = Integer.parseInt(ProdId);


                            item.ezeePrice = Double.parseDouble(ezeePrice[1]);
                            item.qty = counter;
                            item.margin = Integer.parseInt(margin[0]);
                            item.price = Double.parseDouble(price[1]);
                            // Example: qty 2 at ezeePrice 45.5 gives total 91.0; totalMRP uses the
                            // MRP the same way.
                            item.total = item.qty * item.ezeePrice;
                            item.totalMRP = item.qty * item.price;
                            item.productJSON = finalProductJSON;
                            // Once the item is built: returns false when the product is not in
                            // the cart, so "qty" is set here to actualQty minus the selection.
                            // When it is in the cart, the call itself sets qty to actualQty minus
                            // (selection + cart qty). Example: 10 in stock, 3 in cart, adding 2
                            // leaves qty 5.
                            if (!checkCartItemQty(false, selectedQty)) {
                                // Reads "actualQty" from the JSON, not the field. That key is
                                // written by checkCartItemQty only when freshLoad is true, so
                                // otherwise it must arrive with the "ProductJson" argument. If it
                                // is missing, the exception here stops the add before the cart
                                // changes.
                                Double actualQty = Double.parseDouble(productJSON.getString("actualQty"));
                                Double remainingQty = actualQty - selectedQty;
                                productJSON.put("qty", remainingQty + "");
                            }
                            ProductGridView productList = new ProductGridView();
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("TotalMrpProductDetails", String.valueOf(item.totalMRP));
                            productList.setArguments(bundle1);


                            // Every line with the same productId gets this quantity added and its
                            // totals recomputed at the new item's prices; the loop does not stop
                            // at the first match. Example: a line of 3 at 45.5 plus 2 more becomes
                            // 5, with total 227.5.
                            boolean isItemDuplicate = false;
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

                            // if not duplicate
                            if (!isItemDuplicate) {
                                ((EzeeApp) getActivity().getApplication()).arrCart.add(item);
                            }
                            //Total Amount
                            Double total = Double.valueOf(Utility.getCartTotal(((EzeeApp) getActivity().getApplication()).arrCart) + "");
                            // Rounds half up to three decimals before the host shows it, e.g.
                            // 12.34567 becomes 12.346.
                            Double truncatedDouble = new BigDecimal(total).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                            parent.txtAmount.setText("\u20b9 "+truncatedDouble);
                            // The badge shows the number of cart lines, not units, so adding more
                            // of a product already in the cart leaves it unchanged.
                            parent.notify_text.setText("" + ((EzeeApp) getActivity().getApplication()).arrCart.size());

                            // After an add the cart holds at least one line, so this branch shows
                            // the badge.
                            if (((EzeeApp) parent.getApplication()).arrCart.size() > 0) {
                                parent.llNotifications.setVisibility(View.VISIBLE);

                            } else {
                                parent.llNotifications.setVisibility(View.GONE);
                            }

                            Toast toast1 = Toast.makeText(getActivity(), ""+getResources().getString(R.string.toastProductAdded), Toast.LENGTH_LONG);
                            toast1.show();

                            // Guests and "bda_login" sessions are not posted here; their addition
                            // is recorded only in arrCart.
                            if (((EzeeApp) getActivity().getApplication()).session.isLoggedin() && !((EzeeApp) parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {
                                JSONObject requestObj = new JSONObject();
                                requestObj.put("product_id", ProdId);
                                // Posts the quantity just added (counter), not the merged line
                                // total.
                                requestObj.put("quantity", "" + counter);
                                requestObj.put("customer_id", ((EzeeApp) getActivity().getApplication()).session.getUserid());
                                // Sent in the background, so the dialog closes below whatever the reply.
                                new JSONTask(Config.addToCartItems, requestObj, getContext()).postDataInBackground();
                            }

                            // Any exception above skips this and leaves the dialog open, while
                            // cart changes already made remain.
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                catch(Exception e){
                    Log.d("Tag", "Error***" + e);
                }
            }
        });

        // fit() waits until img is laid out and scales the image to its bounds; the defaults
        // drawable shows while loading and when loading fails.
        Picasso.with(getContext())
                .load(ProdImg)
                .placeholder(R.drawable.defaults)
                .fit()
                .centerInside()
                .error(R.drawable.defaults)
                .into(img);
        // Passes the image URL under the key "ProdId", which Product_Image_Zoom reads back as its
        // image address. It then closes the dialog and swaps that screen into flContent.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Product_Image_Zoom zoom = new Product_Image_Zoom();
                Bundle args = new Bundle();
                args.putString("ProdId", imgUrl);
                zoom.setArguments(args);
                dismiss();
                Utility.replaceFragment(zoom, R.id.flContent, parent.fragmentManager, true);
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().
                getDefaultDisplay().
                getMetrics(displayMetrics);

        // Full display width in pixels, used to place the group indicator from the right edge.
        // Example: 1080 px at density 2 gives bounds 980 to 1060.
        int displayWidth = displayMetrics.widthPixels;
        // The indicator spans from 50 dp to 10 dp before the right edge.
        expListView.setIndicatorBounds(displayWidth - getPixelsFromDips(50), displayWidth - getPixelsFromDips(10));
        expListView.setSelected(true);

        //Setting child onClick
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {


                // Returning true marks the child click as handled, so the list takes no further
                // action.
                return true;
            }
        });

        return view;

    }

    //Converts dp to pixels
    public int getPixelsFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;

        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }


    /**
     * Serves one group, titled by the productDescription string, with one child holding
     * productDescr. As an inner class it needs an attached ProductDetails. Its arrays are filled
     * when the adapter is built, so it must be created after onCreateView has read the
     * description, or the child shows an empty string.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {
        //Creating two String array for our ExpandableListView

        private String[] groups = {
                getResources().getString(R.string.productDescription)
        };


        /**
         * Row g lists the child strings of group g, so it needs as many rows as groups has
         * entries.
         */
        private String[][] children = {
                {productDescr},
        };


        //Function to get Child from groupPosition
        public Object getChild(int groupPosition, int childPosition) {
            // Positions outside the arrays throw ArrayIndexOutOfBoundsException.
            return children[groupPosition][childPosition];

        }

        //Function to childId which is childPosition
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions. hasStableIds can return true because both arrays are fixed once
            // built.
            return childPosition;
        }


        //Get number of childrens in child
        public int getChildrenCount(int groupPosition) {
            return children[groupPosition].length;
        }

        /**
         * Builds a fresh row on each call, so convertView is never reused. The row has a fixed
         * 64-pixel height (layout params are in pixels), 36 px left padding and 15 sp text.
         */
        public TextView getGenericView() {
            // Layout parameters for the ExpandableListView
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 64);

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


        //To display child in proper layout
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            // Children replace the fixed height with wrap_content, so a long description shows in
            // full, and indent to 75 px, past the groups' 36.
            TextView textView = getGenericView();

            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            textView.setLayoutParams(lp);
            textView.setText(getChild(groupPosition, childPosition).toString());
            textView.setTextColor(Color.rgb(153, 153, 153));

            textView.setPadding(75, 0, 0, 0);

            textView.setTextSize(15);
            return textView;
        }

        //Get group associated with the groupPosition
        @Override
        public Object getGroup(int groupPosition) {
            return groups[groupPosition];
        }

        //Get number of groups
        @Override
        public int getGroupCount() {
            return groups.length;
        }


        //Get group Id which is Group Position
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        //Get Group View
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            // Group rows keep getGenericView's 64-pixel height.
            TextView textView = getGenericView();
            textView.setText(getGroup(groupPosition).toString());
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
     * Uses reflection to replace the picker's private "mSelectionDivider" drawable with the arrows
     * colour. Each pass repeats the same work, so the result equals one pass, and a picker with no
     * children is left unchanged. getDeclaredField looks only at the runtime class, so a
     * NumberPicker subclass throws NoSuchFieldException, which is ignored along with the other
     * reflection failures.
     */
    private void setNumberPickerDividerColour(NumberPicker number_picker) {
        final int count = number_picker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                Field dividerField = number_picker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colourDrawable = new ColorDrawable(getContext().getResources().getColor(R.color.arrows));
                dividerField.set(number_picker, colourDrawable);
                number_picker.invalidate();
            } catch (NoSuchFieldException e) {

            } catch (IllegalAccessException e) {

            } catch (IllegalArgumentException e) {

            }
        }
    }

    /**
     * When freshLoad is true, first copies "qty" into "actualQty". Every cart line whose productId, as
     * text, equals ProdId then gets qty set to actualQty − (itemQty + line qty). That value is
     * stored as text in productJSON and as a double in the line's JSON. For example, with 10 in
     * stock, 3 in the cart and itemQty 0, qty becomes "7.0". Returns true if any line matched. On
     * an exception it logs and returns the result found so far.
     */
    public boolean checkCartItemQty(boolean freshLoad, double itemQty) {
        boolean inCart = false;
        try {

            if (freshLoad) {
                actualQty = productJSON.getString("qty");
                productJSON.put("actualQty", actualQty + "");
            }

            // The loop does not stop at a match. If several lines share this product, the last one
            // decides productJSON's "qty", while each line's own JSON gets its own value.
            for (int i = 0; i < ((EzeeApp) parent.getApplication()).arrCart.size(); i++) {
                if ((((EzeeApp) parent.getApplication()).arrCart.get(i).productId + "").equals(ProdId)) {
                    // A null or non-numeric actualQty throws here; the catch logs and the method
                    // returns whatever inCart already is.
                    Double stockQty = Double.parseDouble(actualQty);
                    double qty = ((EzeeApp) parent.getApplication()).arrCart.get(i).qty;
                    productJSON.put("qty", (stockQty - (itemQty + qty)) + "");

                    inCart = true;
                    ((EzeeApp) parent.getApplication()).arrCart.get(i).productJSON.put("qty", stockQty - (itemQty + qty));
                }
            }
        } catch (Exception e) {
            Log.e("Exception :: ", e.getMessage());
        }
        return inCart;
    }


}
