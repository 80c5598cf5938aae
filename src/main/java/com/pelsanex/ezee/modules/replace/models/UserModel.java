package com.pelsanex.ezee.modules.replace.models;

import com.pelsanex.ezee.modules.replace.core.Searchable;

/**
 * Item type the return search dialog is declared with; listed by its name.
 */
public class UserModel implements Searchable {

    private String mName;

    public UserModel(String name) {
        mName = name;
    }

    @Override
    public String getTitle() {
        return mName;
    }
}
