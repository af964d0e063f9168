/*
 * Record of one purchase, built with chained setters that return this; ItemStore files it under
 * its order id, so setOrderId must run before addPurchase.
 */
package com.zenbevio.udp.sdk;

import com.zenbevio.udp.sdk.common.ItemType;
import com.zenbevio.udp.sdk.common.rest.RestObject;

/**
 * The PurchaseInfo of an item
 *
 */
public class Purchase extends RestObject {
    /**
     * Defaults to inapp until setItemType replaces it with the result of ItemType.checkArgument.
     */
    private String itemType = ItemType.inapp.name();

    private String productId;

    private String purchaseToken;

    private String accountId;

    private String receipt; 
    
    private String signature;

    private String orderId;

    public Purchase setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public Purchase setReceipt(String receipt) {
    	this.receipt = receipt;
    	return this;
    }

    public Purchase setItemType(String itemType) {
        this.itemType = ItemType.checkArgument(itemType);
        return this;
    }

    public Purchase setSignature(String signature) {
    	this.signature = signature;
    	return this;
    }

    public Purchase setOrderId(String orderId) {
    	this.orderId = orderId;
    	return this;
    }

    public String getReceipt() {
        return receipt;
    }

    /**
     * Token and account id are stored unchanged; no field other than itemType is checked here.
     */
    public Purchase setPurchaseToken(String token) {
    	this.purchaseToken = token;
    	return this;
    }

    public String getItemType() {
        return itemType;
    }

    public Purchase setAccountId(String accountId) {
    	this.accountId = accountId;
    	return this;
    }

   

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getProductId() {
        return productId;
    }
}
