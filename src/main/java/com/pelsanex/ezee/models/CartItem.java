/*
 * Holds one cart line: product id, quantity, margin, price figures, weight and the product's JSON.
 */
package com.pelsanex.ezee.models;

import org.json.JSONObject;

public class CartItem {
    public int productId, qty, margin;
    public double price,ezeePrice,  total,totalMRP;
    public JSONObject productJSON;
    public double weight;
    public CartItem(){}
    /**
     * The int price, ezeePrice, total and weight arguments widen to double. totalMRP always starts
     * at 0 here.
     */
    public CartItem(int productId, int qty, int price,int ezeePrice, int margin, int total,int weight, JSONObject productJSON){
        this.productId=productId;
        this.qty=qty;
        this.price=price;
        this.ezeePrice=ezeePrice;
        this.margin=margin;
        this.total=total;
        this.productJSON=productJSON;
        this.totalMRP=0;
        this.weight=weight;
    }

}
