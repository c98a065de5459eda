/*
 * Robolectric tests, built on the Phone base class, for the banner, the back-press interstitial
 * and the remove-ads purchase. The interstitial is seen as a toast reading "Ad " plus the admob
 * id. Each test launches the player screen through Phone's launch and lets queued work run with
 * idle. The purchase tests install the Play Store package and answer the buy screen.
 * IabHelper.answerPaid selects whether the answer counts as paid.
 */
package com.pelnenex.billing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.player.application.PurchaseUtility;
import com.player.smartplayerf.PlayerActivity;
import com.smart.player.Phone;
import com.smart.player.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Banner and interstitial ads, and the remove-ads purchase that ends them. */
public class AdsAndPurchaseTest extends Phone {

	private static int banner(Activity activity) {
		// VISIBLE while ads run; GONE once purchased or on the small layout.
		return activity.findViewById(R.id.adView).getVisibility();
	}

	private void installPlayStore() {
		PackageInfo store = new PackageInfo();
		// The prompt and purchase tests install this package first; the ad-only tests leave it
		// out.
		store.packageName = "com.android.vending";
		shadowOf(app.getPackageManager()).installPackage(store);
	}

	/** The store's buy screen answers; the stand-in decides whether it was paid. */
	private static void answerBuyScreen(PlayerActivity activity) {
		// The purchase flow starts an activity for result with IabHelper.ACTION_BUY. The test
		// takes that intent, returns RESULT_OK, and idles so the result is handled.
		Intent buy = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(IabHelper.ACTION_BUY, buy.getAction());
		shadowOf(activity).receiveResult(buy, Activity.RESULT_OK, null);
		idle();
	}

	@Test
	public void bannerShowsAndTheInterstitialShowsOnBackEveryThirdCreation() throws Exception {
		PlayerActivity activity = launch().get();
		assertEquals(View.VISIBLE, banner(activity));
		activity.onBackPressed();
		assertEquals("Ad " + app.getString(R.string.admob_id), ShadowToast.getTextOfLatestToast());
		// shownToastCount is cumulative: 1 after the first creation, still 1 after the second and
		// third, and 2 after the fourth. So creations 1 and 4 show the interstitial.
		for (int creation = 2; creation <= 4; creation++) {
			launch().get().onBackPressed();
			assertEquals(creation == 4 ? 2 : 1, ShadowToast.shownToastCount());
		}
	}

	@Test
	@Config(qualifiers = "small")
	public void noBannerOnTheSmallPlayerScreen() throws Exception {
		// The "small" qualifier selects the small player layout, which has no banner.
		assertEquals(View.GONE, banner(launch().get()));
	}

	@Test
	public void noAdsOncePurchased() throws Exception {
		// Saved before launch, so the first creation already hides the banner and shows no
		// interstitial toast.
		PurchaseUtility.savePurchaseStatus(true);
		PlayerActivity activity = launch().get();
		assertEquals(View.GONE, banner(activity));
		activity.onBackPressed();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void promptComesOnTheSecondLaunchAndNeverStopsIt() throws Exception {
		installPlayStore();
		launch();
		// The first launch shows no prompt; it appears only on the second.
		assertNull(ShadowDialog.getLatestDialog());
		launch();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("Never", prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		for (int i = 0; i < 3; i++) {
			launch();
		}
		// After "Never", three more launches show no further dialog, so one dialog is shown in
		// all.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void purchaseUnpaidKeepsTheAdsAndPaidEndsThem() throws Exception {
		installPlayStore();
		launch();
		PlayerActivity activity = launch().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		answerBuyScreen(activity);
		// Until answerPaid(true), a RESULT_OK answer leaves the purchase unsaved and the banner
		// shown.
		assertFalse(PurchaseUtility.isPurchased());
		assertEquals(View.VISIBLE, banner(activity));

		IabHelper.answerPaid(true);
		// The flow is started again directly with the prompt's request code instead of going
		// through the prompt a second time.
		activity.myPurchase.launchPurchaseFlow(PurchaseMeFragment.PURCHASE_REQUEST_CODE);
		answerBuyScreen(activity);
		assertTrue(PurchaseUtility.isPurchased());
		assertEquals(View.GONE, banner(activity));
		// A new launch reads the saved status, so it also has no banner.
		assertEquals(View.GONE, banner(launch().get()));
	}

	@Test
	public void startUpRestoresAnEarlierPurchase() throws Exception {
		// No buy screen is answered here, so it is the start-up itself that marks the app as
		// purchased.
		IabHelper.answerPaid(true);
		PlayerActivity activity = launch().get();
		assertTrue(PurchaseUtility.isPurchased());
		assertEquals(View.GONE, banner(activity));
	}
}
