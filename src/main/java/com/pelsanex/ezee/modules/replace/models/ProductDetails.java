/*
 * Holds one product's attributes as a mutable bean of String fields plus one String array, with a
 * getter and a setter for each field and no validation or conversion, so numeric and yes-or-no
 * values stay as text and callers parse them. Because String and String[] both serialize, an
 * instance can pass through Java serialization with all its fields. CustomAdapter reads name,
 * image_url and qty from it and writes qty back when a row is saved. toString renders every field
 * as a single line of label = value pairs.
 */
package com.pelsanex.ezee.modules.replace.models;

public class ProductDetails implements java.io.Serializable {
    private String weight;

    /**
     * The only non-String field; the setter keeps the array reference it is given and the getter
     * returns that same array, so element changes through either side are shared.
     */
    private String[] tier_price;

    private String entity_id;

    /**
     * Like is_offer and is_in_stock, kept as text; nothing here limits it to a set of allowed
     * values.
     */
    private String is_saleable;

    private String ingredients;

    /**
     * All four price fields, with and without tax, are kept as text; nothing in this class parses
     * or compares them.
     */
    private String final_price_without_tax;

    private String short_description;

    /**
     * CustomAdapter loads this through Picasso, and a URL that fails to load shows the defaults
     * drawable instead.
     */
    private String image_url;

    private String description;

    private String total_reviews_count;

    /**
     * Shown as the card title by CustomAdapter.
     */
    private String name;

    private String is_offer;

    private String final_price_with_tax;

    private String has_custom_options;

    private String buy_now_url;

    /**
     * Quantity as text. CustomAdapter treats null and "0" alike as zero, parses any other value
     * with Integer.parseInt, and on save stores either the positive text from the field or null.
     */
    private String qty;

    private String regular_price_without_tax;

    private String expressdelivery;

    private String sku;

    private String url;

    private String type_id;

    private String offer_type;

    private String is_in_stock;

    private String regular_price_with_tax;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String[] getTier_price() {
        return tier_price;
    }

    public void setTier_price(String[] tier_price) {
        this.tier_price = tier_price;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public String getIs_saleable() {
        return is_saleable;
    }

    public void setIs_saleable(String is_saleable) {
        this.is_saleable = is_saleable;
    }

    public String getIngredients() {
        return ingredients;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public String getFinal_price_without_tax() {
        return final_price_without_tax;
    }

    public void setFinal_price_without_tax(String final_price_without_tax) {
        this.final_price_without_tax = final_price_without_tax;
    }

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTotal_reviews_count() {
        return total_reviews_count;
    }

    public void setTotal_reviews_count(String total_reviews_count) {
        this.total_reviews_count = total_reviews_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_offer() {
        return is_offer;
    }

    public void setIs_offer(String is_offer) {
        this.is_offer = is_offer;
    }

    public String getFinal_price_with_tax() {
        return final_price_with_tax;
    }

    public void setFinal_price_with_tax(String final_price_with_tax) {
        this.final_price_with_tax = final_price_with_tax;
    }

    public String getHas_custom_options() {
        return has_custom_options;
    }

    public void setHas_custom_options(String has_custom_options) {
        this.has_custom_options = has_custom_options;
    }

    public String getBuy_now_url() {
        return buy_now_url;
    }

    public void setBuy_now_url(String buy_now_url) {
        this.buy_now_url = buy_now_url;
    }

    public String getQty() {
        return qty;
    }

    /**
     * Stores the text unchanged, so "05" stays "05"; null is accepted and is how a rejected zero
     * quantity is recorded.
     */
    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getRegular_price_without_tax() {
        return regular_price_without_tax;
    }

    public void setRegular_price_without_tax(String regular_price_without_tax) {
        this.regular_price_without_tax = regular_price_without_tax;
    }

    public String getExpressdelivery() {
        return expressdelivery;
    }

    public void setExpressdelivery(String expressdelivery) {
        this.expressdelivery = expressdelivery;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getOffer_type() {
        return offer_type;
    }

    public void setOffer_type(String offer_type) {
        this.offer_type = offer_type;
    }

    public String getIs_in_stock() {
        return is_in_stock;
    }

    public void setIs_in_stock(String is_in_stock) {
        this.is_in_stock = is_in_stock;
    }

    public String getRegular_price_with_tax() {
        return regular_price_with_tax;
    }

    /**
     * Like every setter here, stores the value without checks, and passing null clears the field.
     */
    public void setRegular_price_with_tax(String regular_price_with_tax) {
        this.regular_price_with_tax = regular_price_with_tax;
    }

    @Override
    public String toString() {
        // Concatenates the fields in declaration order; a null field prints as the word null, so
        // an instance with unset fields can still be rendered without throwing.
        return "ClassPojo [weight = " + weight + ", tier_price = " + tier_price + ", entity_id = " + entity_id + ", nutrationalinformation = , is_saleable = " + is_saleable + ", ingredients = " + ingredients + ", final_price_without_tax = " + final_price_without_tax + ", short_description = " + short_description + ", image_url = " + image_url + ", description = " + description + ", total_reviews_count = " + total_reviews_count + ", name = " + name + ", is_offer = " + is_offer + ", final_price_with_tax = " + final_price_with_tax + ", has_custom_options = " + has_custom_options + ", buy_now_url = " + buy_now_url + ", other_attribute = , qty = " + qty + ", regular_price_without_tax = " + regular_price_without_tax + ", expressdelivery = " + expressdelivery + ", sku = " + sku + ", meta_keyword = , url = " + url + ", type_id = " + type_id + ", offer_type = " + offer_type + ", meta_description = , manufacturer = , meta_title = , is_in_stock = " + is_in_stock + ", regular_price_with_tax = " + regular_price_with_tax + "]";
    }
}
