/*
 * Holds one retailer's id, shop name, first and last name and mobile number. All fields are final
 * and set once by the constructor, with a getter for each.
 */
package com.pelsanex.ezee.pojo;

/** A retailer attached to a BDA, as listed by Config.getBdaRetailers. */
public class BdaRetailersPojo {

    private final String entityId;
    private final String shopname;
    private final String firstname;
    private final String mobile;
    private final String lastname;

    /**
     * Arguments come in the order entity id, shop name, first name, mobile, last name. All are
     * strings, so swapping two still compiles.
     */
    public BdaRetailersPojo(String entityId, String shopname, String firstname, String mobile, String lastname) {
        this.entityId = entityId;
        this.shopname = shopname;
        this.firstname = firstname;
        this.mobile = mobile;
        this.lastname = lastname;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getShopname() {
        return shopname;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLastname() {
        return lastname;
    }
}
