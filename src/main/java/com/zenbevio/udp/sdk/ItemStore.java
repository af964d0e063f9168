/*
 * In-memory catalog of products keyed by productId and purchases keyed by orderId, with lookup,
 * listing and JSON export. Adding an item whose key already exists replaces the earlier one.
 */
package com.zenbevio.udp.sdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemStore {
    Map<String, Product> products;
    Map<String, Purchase> purchases;

    public Product getProduct(String productId) {
        return products.get(productId);
    }

    public Purchase getPurchase(String orderId) {
        return purchases.get(orderId);
    }

    public ItemStore() {
        this.products = new HashMap<String, Product>();
        this.purchases = new HashMap<String, Purchase>();
    }

    public boolean hasProduct(String productId) {
        return products.containsKey(productId);
    }

    public boolean hasPurchase(String orderId) {
        return purchases.containsKey(orderId);
    }

    /**
     * Builds an object with purchases and products arrays; if an item's toJsonObject throws
     * JSONException the trace is printed and what was built so far is returned, possibly without
     * either key.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JSONArray jsonPurchases = new JSONArray();
        JSONArray jsonProducts = new JSONArray();

        try {
            for (Map.Entry<String, Product> product : products.entrySet()) {
                jsonProducts.put(product.getValue().toJsonObject());
            }
            for (Map.Entry<String, Purchase> purchase : purchases.entrySet()) {
                jsonPurchases.put(purchase.getValue().toJsonObject());
            }
            json.put("purchases", jsonPurchases);
            json.put("products", jsonProducts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

	public void addProduct(Product product) {
		products.put(product.getProductId(), product);
	}

	/**
	 * Read-only view backed by the live map, so later addProduct calls show through it.
	 */
	public Map<String, Product> getProductMap() {
		return Collections.unmodifiableMap(products);
	}
	
	/**
	 * A fresh copy on each call, in HashMap iteration order, which is unspecified; changing the
	 * list does not change the store.
	 */
	public List<Purchase> getPurchaseList() {
		List<Purchase> list = new LinkedList<Purchase>();
		for(Map.Entry<String, Purchase> entry : purchases.entrySet()){
			list.add(entry.getValue());
		}
		return list;
	}

	public Map<String, Purchase> getPurchaseMap() {
		return Collections.unmodifiableMap(purchases);
	}

	/**
	 * The key is read when adding, so the order id must be set first; changing it afterwards
	 * leaves the old key in place.
	 */
	public void addPurchase(Purchase purchase) {
		purchases.put(purchase.getOrderId(), purchase);
	}

	public List<Product> getProductList() {
		List<Product> list = new LinkedList<Product>();
		for(Map.Entry<String, Product> entry : products.entrySet()){
			list.add(entry.getValue());
		}
		return list;
	}
	
	
}
