/*
 * Describes a purchasable item: type, id, consumable flag, display price with its micro-unit
 * amount, currency, title and description. It is built either with chained setters that return
 * this or from a JSON string, and exported through toJson or the inherited RestObject methods.
 */
package com.zenbevio.udp.sdk;

import com.zenbevio.udp.sdk.common.ItemType;
import com.zenbevio.udp.sdk.common.rest.RestObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class representing all the information about a product
 *
 */
public class Product extends RestObject {

    private String itemType;  // Type of the product.  Refer to
                                       // ItemType class.

    private String productId; // Product id of the product

    private Boolean consumable;

    private String price; // Formatted price of the item

    /**
     * Price in millionths of the currency unit, e.g. 1990000 for a price of 1.99.
     */
    private long priceAmountMicros; // Price in micro-units
                                     
    private String currency; // Currency of the price

    private String title; // Human readable product title

    private String description; // Human readable description of the product

    /**
     * New products default to the inapp item type.
     */
    public Product() {
        setItemType(ItemType.inapp.name());
    }

    public Product setCurrency(String priceCurrencyCode) {
        this.currency = priceCurrencyCode;
        return this;
    }

    public Product setDescription(String description) {
        this.description = description;
        return this;
    }

    public Product setItemType(String itemType) {
        // The stored value is whatever ItemType.checkArgument returns for the argument.
        this.itemType = ItemType.checkArgument(itemType);
        return this;
    }

    public Product setPrice(String price) {
        this.price = price;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getItemType() {
        return itemType;
    }

    /**
     * Writes seven named fields; a null field such as an unset title or consumable is left out,
     * since JSONObject.put with a null value removes the key.
     */
    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("itemType", itemType);
        json.put("productId", productId);
        json.put("consumable", consumable);
        json.put("price", price);
        json.put("currency", currency);
        json.put("title", title);
        json.put("description", description);
        return json.toString();
    }

    public String getPrice() {
        return price;
    }
    
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getProductId() {
        return productId;
    }
    
    public String getTitle() {
        return title;
    }

    public Boolean getConsumable() {
        return consumable;
    }

    public Product setConsumable(Boolean consumable) {
        this.consumable = consumable;
        return this;
    }

    public Product setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public Product setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Reads with opt getters, so missing keys give empty strings, false or 0 instead of errors and
     * only malformed JSON throws. itemType is taken as given, without checkArgument, and an absent
     * one becomes an empty string.
     */
    public Product(String jsonProductInfo) throws JSONException {
        JSONObject json = new JSONObject(jsonProductInfo);
        itemType = json.optString("itemType");
        productId = json.optString("productId");
        consumable = json.optBoolean("consumable");
        price = json.optString("price");
        priceAmountMicros = json.optLong("priceAmountMicros");
        currency = json.optString("currency");
        title = json.optString("title");
        description = json.optString("description");
    }
    
    public Product setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
        return this;
    }
}
