/*
 * Holds a name, a version and one or two image ids for a list item, plus price, margin, total
 * amount and item count strings that are read through getters.
 */
package com.pelsanex.ezee.adapters;

public class DataObject {

    String name;
    String version;
    int image;
    int image1;
    /**
     * No constructor sets these four fields; they stay null unless code in this package assigns
     * them directly.
     */
    String price;
    String margin;
    String totalAmount;
    String noOfItem;

    public DataObject(String name, String version, int image,int image1) {
        this.version = version;
        this.name = name;
        this.image = image;
        this.image1 = image1;
    }
    /**
     * Leaves image1 at 0.
     */
    public DataObject(String name, String version, int image) {
        this.version = version;
        this.name = name;
        this.image = image;

    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public int getImage() {
        return image;
    }

    public int getImage1() {
        return image1;
    }

    public String getPrice() {
        return price;
    }

    public String getMargin() {
        return margin;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getNoOfItem() {
        return noOfItem;
    }

}
