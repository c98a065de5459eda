/*
 * Stand-in for the billing service client's inventory: the purchases the user owns, by sku.
 */
package com.pelnenex.billing.util;

import java.util.HashMap;

public class Inventory {

	private HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
