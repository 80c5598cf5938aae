/*
 * Fills BaseSearchDialogCompat with a title, a hinted search box, a spinner and a RecyclerView of
 * item titles. Filter results arrive through mFilterResultListener, which replaces mShownItems and
 * refreshes the adapter. SearchItemAdapter renders that list and maps a tapped row back to its
 * item for the SearchResultListener. When the filter is a BaseFilter, its before and after
 * callbacks toggle the spinner through a main-thread Handler.
 */
package com.pelsanex.ezee.modules.replace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsanex.R;
import com.pelsanex.ezee.modules.replace.core.BaseFilter;
import com.pelsanex.ezee.modules.replace.core.BaseSearchDialogCompat;
import com.pelsanex.ezee.modules.replace.core.FilterResultListener;
import com.pelsanex.ezee.modules.replace.core.OnPerformFilterListener;
import com.pelsanex.ezee.modules.replace.core.SearchResultListener;
import com.pelsanex.ezee.modules.replace.core.Searchable;

import java.util.ArrayList;

/**
 * Search dialog with a title, a search box with a hint and the matching items listed by their
 * titles. The filter given through setFilter (such as a server search) finds them; while a
 * BaseFilter runs, a spinner shows.
 */
public class SimpleSearchDialogCompat<T extends Searchable> extends BaseSearchDialogCompat<T> {

    private String mTitle;
    private String mSearchHint;
    /**
     * A copy of the constructor's list, so filter passes, which clear and refill it, never change
     * the caller's list. It is the only data the adapter and the click handler read.
     */
    private final ArrayList<T> mShownItems;
    /**
     * Null until initViews runs from onCreate, so results that arrive earlier only update
     * mShownItems.
     */
    private SearchItemAdapter mAdapter;
    private ProgressBar mProgressBar;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final FilterResultListener<T> mFilterResultListener = new FilterResultListener<T>() {
        @Override
        public void onFilter(ArrayList<T> items) {
            // Each pass replaces the whole list, and a null result leaves it empty rather than
            // unchanged.
            mShownItems.clear();
            if (items != null) {
                mShownItems.addAll(items);
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /** Filters may start and end a pass on their worker thread, so the spinner is set on the UI thread. */
    private final OnPerformFilterListener mOnPerformFilterListener = new OnPerformFilterListener() {
        @Override
        public void doBeforeFiltering() {
            showProgress(true);
        }

        @Override
        public void doAfterFiltering() {
            showProgress(false);
        }
    };

    public SimpleSearchDialogCompat(Context context, String title, String searchHint, Filter filter,
                                    ArrayList<T> items, SearchResultListener<T> searchResultListener) {
        super(context, filter, searchResultListener);
        mTitle = title;
        mSearchHint = searchHint;
        mShownItems = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        // The super constructor already stores the filter, but only this override attaches the
        // spinner listener to a BaseFilter.
        setFilter(filter);
    }

    @Override
    public void setFilter(Filter filter) {
        super.setFilter(filter);
        // Any other Filter still runs on each text change but never shows the spinner.
        if (filter instanceof BaseFilter) {
            ((BaseFilter) filter).setOnPerformFilterListener(mOnPerformFilterListener);
        }
    }

    @Override
    public FilterResultListener<T> getFilterResultListener() {
        return mFilterResultListener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.search_dialog_compat;
    }

    @Override
    protected int getSearchBoxId() {
        return R.id.edt_search_dialog_query;
    }

    @Override
    protected void initViews(View view) {
        TextView txtTitle = view.findViewById(R.id.txt_search_dialog_title);
        EditText searchBox = view.findViewById(R.id.edt_search_dialog_query);
        mProgressBar = view.findViewById(R.id.progress_search_dialog);
        RecyclerView recyclerView = view.findViewById(R.id.rv_search_dialog_items);

        txtTitle.setText(mTitle);
        searchBox.setHint(mSearchHint);
        // Hidden at start; only doBeforeFiltering shows it.
        mProgressBar.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SearchItemAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    private void showProgress(final boolean show) {
        // Posts rather than sets, so calls from a worker thread touch the view on the main thread.
        // The Handler runs posts in order, so a show followed by a hide ends hidden. Before
        // initViews the posted task does nothing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    class SearchItemHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;

        SearchItemHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_search_dialog_item);
        }
    }

    class SearchItemAdapter extends RecyclerView.Adapter<SearchItemHolder> {

        @Override
        public SearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_dialog_item, parent, false);
            final SearchItemHolder holder = new SearchItemHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the adapter position rather than the bound one, since the list may have
                    // changed after binding. NO_POSITION means the row is being removed, and the
                    // tap is ignored.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && getSearchResultListener() != null) {
                        // The listener receives this dialog, the item, and its position in the
                        // filtered list rather than the original one.
                        getSearchResultListener().onSelected(SimpleSearchDialogCompat.this, mShownItems.get(position), position);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(SearchItemHolder holder, int position) {
            holder.txtTitle.setText(mShownItems.get(position).getTitle());
        }

        @Override
        public int getItemCount() {
            return mShownItems.size();
        }
    }
}
