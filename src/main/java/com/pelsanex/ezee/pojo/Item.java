package com.pelsanex.ezee.pojo;

/**
 * One row of a check list: a name, whether its check box is ticked and a number (an index, or
 * the ordered quantity in the product list of a collection).
 */
public class Item {

    private String name;
    private boolean checkbox;
    private int position;

    public Item(String name, boolean checkbox, int position) {
        this.name = name;
        this.checkbox = checkbox;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public boolean isCheckbox() {
        return checkbox;
    }

    public void setCheckbox(boolean checkbox) {
        this.checkbox = checkbox;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
