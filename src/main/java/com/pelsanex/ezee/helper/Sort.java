package com.pelsanex.ezee.helper;

/** One row of the sort sheet: a title and a sub title. */
public class Sort {

    private final String title;
    private final String subTitle;

    public Sort(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getsubTitle() {
        return subTitle;
    }
}
