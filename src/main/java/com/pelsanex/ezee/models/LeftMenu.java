package com.pelsanex.ezee.models;

/** One row of the navigation drawer: its text and its icon. */
public class LeftMenu {

    private final String itemName;
    private final int image;

    public LeftMenu(String itemName, int image) {
        this.itemName = itemName;
        this.image = image;
    }

    public String getItemName() {
        return itemName;
    }

    public int getImage() {
        return image;
    }
}
