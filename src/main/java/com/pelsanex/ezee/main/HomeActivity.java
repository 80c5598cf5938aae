/*
 * Hosts the app's main screen: a toolbar with a product search box and a cart badge, a navigation
 * drawer whose list items swap fragments into the flContent container, and a circular floating
 * menu that is built but kept hidden. On creation it shows HomeCategory, builds the drawer rows
 * from Utility.getLeftmenuData according to the session's logged-in flag, and, when stored
 * preferences hold a login type and a username, logs in again in the background. A retailer login
 * runs OauthAsyncTask and then getAccountDetails; a BDA login runs BdaLoginTask. The session and
 * cart held by the application object are the shared state. Each path that changes login state
 * rebuilds leftMenuListItems, notifies listAdapter and calls showImageView, so the drawer and the
 * header follow the session. Drawer positions lead to different screens depending on whether the
 * user is logged in and on the stored login type string.
 */
package com.pelsanex.ezee.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.io.CountryAsync;
import com.pelsanex.ezee.io.JSONTask;
import com.pelsanex.ezee.io.getAddressAsync;
import com.pelsanex.ezee.models.LeftMenu;
import com.pelsanex.ezee.modules.AboutUs;
import com.pelsanex.ezee.modules.Addresses;
import com.pelsanex.ezee.modules.Bda_login;
import com.pelsanex.ezee.modules.Bda_reporter;
import com.pelsanex.ezee.modules.Bdaretailerregistration;
import com.pelsanex.ezee.modules.BillingAddress;
import com.pelsanex.ezee.modules.CartList;
import com.pelsanex.ezee.modules.ContactUs;
import com.pelsanex.ezee.modules.Ex_Press_Delivery;
import com.pelsanex.ezee.modules.EzeePay;
import com.pelsanex.ezee.modules.HomeCategory;
import com.pelsanex.ezee.modules.My_Details;
import com.pelsanex.ezee.modules.My_Orders;
import com.pelsanex.ezee.modules.Offers;
import com.pelsanex.ezee.modules.Retailer_Login;
import com.pelsanex.ezee.modules.Retailer_Registration;
import com.pelsanex.ezee.modules.SearchDetails;
import com.pelsanex.ezee.modules.bda_print_app.Bda_OrderList;
import com.pelsanex.ezee.modules.magazine.Magazine_MainActivity;
import com.pelsanex.ezee.modules.replace.Returnfragment;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {
	
	/**
	 * Assigned only in turnGPSOn and null until that method first runs; drawer position 0 reads it
	 * right after calling turnGPSOn.
	 */
	public static LocationManager locationManager;
	private DrawerLayout mDrawer;
	public Toolbar toolbar;
	private ActionBarDrawerToggle mDrawerToggle;
	public FrameLayout orderframelayout;
	CollapsingToolbarLayout collapsing_container;
	
	public Button btnsubmit;
	// used to store app title
	private String mActivityTitle;
	int flagCircularName=0;
	public FrameLayout mainframe_lay;
	public ImageView ivCart;
	private NavigationView nvDrawer;
	public LinearLayout llNotifications,imageNameLayout;
	public ViewPager pager;
	public ViewPager pagerforprint;
	public FragmentManager fragmentManager;
	public RadioGroup radioGroup,radioGroupSortBy;
	public RadioButton radioButton,radioButton2;
	public ImageView search_voice_btn;
	ArrayList<String> searchSuggestions;
	ArrayAdapter<String> searchAdapter;
	public TextView  notify_text,txtusername,txtHeading;
	public String SESSION_BILLINGADDRESS;
	public JSONObject SESSION_CURRENT_CHILD_CATEGORY;
	public JSONObject SESSION_CURRENT_PRIMARY_CATEGORY;
	public AutoCompleteTextView searchBar;
	String searchString;
	ListView list_menu;
	/**
	 * Last product list returned by the search filter, kept in the same order as searchSuggestions
	 * so a dropdown position indexes straight into it.
	 */
	public JSONArray tempArray;
	/**
	 * Drawer rows read directly by ListAdapter. Login and logout replace the whole list and then
	 * call listAdapter.notifyDataSetChanged so the drawer redraws from the new list.
	 */
	public List<LeftMenu> leftMenuListItems=null;
	public boolean isLoggedin;
	
	
	JSONObject jsonobject;
	/**
	 * addressArray receives the address list fetched by getBillingAddress.
	 */
	public JSONArray addressArray,jsonarray;
	SharedPreferences sharedpreferences;
	private String savedUsername;
	private String savedPassword;
	private String savedLoginType;
	public String bda_name="";
	public String bda_email="";
	public String bda_mobile_no="";
	public String bda_address="";
	public String bda_address_line1="";
	public String parent_bda = "";
	public String bda_pincode="";
	public String bda_state="";
	public String bda_city="";
	public String bda_pan_card_no="";
	public String bda_id_proof_name="";
	public String bda_id_proof_no="";
	public String bda_bank_account_no="";
	public String bda_ifsc_code="";
	public String bank_details="";
	public String password="";
	public String status="";
	public TextView txtAmount;
	/**
	 * Holds the "data" object of the last BDA login response.
	 */
	JSONObject dataobj;
	public com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton actionButton;
	public SubActionButton button1, button2,button3;
	public boolean isDialogShown=false;
	String ProdName,ProdMrp,ProdPrice,Proddes,ProdImg;
	public String SESSION_IMAGECATEGORY="";
	/**
	 * Tracks which image the third floating sub-button shows; each tap flips it.
	 */
	Boolean flag=false;
	public ListAdapter listAdapter;
	
	
	/**
	 * Builds the screen in a fixed order: views first, then the first fragment, drawer adapter,
	 * cart badge, drawer toggle, search adapter and, last, the background re-login from stored
	 * preferences. The re-login comes last because its callbacks use fragmentManager, listAdapter
	 * and txtusername, which must already exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.activity_home);
		
		
		
		toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
		collapsing_container = (CollapsingToolbarLayout) findViewById(R.id.collapsing_container);
		setSupportActionBar(toolbar);
		
		getSupportActionBar().show();

		// The search box, voice button, badge views and heading live inside the toolbar, so they
		// are looked up from it.
		searchBar = toolbar.findViewById(R.id.txtSearch);
		
		search_voice_btn = toolbar.findViewById(R.id.search_voice_btn);
		notify_text = toolbar.findViewById(R.id.notify_text);
		llNotifications = toolbar.findViewById(R.id.llNotifications);
		orderframelayout = toolbar.findViewById(R.id.flNotications);
		// The badge starts hidden and is shown again a few steps later only if the cart already
		// holds items.
		llNotifications.setVisibility(View.GONE);
		txtHeading = toolbar.findViewById(R.id.txtHeading);
		mainframe_lay = (FrameLayout) findViewById(R.id.mainframe_lay);
		list_menu = (ListView) findViewById(R.id.list_menu);
		imageNameLayout = (LinearLayout) findViewById(R.id.imagell);
		txtusername= (TextView) findViewById(R.id.txtusername);
		setSupportActionBar(toolbar);
	  
	   		
		// The drawer content depends on the logged-in flag at this moment; a successful background
		// login later rebuilds it.
		leftMenuListItems= Utility.getLeftmenuData(HomeActivity.this, ((EzeeApp) getApplicationContext()).session.isLoggedin());
		showImageView();
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// bringToFront moves the toolbar to the top of its parent's drawing order so it stays
		// visible over the content.
		toolbar.bringToFront();
		
		fragmentManager = getSupportFragmentManager();
		HomeCategory homelist = new HomeCategory();
		// HomeCategory is the first fragment in flContent; isHomeShown, onKeyDown and the drawer
		// handler all test for it.
		Utility.replaceFragment(homelist, R.id.flContent, fragmentManager, true);
		
		
	    // The adapter reads leftMenuListItems, which was filled above, so it must not be created
	    // before that assignment.
	    listAdapter= new ListAdapter();
	    list_menu.setAdapter(listAdapter);
		list_menu.setOnItemClickListener(this);

        ivCart = (ImageView) findViewById(R.id.ivCart);
        ivCart.setOnClickListener(this);
        // The badge shows the cart size as text, for example "3" with the badge visible; an empty
        // cart shows "0" and the badge stays hidden.
        notify_text.setText(""+((EzeeApp) getApplication()).arrCart.size());
        if(((EzeeApp) getApplication()).arrCart.size()>0)
        {
        	llNotifications.setVisibility(View.VISIBLE);
        	
        }
        else
        {
        	
        	llNotifications.setVisibility(View.GONE);
        }
		
		
		
		// The drawer must be found before setupDrawer, because the toggle is built around it.
		mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		nvDrawer = (NavigationView) findViewById(R.id.nvView);

		mActivityTitle =  getTitle().toString();

		setupDrawer();
	
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		
		
		// to display the circular button
		circularButtonMenu();

		// Backing list for searchAdapter; publishResults clears and refills it in place, so the
		// adapter keeps the same list object.
		searchSuggestions = new ArrayList<String>();
		// The search bar offers the names of the products the server finds for the typed text;
		// picking one opens it in SearchDetails.
		searchAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, searchSuggestions) {
			@Override
			public Filter getFilter() {
				// Android runs performFiltering on a worker thread, which is why the blocking HTTP
				// request can happen here; publishResults runs back on the UI thread and may touch
				// the views.
				return new Filter() {
					@Override
					protected FilterResults performFiltering(CharSequence text) {
						FilterResults results = new FilterResults();
						// A null constraint sends no request. Otherwise the typed text is
						// URL-encoded and appended, so "red rice" becomes Config.searchProducts +
						// "red%20rice".
						JSONArray found = text == null ? null : HttpURLUtility.getRequestArray(Config.searchProducts + Uri.encode(text.toString()));
						results.values = found;
						// A failed request gives a null array, reported as zero results.
						results.count = found == null ? 0 : found.length();
						return results;
					}

					@Override
					protected void publishResults(CharSequence text, FilterResults results) {
						// A null result becomes an empty array, so the old suggestions are cleared
						// rather than kept.
						tempArray = results.values == null ? new JSONArray() : (JSONArray) results.values;
						searchSuggestions.clear();
						for (int i = 0; i < tempArray.length(); i++) {
							// Each product contributes its "name" field, in result order;
							// optString yields an empty string when the key is missing.
							searchSuggestions.add(tempArray.optJSONObject(i).optString("name"));
						}
						// Tells the dropdown that the backing list changed so it redraws with the
						// new names.
						notifyDataSetChanged();
					}
				};
			}
		};
		searchBar.setAdapter(searchAdapter);
		// The clicked position indexes tempArray, which matches the order of the names placed in
		// searchSuggestions.
		searchBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every field is read with getString, so a product missing any of these keys
				// throws JSONException; the error is logged and no details screen opens.
				try {
					JSONObject product = tempArray.getJSONObject(position);
					Bundle args = new Bundle();
					args.putString("entity_id", product.getString("entity_id"));
					args.putString("name", product.getString("name"));
					args.putString("mrp", product.getString("regular_price_with_tax"));
					args.putString("price", product.getString("final_price_with_tax"));
					args.putString("url", product.getString("image_url"));
					args.putString("des", product.getString("description"));
					// The whole product object is also passed as a JSON string next to the single
					// fields.
					args.putString("ProductJson", product.toString());
					SearchDetails searchDetails = new SearchDetails();
					searchDetails.setArguments(args);
					Utility.replaceFragment(searchDetails, R.id.flContent, fragmentManager, true);
				} catch (JSONException e) {
					Log.e("Error", e.toString());
				}
			}
		});
		
		// Stored credentials for the automatic login; logging out through showDialoglogout blanks
		// the username and password in this same file.
		sharedpreferences = getApplicationContext().getSharedPreferences( "encrypt_details", Context.MODE_PRIVATE);
		try {
			savedUsername = sharedpreferences.getString("encrypt_username", "");
			// The stored password goes through Utility.decrypt before it is used in the login
			// request.
			savedPassword = Utility.decrypt(sharedpreferences.getString("encrypt_password", ""));
			savedLoginType = sharedpreferences.getString("encrypt_logintype", "");
			// An empty login type, or the text "null", means no automatic login.
			if (savedLoginType.equals("") || savedLoginType.equals("null") || savedLoginType.equals(null)) {

			} else {
				// A retailer login needs a non-empty username. A BDA login marks the session
				// logged in before starting BdaLoginTask, and that task's result clears the flag
				// again unless the login succeeds.
				if (savedLoginType.equals("retailer") && (savedUsername!=null && !savedUsername.equals(""))) {
					login();
				} else if (savedLoginType.equals("bda") && (savedUsername!=null && !savedUsername.equals(""))) {
					((EzeeApp) getApplicationContext()).session.setLoggedin(true);
					loginBda();
				}
			}
		} catch (NullPointerException e) {
			Log.e("Error",e.toString());
		}  
		
		// Reads the flag that getBillingAddress writes after loading addresses; here it only
		// prints whether the flag is set.
		SharedPreferences sharedpreferencesAddress = getApplicationContext().getSharedPreferences(
				"Addressbutton", Context.MODE_PRIVATE);
		try {
			String address = sharedpreferencesAddress.getString("address", "");
			if (address.equals("") || address.equals("null") || address.equals(null)) {
				System.out.println("No Value");
				
			} else {
				System.out.println("It has value");
			}
		} catch (NullPointerException e) {
			Log.e("Error",e.toString());
		}
	}

	/**
	 * Creates the hamburger toggle; opening or closing the drawer calls invalidateOptionsMenu, so
	 * the options menu is built again.
	 */
	private void setupDrawer() {
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer,R.string.drawer_open, R.string.drawer_close) {
			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu(); 
			}

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				invalidateOptionsMenu(); // creates call to
											// // onPrepareOptionsMenu()
			}

		};
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		// The toggle listens to drawer slides so its icon animates with the drawer.
		mDrawer.setDrawerListener(mDrawerToggle);
		
	}

	/**
	 * syncState aligns the toggle icon with the drawer's restored open or closed state;
	 * mDrawerToggle is already set because onCreate has run.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();

	}

	/**
	 * The toggle is told about configuration changes so its icon keeps matching the new
	 * configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.headermenu, menu);
		return true;
	}

	/**
	 * The toggle gets the first chance at the home button, which opens or closes the drawer; any
	 * other item goes to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	/**
	 * Only the cart icon is registered with this listener. An empty cart shows a message;
	 * otherwise CartList opens unless it is already in flContent, so repeated taps do not stack
	 * copies.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivCart) {
			if(((EzeeApp) getApplicationContext()).arrCart.size()==0)
			{
				Utility.showDialogwelcome(HomeActivity.this, "No items in the cart");
			}
			else{
				Fragment f =	fragmentManager.findFragmentById(R.id.flContent);
				if (!(f instanceof CartList)) {

					CartList cart = new CartList();
					Utility.replaceFragment(cart, R.id.flContent, fragmentManager, true);

				}
			}
			
		}
		
	}
	
	

	/**
	 * Back is handled in a fixed order: close an open drawer, ask to exit when on HomeCategory,
	 * leave through onBackPressed when the back stack is empty, else pop one entry. Returning true
	 * for back stops further handling; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			if (mDrawer.isDrawerOpen(nvDrawer)) {
				mDrawer.closeDrawer(nvDrawer);
			} else if (isHomeShown()) {
				Utility.showDialogexit(HomeActivity.this);

			} else if (fragmentManager.getBackStackEntryCount() == 0) {
				super.onBackPressed();
			} else {
				fragmentManager.popBackStack();
			}
			break;
		default:

			handled = super.onKeyDown(keyCode, event);

		}
		return handled;

	}
	
	

	/**
	 * True only when the fragment now in flContent is HomeCategory; an empty container gives false
	 * because instanceof is false for null.
	 */
	private boolean isHomeShown() {
		Fragment f =	fragmentManager.findFragmentById(R.id.flContent);
		if (f instanceof HomeCategory) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Handles drawer row taps. When a screen other than HomeCategory is showing, one back stack
	 * entry is popped first, then the tapped position picks the next screen. What a position means
	 * depends on the logged-in flag and the login type, matching the rows Utility.getLeftmenuData
	 * built.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		HomeCategory homelist = new HomeCategory();
		CartList cart = new CartList();

		
		boolean flagfragment=isHomeShown();
		if(flagfragment)
		{
			
		}
		else
        {
			fragmentManager.popBackStack();

        }
		switch (position) {
		
		// Logged out: registration opens only if the GPS provider is on at this moment; otherwise
		// turnGPSOn's prompt stays up and nothing opens. Logged in: back to HomeCategory.
		case 0:
			mDrawer.closeDrawer(nvDrawer);
			if(!((EzeeApp) getApplicationContext()).session.isLoggedin())
			{
			            turnGPSOn();
						// locationManager was just set by turnGPSOn, so it is not null here.
						if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
							Retailer_Registration fragment = new Retailer_Registration();

							Utility.replaceFragment(fragment, R.id.flContent, fragmentManager,
									true);
							
							
						
						}
				
			}
			else{

				Utility.replaceFragment(homelist, R.id.flContent, fragmentManager, true);
			}

				
			break;

		// Logged out opens the retailer login screen; logged in opens the user's details.
		case 1:

			mDrawer.closeDrawer(nvDrawer);
			
			if(!((EzeeApp) getApplicationContext()).session.isLoggedin()){
				Retailer_Login fragment = new Retailer_Login();

				Utility.replaceFragment(fragment, R.id.flContent,
						fragmentManager, true);
			} else {

				My_Details fragment = new My_Details();

				Utility.replaceFragment(fragment, R.id.flContent,
						fragmentManager, true);
			}

			break;
		// Logged out returns home. The retailer type string must equal "reatiler_login", exactly
		// as getAccountDetails stores it, to reach My_Orders; any other type opens Bda_reporter.
		case 2:

			mDrawer.closeDrawer(nvDrawer);
			if(!((EzeeApp) getApplicationContext()).session.isLoggedin()){
				Utility.replaceFragment(homelist, R.id.flContent,
						fragmentManager, true);
	
			}
			else{
				if(((EzeeApp) getApplicationContext()).session.getLogin_type().equals("reatiler_login"))
				{
				My_Orders fragment = new My_Orders();

				Utility.replaceFragment(fragment, R.id.flContent,
						fragmentManager, true);
				}else{
					Bda_reporter retailer_wise_report = new Bda_reporter();

					Utility.replaceFragment(retailer_wise_report, R.id.flContent,
							fragmentManager, true);
				}
			}

			break;
		// Every branch opens AboutUs, whatever the login state or type.
		case 3:
			mDrawer.closeDrawer(nvDrawer);
			if(!((EzeeApp) getApplicationContext()).session.isLoggedin()){
				AboutUs fragment = new AboutUs();
				Utility.replaceFragment(fragment, R.id.flContent,
						fragmentManager, true);
			}
			else{
				if(((EzeeApp) getApplicationContext()).session.getLogin_type().equals("reatiler_login"))
				{
					AboutUs fragment = new AboutUs();

					Utility.replaceFragment(fragment, R.id.flContent,
							fragmentManager, true);
				}else{
					AboutUs fragment = new AboutUs();

					Utility.replaceFragment(fragment, R.id.flContent,
							fragmentManager, true);
				}
			}

			
			break;
		// Every branch opens ContactUs, whatever the login state or type.
		case 4:

			mDrawer.closeDrawer(nvDrawer);
			if(!((EzeeApp) getApplicationContext()).session.isLoggedin()){
				ContactUs fragment = new ContactUs();
				Utility.replaceFragment(fragment, R.id.flContent,
						fragmentManager, true);
			}
			else{
				if(((EzeeApp) getApplicationContext()).session.getLogin_type().equals("reatiler_login"))
				{
					ContactUs fragment = new ContactUs();
					Utility.replaceFragment(fragment, R.id.flContent,
							fragmentManager, true);
				}else{
					ContactUs fragment = new ContactUs();
					Utility.replaceFragment(fragment, R.id.flContent,
							fragmentManager, true);
				}
			}
			

			break;
			
		// Offers and Ex_Press_Delivery open without any login check.
		case 5:

			mDrawer.closeDrawer(nvDrawer);
				Offers fragment = new Offers();
				Utility.replaceFragment(fragment, R.id.flContent,
						fragmentManager, true);

			break;
		case 6:

			mDrawer.closeDrawer(nvDrawer);
			Ex_Press_Delivery fragmentex = new Ex_Press_Delivery();
			Utility.replaceFragment(fragmentex, R.id.flContent,
					fragmentManager, true);
			
		
		
			break;
		
		// Logged out and retailer sessions open EzeePay, a BDA session opens its order list, and
		// any other login type is offered the logout dialog.
		case 7:
         mDrawer.closeDrawer(nvDrawer);
         if(!((EzeeApp) getApplicationContext()).session.isLoggedin()){
				EzeePay fragmentezee = new EzeePay();
				Utility.replaceFragment(fragmentezee, R.id.flContent,
						fragmentManager, true);
         }
         else{
				
				if(((EzeeApp) getApplicationContext()).session.getLogin_type().equals("reatiler_login"))
				{
					mDrawer.closeDrawer(nvDrawer);
		
					EzeePay fragmentezee = new EzeePay();
					Utility.replaceFragment(fragmentezee, R.id.flContent,
							fragmentManager, true);
				}
				else if(((EzeeApp) getApplicationContext()).session.getLogin_type().equals("bda_login")){
					Bda_OrderList fragmentbdaorder = new Bda_OrderList();
					Utility.replaceFragment(fragmentbdaorder, R.id.flContent,
							fragmentManager, true);
				}else{
					showDialoglogout(HomeActivity.this,"Sure want to logout?");
				}
			}
         
			break;
			
			
         
			
			// Logged out, retailer and BDA sessions start the magazine as a separate activity
			// rather than a fragment; any other login type is offered the logout dialog.
			case 8:
	         mDrawer.closeDrawer(nvDrawer);
	         if(!((EzeeApp) getApplicationContext()).session.isLoggedin()){
	        	    Intent i = new Intent(HomeActivity.this,Magazine_MainActivity.class);
					startActivity(i);
	         }
	         else{
					
					if(((EzeeApp) getApplicationContext()).session.getLogin_type().equals("reatiler_login"))
					{
						Intent i = new Intent(HomeActivity.this,Magazine_MainActivity.class);
						startActivity(i);
					}
					else if(((EzeeApp) getApplicationContext()).session.getLogin_type().equals("bda_login")){
						Intent i = new Intent(HomeActivity.this,Magazine_MainActivity.class);
						startActivity(i);
					}else{
						showDialoglogout(HomeActivity.this,"Sure want to logout?");
					}
				}
	         
				break;
                       
                        
                          
			
			
		// Logged out opens the BDA login screen; a retailer session fetches its addresses first; a
		// BDA session opens retailer registration; any other type is offered logout.
		case 9:
	         mDrawer.closeDrawer(nvDrawer);
	         if(!((EzeeApp) getApplicationContext()).session.isLoggedin()){
					Bda_login fragmentbdalogin = new Bda_login();
					Utility.replaceFragment(fragmentbdalogin, R.id.flContent,
							fragmentManager, true);
	         }
	         else{
					
					if(((EzeeApp) getApplicationContext()).session.getLogin_type().equals("reatiler_login"))
					{
		                getBillingAddress();
					}
					else if(((EzeeApp) getApplicationContext()).session.getLogin_type().equals("bda_login")){
						Bdaretailerregistration  fragmentbdalogin = new  Bdaretailerregistration();
						Utility.replaceFragment(fragmentbdalogin, R.id.flContent,
								fragmentManager, true);
					}else{
						showDialoglogout(HomeActivity.this,"Sure want to logout?");
					}
				}
	         
				break;
		
         
			
					
		// Logged out shows the logout dialog; a retailer session opens the return screen; every
		// other login type, BDA included, shows the logout dialog.
		case 10:
	         mDrawer.closeDrawer(nvDrawer);
				if(!((EzeeApp) getApplicationContext()).session.isLoggedin()){
					showDialoglogout(HomeActivity.this,"Sure want to logout?");
					
					}
				else{
					
					if(((EzeeApp) getApplicationContext()).session.getLogin_type().equals("reatiler_login"))
					{
						Returnfragment returnfragment = new Returnfragment();
						Utility.replaceFragment(returnfragment, R.id.flContent,
								fragmentManager, true);
					}
					else if(((EzeeApp) getApplicationContext()).session.getLogin_type().equals("bda_login")){
						showDialoglogout(HomeActivity.this,"Sure want to logout?");
						}
					else{
						showDialoglogout(HomeActivity.this,"Sure want to logout?");
					}
				}
	         
				break;
           
		
                		
		// Always offers logout; positions without a case do nothing.
		case 11:
	         mDrawer.closeDrawer(nvDrawer);
			showDialoglogout(HomeActivity.this,"Sure want to logout?");
			
			break;
		
		default:
			break;
		}

	}
	/**
	 * Fetches the user's saved addresses and picks the screen from the result. With user id 42 the
	 * URL is Config.billingAddress + "42/addresses". A null result does nothing. Any other result
	 * sets the "address" flag in the Addressbutton preferences, then opens Addresses when the list
	 * is non-empty and BillingAddress when it is empty. The catch covers only building and
	 * starting the task.
	 */
	private void getBillingAddress() {
		try {
			String url = Config.billingAddress + 
					((EzeeApp) getApplicationContext()).session.getUserid() + "/addresses";
			new getAddressAsync(this, url) {

				ProgressDialog progressDialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
				}

				@Override
				protected void onPostExecute(JSONArray result) {
					super.onPostExecute(result);
					if (result != null) {
						
						addressArray = result;
						SharedPreferences sharedpreferencesAddress;
						sharedpreferencesAddress = getSharedPreferences(
								"Addressbutton", Context.MODE_PRIVATE);
						SharedPreferences.Editor editorAddress = sharedpreferencesAddress.edit();
						editorAddress.putString("address", "address");
						editorAddress.commit();
						
					    if(addressArray!=null && addressArray.length()>0){
					    	Addresses fragment = new  Addresses();
						    Utility.replaceFragment(fragment, R.id.flContent, fragmentManager, true);
					    }else{
					    	BillingAddress fragment = new  BillingAddress();
						    Utility.replaceFragment(fragment, R.id.flContent, fragmentManager, true); 
					    }
					    

						
					}
				}

				

			}.execute();
		} catch (Exception e) {
			Utility.displaySingleAlert(this, e.toString());
		}
	
		
	}
	
	
	
/**
 * When a dialog using this listener is dismissed, one back stack entry is popped and HomeCategory
 * is shown again.
 */
@Override
public void onDismiss(DialogInterface dialog) {
	fragmentManager.popBackStack(); 
	HomeCategory fragment = new  HomeCategory();
	Utility.replaceFragment(fragment, R.id.flContent, fragmentManager, true);
}
	
	
	/**
	 * Reused on every touch event to hold the search box bounds, so no new Rect is allocated per
	 * event.
	 */
	Rect mRect = new Rect();
	
	// Hides the soft keyboard when a touch starts outside the search bar
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        int[] location = new int[2];
        searchBar.getLocationOnScreen(location);
        mRect.left = location[0];
        mRect.top = location[1];
        mRect.right = location[0] + searchBar.getWidth();
        mRect.bottom = location[1] + searchBar.getHeight();


        int x = (int) ev.getX();
        int y = (int) ev.getY();

        if (action == MotionEvent.ACTION_DOWN && !mRect.contains(x, y)) {
            InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            input.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
        }
        return super.dispatchTouchEvent( ev );
    }
	
	/**
	 * The header image and name row are visible only while the session is logged in.
	 */
	public void showImageView(){
		if(((EzeeApp) getApplicationContext()).session.isLoggedin()){
			imageNameLayout.setVisibility(View.VISIBLE);
		}else{
			imageNameLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows a custom yes/no dialog with the given message; a tap outside or No just closes it.
	 */
	public void showDialoglogout(Activity activity, String msg){
		final Dialog dialog= new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_alert_logout);
		dialog.setCanceledOnTouchOutside(true);
		TextView text = dialog.findViewById(R.id.txt_dailog_message);
		text.setText(msg);
		dialog.show();
		
		Button yesButton = dialog.findViewById(R.id.btn_yes);
		// if the yes button is clicked, log out and clear the stored credentials
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((EzeeApp) getApplicationContext()).session.setLoggedin(false);
				fragmentManager.popBackStack();
				
				leftMenuListItems= Utility.getLeftmenuData(HomeActivity.this, ((EzeeApp) getApplicationContext()).session.isLoggedin());
				 listAdapter.notifyDataSetChanged();
			    showImageView();
			    fragmentManager.popBackStack();
				((EzeeApp) getApplication()).session.setLogin_type("");
				((EzeeApp) getApplication()).arrCart.clear();
			    // With the cart cleared the badge text becomes "0" and the badge is hidden.
			    notify_text.setText(""+((EzeeApp) getApplication()).arrCart.size());
			    llNotifications.setVisibility(View.GONE);
			    isDialogShown=false;
			    // Blanks the remember-me data for both login screens and the stored
			    // automatic-login credentials. The login type in encrypt_details is kept, but the
			    // empty username makes onCreate skip both login branches on the next start.
			    SharedPreferences remember = getApplicationContext().getSharedPreferences("SIGNINRETAILER", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor_remember = remember.edit();
				editor_remember.putString("Checkbox", "notchecked");
				editor_remember.putString("username", "");
				editor_remember.putString("password", "");
				editor_remember.commit();
			    SharedPreferences rememberbda = getApplicationContext().getSharedPreferences("SIGNIN", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor_rememberbda = rememberbda.edit();
				editor_rememberbda.putString("Checkbox", "notchecked");
				editor_rememberbda.putString("username", "");
				editor_rememberbda.putString("password", "");
				editor_rememberbda.commit();
				SharedPreferences preferences = getApplicationContext().getSharedPreferences(
						"encrypt_details", Context.MODE_PRIVATE);
				SharedPreferences.Editor e = preferences.edit();

				e.putString("encrypt_username", "");
				e.putString("encrypt_password", "");
				e.commit();
			    HomeCategory homelist = new HomeCategory();
				Utility.replaceFragment(homelist, R.id.flContent, fragmentManager, true);
				// The dialog is closed only after every logout step has run.
				dialog.dismiss();
			}
		});
		Button noButton = dialog.findViewById(R.id.btn_no);
		// if the no button is clicked, close the custom dialog
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close dialog
				dialog.dismiss();				
			}
		});
		
	}
	
	
	/**
	 * Runs the same in-app logout steps as showDialoglogout through a standard AlertDialog, but
	 * leaves the stored credential preferences unchanged.
	 */
	public void logoutAlert(final Activity context) {
		new AlertDialog.Builder(context)
		.setMessage("Sure want to logout?")
		.setTitle(context.getResources().getString(R.string.app_name))
		.setCancelable(true)
		.setNeutralButton("YES",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						((EzeeApp) getApplicationContext()).session.setLoggedin(false);
						fragmentManager.popBackStack();
						
						leftMenuListItems= Utility.getLeftmenuData(HomeActivity.this, ((EzeeApp) getApplicationContext()).session.isLoggedin());
						 listAdapter.notifyDataSetChanged();
					    showImageView();
					    fragmentManager.popBackStack();
						((EzeeApp) getApplication()).session.setLogin_type("");
						((EzeeApp) getApplication()).arrCart.clear();
					    notify_text.setText(""+((EzeeApp) context.getApplication()).arrCart.size());
					    llNotifications.setVisibility(View.GONE);
					    isDialogShown=false;
					    HomeCategory homelist = new HomeCategory();
						Utility.replaceFragment(homelist, R.id.flContent, fragmentManager, true);
						
					}
				}).setNegativeButton("NO",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}
	
	
	/**
	 * Starts the retailer login in the background; its result drives the rest of the login.
	 */
	private void login() {

		new OauthAsyncTask().execute();
	} 
	

	/**
	 * The "" + concatenation turns a null field into the text "null", so both keys are always
	 * present.
	 */
	private JSONObject getLoginParams() {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username",""+savedUsername);
			jsonObject.put("password"	, ""+savedPassword);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Puts the raw values; org.json removes a key when the value put is null, so a null field
	 * leaves that key out.
	 */
	private JSONObject getBdaLoginParams() {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username",savedUsername);
			jsonObject.put("password", savedPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Loads the retailer's account after the OAuth tokens are stored. The worker thread also
	 * extracts the saved cart from the response; on the UI thread the session is filled, the cart
	 * restored and the logged-in menu shown. A null response or a missing required field logs the
	 * session out again.
	 */
	private void getAccountDetails() {

		new CountryAsync(HomeActivity.this, Config.getRetailerDetails) {

			ProgressDialog progressDialog;
			Object currentProduct;

			@Override
			protected JSONObject doInBackground(Void... params) {
				JSONObject result = super.doInBackground(params);
				// The saved cart is extracted on the worker thread, and later handed to
				// Utility.addToCart as a JSONArray.
				currentProduct = Utility.getSavedCart(getApplicationContext(), result);
				return result;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				
				try {
					// A null response shows the connection message, clears the logged-in flag and
					// returns before the menu rebuild.
					if(result!=null){
						((EzeeApp) getApplicationContext()).session.setLogin_type("reatiler_login");
						((EzeeApp) getApplicationContext()).session.setUserName(result.getString("firstname"));
						((EzeeApp) getApplicationContext()).session.setLastname(result.getString("lastname"));
						((EzeeApp) getApplicationContext()).session.setEmail(result.getString("email"));
						((EzeeApp) getApplicationContext()).session.setMobilenumber(result.getString("username"));
						((EzeeApp) getApplicationContext()).session.setUserid(result.getString("id"));
						
						
						// The shop fields are optional: the first missing key logs an error and
						// skips the rest of them, but the outer block still restores the cart and
						// sets the name.
						try {
							((EzeeApp) getApplicationContext()).session.setShopAddress(result.getString("shop_address"));
							((EzeeApp) getApplicationContext()).session.setShopname(result.getString("shop_name"));
							((EzeeApp) getApplicationContext()).session.setShopCategory(result.getString("shop_category"));
							((EzeeApp) getApplicationContext()).session.setShopAddress(result.getString("shop_address"));
							
							String str_ads = result.getString("shop_address");
							// the postcode is the last comma-separated part of the shop address
							String[] arr = str_ads.split(",");
							// For "Main St, Town, 560001\n" the last part is " 560001\n", stored
							// as " 560001" once line breaks are removed; the leading space stays.
							// An address without commas is used whole.
							String str_post_code = arr[arr.length - 1];
							((EzeeApp) getApplicationContext()).session.setPostcode(str_post_code.replace("\n", "").replace("\r", ""));
							((EzeeApp) getApplicationContext()).session.setBdano(result.getString("bda_number"));
							
						} catch (Exception e) {
							Log.e("Error",e.toString());
						}
						Utility.addToCart(HomeActivity.this, (JSONArray) currentProduct);
						
						// The header shows first and last name separated by a space.
						txtusername.setText(result.getString("firstname")+" "+result.getString("lastname"));
						((EzeeApp) getApplicationContext()).session.setShopCategory(result.getString("shop_category"));
					}else{
						
						Utility.showDialogwelcome(HomeActivity.this,
								"Problem Connecting.Please try again");
						((EzeeApp) getApplicationContext()).session.setLoggedin(false);
						showImageView();
						return;
					}
					
					
				} catch (JSONException e) {
					Utility.showDialogwelcome(HomeActivity.this,
							"Problem Connecting.Please try again");
					((EzeeApp) getApplicationContext()).session.setLoggedin(false);
					showImageView();
					return;
				}
				      // Reached only on success: one entry is popped, the logged-in menu is built
				      // with a literal true, and HomeCategory replaces the content.
				      fragmentManager.popBackStack();
				      leftMenuListItems= Utility.getLeftmenuData(HomeActivity.this, true);
				       listAdapter.notifyDataSetChanged();
				      HomeCategory fragment = new HomeCategory();
					  Utility.replaceFragment(fragment, R.id.flContent, fragmentManager, true);
				
				
				
								
			}
			
		

		}.execute();
	}

	/**
	 * Starts the BDA login in the background; its result drives the rest of the login.
	 */
	private void loginBda() {

		new BdaLoginTask().execute();
	}  
	
    
    /**
     * Builds a 150x150 action button at the bottom right, 120 pixels above the bottom edge, with
     * two 130x130 sub-buttons that open around it. The button and both sub-buttons are set to
     * GONE, so nothing is visible until code elsewhere shows them. itemIcon2 gets a listener but
     * is never added to the menu.
     */
    public void circularButtonMenu(){
    	
    	
    	ImageView icon = new ImageView(HomeActivity.this); // Create an icon
    	
		icon.setImageResource(R.drawable.ico_about);
		actionButton = new com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton.Builder(HomeActivity.this)
				.setContentView(icon).build();
	
		FloatingActionButton.LayoutParams params = new FloatingActionButton.LayoutParams(150, 150, Gravity.BOTTOM | Gravity.RIGHT);
	    params.setMargins(0, 0, 0, 120);
	    actionButton.setLayoutParams(params);
		
    	SubActionButton.Builder itemBuilder = new SubActionButton.Builder(HomeActivity.this); 
    	FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(130, 130);
	    params1.setMargins(40, 0, 0, 0);
	    itemBuilder.setLayoutParams(params1);
	    ImageView itemIcon1= new ImageView(HomeActivity.this);
		itemIcon1.setImageResource(R.drawable.ico_bda);
		
		ImageView itemIcon2= new ImageView(HomeActivity.this);
		itemIcon2.setImageResource(R.drawable.ico_mylist);
		
		final ImageView itemIcon3= new ImageView(HomeActivity.this);
		itemIcon3.setImageResource(R.mipmap.floatingicon);
		// The same builder is reused, and each build makes a new sub-button around the content
		// view set just before it.
		button1 = itemBuilder.setContentView(itemIcon1)
				.build();

		
		button3 = itemBuilder.setContentView(itemIcon3)
				.build();
		FloatingActionMenu.Builder cm =new FloatingActionMenu.Builder(HomeActivity.this);
		cm.addSubActionView(button1)
				.addSubActionView(button3)
				.attachTo(actionButton).build();
		
		button1.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		actionButton.setVisibility(View.GONE);
		

		// The first two icons have listeners that do nothing when tapped.
		itemIcon1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});


		itemIcon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}

		});
		
		// Starts with flag false, so the first tap sets the image it already shows and sets flag;
		// the second tap switches to the list icon; later taps alternate.
		itemIcon3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(flag==false){
					itemIcon3.setImageResource(R.mipmap.floatingicon);
					flag=true;
				    
				}
				else{
					itemIcon3.setImageResource(R.drawable.ico_mylist);
					flag=false;
				    
				}
				
			    
				
			}
		});
   }

	/**
	 * Reached from onKeyDown when the back stack is empty; it only runs the default back handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
	
	
	
	/**
	 * Fetches the location service on each call and, if the GPS provider is off, shows a prompt
	 * that cannot be cancelled by back; Yes opens the system location settings. The method does
	 * not wait for an answer, so callers check the provider again right after it returns.
	 */
	public void turnGPSOn(){
		
		locationManager = (android.location.LocationManager) getSystemService(LOCATION_SERVICE );
		
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage("Please switch on mobile network or GPS and restart the apps")
	               .setCancelable(false)
	               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                   public void onClick(final DialogInterface dialog, final int id) {
	                       startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	                   }
	               })
	               .setNegativeButton("No", new DialogInterface.OnClickListener() {
	                   public void onClick(final DialogInterface dialog, final int id) {
	                        dialog.cancel();
	                   }
	               });
	        final AlertDialog alert = builder.create();
	        alert.show();
			
		}
		
		
	}
	

	/**
	 * Posts the stored BDA credentials to Config.bda_login and casts the reply to a JSONObject;
	 * any exception, including a failed cast, leaves the result null.
	 */
	public class BdaLoginTask extends AsyncTask<Void, Void, JSONObject> {
		private JSONObject responseObj;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			
			try {
				JSONObject obj = getBdaLoginParams();
				
				responseObj =(JSONObject) new JSONTask(Config.bda_login, obj, getApplicationContext()).postData();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseObj ;
		}

		@Override
		protected void onPostExecute(JSONObject response) {
			super.onPostExecute(response);
			// The start marked the session logged in for this login; only its success below keeps it so.
			((EzeeApp) getApplicationContext()).session.setLoggedin(false);
			try {
				if(response!=null )
				{
					if(response.length()>0)
					{
								// The "error" field is read as text. One containing "1" shows the
								// server's message; one containing "0" with an empty message
								// reports bad credentials; any other case, such as "0" with "Login
								// ok", takes the success path.
								String message = response.getString("error");
						if (message.contains("1")) {
							Utility.showDialogwelcome(HomeActivity.this, response.getString("message"));
						} else {
							if (message.contains("0") && response.getString("message").equals("")) {
								Utility.showDialogwelcome(HomeActivity.this,"Incorrect userID and password");
							} else {
								 dataobj = response.getJSONObject("data");
								if(dataobj!=null){
									((EzeeApp) getApplicationContext()).session.setUserName(dataobj.getString("firstname"));
									((EzeeApp) getApplicationContext()).session.setLastname(dataobj.getString("lastname"));
									((EzeeApp) getApplicationContext()).session.setEmail(dataobj.getString("username"));
									((EzeeApp) getApplicationContext()).session.setEmailid(dataobj.getString("bda_email"));
									((EzeeApp) getApplicationContext()).session.setMobilenumber(dataobj.getString("mobile_no"));
									((EzeeApp) getApplicationContext()).session.setUserid(dataobj.getString("id"));
									((EzeeApp) getApplicationContext()).session.setBdano(dataobj.getString("bda_number"));
									txtusername.setText(""+dataobj.getString("firstname"));
								}
								((EzeeApp) getApplicationContext()).session.setLogin_type("bda_login");
								((EzeeApp) getApplication()).arrCart.clear();
					             ((EzeeApp) getApplicationContext()).session.setLoggedin(true);
					             fragmentManager.popBackStack();
					             leftMenuListItems= Utility.getLeftmenuData(HomeActivity.this, ((EzeeApp) getApplicationContext()).session.isLoggedin());
					             listAdapter.notifyDataSetChanged();
					             showImageView(); 
								HomeCategory fragment = new HomeCategory();
								Utility.replaceFragment(fragment, R.id.flContent, fragmentManager, true);
							
							}
						}
						
					}else{
						Utility.showDialogwelcome(HomeActivity.this,"Incorrect userID and password");
					}
				}else{
					Utility.showDialogwelcome(HomeActivity.this,"Incorrect userID and password");
				}
			    
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
				Utility.showDialogwelcome(HomeActivity.this,"Incorrect userID and password");
				return;
			}

				
				Log.d(":RES::", "res::" + response);

		}

	}
    
	/**
	 * Posts the stored retailer credentials to Config.loginURl and expects an array of two
	 * "key=value" strings holding the token and its secret. Entry 0 containing "verifier_invalid"
	 * means the login was refused. The stored values are the text after the first "=", so
	 * "oauth_token=abc" gives "abc". An empty array, a non-string entry or a missing "=" throws
	 * and reports bad credentials.
	 */
	public class OauthAsyncTask extends AsyncTask<Void, Void, JSONArray> {
		private JSONArray responseObj;
		ProgressDialog progressBar;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(Void... params) {
			
			try {
				JSONObject obj = getLoginParams();
				responseObj=(JSONArray) new JSONTask(Config.loginURl, obj,getApplicationContext()).postData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseObj;
		}

		@Override
		protected void onPostExecute(JSONArray response) {
			super.onPostExecute(response);
			try {
				
				if(response!=null)
				{
					if (!response.get(0).toString().contains("verifier_invalid")) {
						
						String oauth_token = (String) response.get(0);
						String oauth_token_secret = (String) response.get(1);

						((EzeeApp) getApplicationContext()).session.setOauth_token(oauth_token.split("=")[1]);
						((EzeeApp) getApplicationContext()).session.setOauth_token_secret(oauth_token_secret.split("=")[1] );
						((EzeeApp) getApplicationContext()).session.setLoggedin(true);
					    showImageView();
						// Account details load only after the session is marked logged in; that
						// call sets the retailer login type.
						getAccountDetails();

					} else {
						Utility.showDialogwelcome(HomeActivity.this, "Incorrect userID and password");
					}
				}else{
					Utility.showDialogwelcome(HomeActivity.this, "Incorrect userID and password");
				}
			
			     
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
				Utility.showDialogwelcome(HomeActivity.this,"Incorrect userID and password");
			}

		}

	}
	
	/**
	 * Draws the drawer rows straight from leftMenuListItems, so a reassigned list shows after
	 * notifyDataSetChanged. Every item id is 0, and getView inflates a new row on each call
	 * without reusing convertView.
	 */
	public class ListAdapter extends BaseAdapter 
	{
		

		@Override
		public int getCount() {
			return leftMenuListItems.size();
		}

		@Override
		public Object getItem(int position) {
			return leftMenuListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row is inflated with no parent, so it gets no layout params from the ListView
			// when it is inflated.
			View view=getLayoutInflater().inflate(R.layout.row_leftmenu, null);
			ImageView image=view.findViewById(R.id.ivLMItem);
			TextView name=view.findViewById(R.id.tvLMItem);
			
			LeftMenu menuItem = leftMenuListItems.get(position);
			
			name.setText(menuItem.getItemName());
			image.setImageResource(menuItem.getImage());
			
			return view;
		}
		
		
		
	}
		
	
	
}
