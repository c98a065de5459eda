/*
 * Stand-in for the in-app billing service client: no store is reached. It answers unpaid: setup
 * succeeds, the inventory holds no purchase, and a purchase flow ends in failure. The flow starts
 * the store's buy screen for a result, which comes back through handleActivityResult. Only a
 * test's own call to answerPaid(true) makes it answer paid.
 */
package com.pelnenex.billing.util;

import android.app.Activity;
import android.content.Intent;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0, BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final String ACTION_BUY = "com.android.vending.billing.PURCHASE";

	private static boolean paid = false;

	private int requestCode = -1;
	private String sku;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public IabHelper(Activity activity, String base64PublicKey) {
	}

	/**
	 * For tests only: whether the store answers that the user has paid.
	 */
	public static void answerPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		if (paid) {
			inventory.addPurchase(new Purchase("remove_ads"));
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		this.requestCode = requestCode;
		this.sku = sku;
		purchaseListener = listener;
		activity.startActivityForResult(new Intent(ACTION_BUY), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (paid) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid"), null);
		}
		return true;
	}

	public void dispose() {
		purchaseListener = null;
	}
}
