package com.pelsanex.ezee.modules.replace.models;

import com.pelsanex.ezee.modules.replace.core.Searchable;

/**
 * One product suggestion of the return search, read by Gson from the server's
 * {"mId": product id, "mTitle": product name}. The search dialog lists it by its title.
 */
public class SearchModel implements Searchable {

    private String mId;
    private String mTitle;

    public String getmId() {
        return mId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }
}
