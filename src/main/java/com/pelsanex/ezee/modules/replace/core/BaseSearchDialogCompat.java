package com.pelsanex.ezee.modules.replace.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Filter;


/**
 * A dialog with a search box over a list of Searchable items. Every change of the typed text is
 * handed to the dialog's Filter; the filter reports what to show through getFilterResultListener,
 * and a tap on an item goes to the SearchResultListener. Subclasses supply the layout and the list.
 */
public abstract class BaseSearchDialogCompat<T extends Searchable> extends AppCompatDialog {

    private final SearchResultListener<T> mSearchResultListener;
    private Filter mFilter;

    public BaseSearchDialogCompat(Context context, Filter filter, SearchResultListener<T> searchResultListener) {
        super(context);
        mFilter = filter;
        mSearchResultListener = searchResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(getLayoutResId(), null);
        setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        initViews(view);

        EditText searchBox = view.findViewById(getSearchBoxId());
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Filter filter = getFilter();
                if (filter != null) {
                    filter.filter(s.toString());
                }
            }
        });
    }

    /** Layout of the dialog; it holds the search box getSearchBoxId names. */
    protected abstract int getLayoutResId();

    protected abstract int getSearchBoxId();

    /** Binds the views of the inflated layout, before the search box is wired. */
    protected abstract void initViews(View view);

    /** Receives the items a filter pass leaves, to be shown in the list. */
    public abstract FilterResultListener<T> getFilterResultListener();

    public void setFilter(Filter filter) {
        mFilter = filter;
    }

    public Filter getFilter() {
        return mFilter;
    }

    public SearchResultListener<T> getSearchResultListener() {
        return mSearchResultListener;
    }
}
