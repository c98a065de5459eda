/*
 * Wraps an in-app billing helper for a single "remove_ads" product. initPurchase runs the helper's
 * asynchronous setup and then an inventory query, and saves the result through PurchaseUtility.
 * launchPurchaseFlow starts a purchase only after that work has finished. Both methods share the
 * helper and the isSetup flag, which only the inventory callback sets, so a useful purchase call
 * must follow a completed initPurchase; a failed setup sets PurchaseUtility.hideInappPurchase
 * instead.
 */
package com.pelnenex.billing.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.player.application.PurchaseUtility;

public class MyPurchase {

	private final String TAG = MyPurchase.class.getName();

	private Activity mActivity;
	private IabHelper mHelper;
	/**
	 * Becomes true only after setup and a successful inventory query; until then
	 * launchPurchaseFlow just shows a wait message.
	 */
	private boolean isSetup = false;

	/**
	 * Only stores references; nothing is set up until initPurchase is called.
	 */
	public MyPurchase(Activity activity, IabHelper helper) {
		mActivity = activity;
		mHelper = helper;
	}

	public void initPurchase() {

		try {
			// Setup is skipped when a purchase is already recorded, which leaves isSetup false.
			if (!PurchaseUtility.isPurchased()) {

				if (mHelper == null) {
					Log.w(TAG, "purchase() : mHelper = " + mHelper);
				} else {
					mHelper.enableDebugLogging(false);

					// Start setup. This is asynchronous and the specified
					// listener
					// will be called once setup completes.
					mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
						public void onIabSetupFinished(IabResult result) {
							if (!result.isSuccess()) {
								// Read by launchPurchaseFlow, which then shows an
								// unsupported-device message instead of buying.
								PurchaseUtility.hideInappPurchase = true;
								// Oh noes, there was a problem.
								Log.w(TAG, "onIabSetupFinished(): Problem setting up In-app Billing: " + result);
							} else {
								Log.d(TAG, "onIabSetupFinished() : " + result);
								// Hooray, IAB is fully set up!

								// fetch inventory here to fetch purchase
								// initially.
								if (mHelper != null) {
									mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

										@Override
										public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

											Log.d(TAG, "onIabSetupFinished() : Query inventory finished.");

											// Have we been disposed of in the
											// meantime? If
											// so, quit.
											if (mHelper == null)
												return;

											// Is it a failure?
											if (result.isFailure()) {
												Log.e(TAG, "onIabSetupFinished() : Query inventory failure.");
												return;
											}

											Log.d(TAG, "onIabSetupFinished() : Query inventory was successful.");

											// Do we have the premium upgrade?
											Purchase premiumPurchase = inventory
													.getPurchase("remove_ads");

											Log.d(TAG,
													"onIabSetupFinished() : premiumPurchase = " + premiumPurchase);
											// A found "remove_ads" purchase records true, and its
											// absence overwrites any saved status with false.
											if (premiumPurchase != null) {
												PurchaseUtility.savePurchaseStatus(true);
											} else {
												PurchaseUtility.savePurchaseStatus(false);
											}

											// Reached only on a successful query, so a failed
											// query keeps purchases blocked behind the wait
											// message.
											isSetup = true;
										}
									});
								}

							}
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Dropping the helper after any exception makes later launchPurchaseFlow calls only
			// log a warning.
			mHelper = null;
		}
	}

	public void launchPurchaseFlow(int requestCode) {
		try {
			// The checks run in order: a missing helper, then an unsupported device, then setup
			// still in progress.
			if (mHelper == null) {
				Log.w(TAG, "launchPurchaseFlow() : mHelper = " + mHelper);
			} else if (PurchaseUtility.hideInappPurchase) {
				Toast.makeText(mActivity, "Inapp purchase not supported on your device.", Toast.LENGTH_SHORT).show();
			} else if (!isSetup) {
				Toast.makeText(mActivity, "Please wait, setting up inapp purchase is in progress...",
						Toast.LENGTH_SHORT).show();
			} else {
				// Requests the "remove_ads" item of type "inapp" with an empty extra string, and
				// the outcome arrives in the callback below.
				mHelper.launchPurchaseFlow(mActivity, "remove_ads", "inapp", requestCode,
						new IabHelper.OnIabPurchaseFinishedListener() {
							public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

								Log.d(TAG, "onIabPurchaseFinished() : Purchase finished: " + result + ", purchase: "
										+ purchase);
								// if we were disposed of in the meantime,
								// quit.
								if (mHelper == null)
									return;
								// A failed result records the purchase status as false.
								if (result.isFailure()) {
									PurchaseUtility.savePurchaseStatus(false);
								} else {
									Log.d(TAG, "onIabPurchaseFinished() : Purchase successful.");

									// Only the "remove_ads" SKU marks the purchase, and any other
									// SKU leaves the status unchanged.
									if (purchase.getSku().equals("remove_ads")) {
										Log.d(TAG, "onIabPurchaseFinished() : Purchase success for remove_ads.");
										// bought the premium upgrade!
										PurchaseUtility.savePurchaseStatus(true);
									}
								}

							}
						}, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
