/*
 * Stand-in for the billing service client's record of one purchase.
 */
package com.pelnenex.billing.util;

public class Purchase {

	private String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
