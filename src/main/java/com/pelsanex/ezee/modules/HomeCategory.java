package com.pelsanex.ezee.modules;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.adapters.CategoryItemAdapter;
import com.pelsanex.ezee.main.EzeeApp;
import com.pelsanex.ezee.main.HomeActivity;
import com.pelsanex.ezee.util.Config;
import com.pelsanex.ezee.util.HttpURLUtility;
import com.pelsanex.ezee.util.Utility;

import java.util.Locale;

import org.json.JSONArray;

/**
 * Home screen: one card per top category of the shop. The categories are the ones the splash
 * screen stored in EzeeApp.SESSION_CATEGORIES; when that is still empty they are fetched here.
 * Typing in the toolbar search bar narrows the cards by name.
 */
public class HomeCategory extends Fragment {

    View view;
    HomeActivity parent;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView txtEmpty;
    CategoryItemAdapter adapter;
    CategoryLoader categoryLoader;

    public HomeCategory() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_category, container, false);
        Utility.toolbar(parent, this);
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.txtHeading.setVisibility(View.GONE);
        parent.searchBar.setVisibility(View.VISIBLE);
        parent.search_voice_btn.setVisibility(View.VISIBLE);
        Utility.hideCircularMenu(parent, view);
        // The search bar is shared by all screens; text left from another screen would hide
        // categories here, so the home screen starts with an empty bar.
        if (parent.searchBar.getText().length() != 0) {
            parent.searchBar.setText("");
            parent.searchBar.clearFocus();
        }

        recyclerView = view.findViewById(R.id.home_category_list);
        progressBar = view.findViewById(R.id.home_category_progress);
        txtEmpty = view.findViewById(R.id.home_category_empty);
        // Two cards a row: each card is a picture over the category name and its count.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        JSONArray categories = ((EzeeApp) parent.getApplicationContext()).SESSION_CATEGORIES;
        if (categories != null && categories.length() > 0) {
            showCategories();
        } else {
            categoryLoader = new CategoryLoader();
            categoryLoader.execute();
        }

        // Removed again in onDestroyView, so coming back to this screen does not stack listeners
        // on the activity's search bar.
        parent.searchBar.addTextChangedListener(textWatcher);
        return view;
    }

    @Override
    public void onDestroyView() {
        parent.searchBar.removeTextChangedListener(textWatcher);
        if (categoryLoader != null) {
            categoryLoader.cancel(false);
            categoryLoader = null;
        }
        super.onDestroyView();
    }

    /** Binds the stored categories to the cards, narrowed by whatever the search bar holds. */
    private void showCategories() {
        JSONArray categories = ((EzeeApp) parent.getApplicationContext()).SESSION_CATEGORIES;
        progressBar.setVisibility(View.GONE);
        if (categories == null || categories.length() == 0) {
            recyclerView.setVisibility(View.GONE);
            txtEmpty.setVisibility(View.VISIBLE);
            return;
        }
        txtEmpty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new CategoryItemAdapter(categories, parent);
        recyclerView.setAdapter(adapter);
        String text = parent.searchBar.getText().toString();
        if (text.length() > 0) {
            adapter.filter(text.toLowerCase(Locale.getDefault()), categories);
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (adapter != null) {
                String text = s.toString().toLowerCase(Locale.getDefault());
                adapter.filter(text, ((EzeeApp) parent.getApplicationContext()).SESSION_CATEGORIES);
            }
        }
    };

    /** Fetches the top categories when the splash screen could not, and keeps them for the session. */
    class CategoryLoader extends AsyncTask<Void, Void, JSONArray> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtEmpty.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONArray doInBackground(Void... voids) {
            return HttpURLUtility.getRequestArray(Config.getCategories);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            super.onPostExecute(result);
            categoryLoader = null;
            if (result != null && result.length() > 0) {
                ((EzeeApp) parent.getApplicationContext()).SESSION_CATEGORIES = result;
            }
            if (isAdded() && view != null) {
                showCategories();
            }
        }
    }
}
