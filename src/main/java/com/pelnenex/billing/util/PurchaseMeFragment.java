/*
 * Shows the purchase prompt as an alert dialog whose icon, texts and button labels come from
 * setData. The positive button starts the purchase flow on the hosting activity's myPurchase with
 * PURCHASE_REQUEST_CODE. The neutral and negative buttons and a cancel each call one method of the
 * listener given to setData. setData must run before the dialog is created, because onCreateDialog
 * reads the fields at that moment, and the host must be a PlayerActivity, since the positive click
 * casts it.
 */
package com.pelnenex.billing.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.player.smartplayerf.PlayerActivity;

/**
 * The purchase prompt. Purchase starts the purchase flow of the player screen; the other choices
 * and a cancel go back to PurchaseMe.
 */
public class PurchaseMeFragment extends DialogFragment {

	/**
	 * The tests start the same flow by passing this constant straight to launchPurchaseFlow,
	 * without the dialog.
	 */
	public static final int PURCHASE_REQUEST_CODE = 10001;

	/**
	 * The positive choice has no method here, because it goes to the activity rather than to the
	 * listener.
	 */
	public interface RMMFragInterface {
		public void _handleCancel();

		public void _handleNegativeChoice();

		public void _handleNeutralChoice();
	}

	private int mIcon;
	private String mTitle;
	private String mMessage;
	private String mPositiveBtn;
	private String mNeutralBtn;
	private String mNegativeBtn;
	private RMMFragInterface mListener;

	/**
	 * Only stores the values; nothing is shown until the fragment's dialog is created, so this has
	 * to come first.
	 */
	public void setData(int icon, String title, String message, String positiveBtn, String neutralBtn,
			String negativeBtn, RMMFragInterface listener) {
		mIcon = icon;
		mTitle = title;
		mMessage = message;
		mPositiveBtn = positiveBtn;
		mNeutralBtn = neutralBtn;
		mNegativeBtn = negativeBtn;
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setIcon(mIcon)
				.setTitle(mTitle)
				.setMessage(mMessage)
				.setPositiveButton(mPositiveBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((PlayerActivity) getActivity()).myPurchase.launchPurchaseFlow(PURCHASE_REQUEST_CODE);
					}
				})
				.setNeutralButton(mNeutralBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener._handleNeutralChoice();
					}
				})
				.setNegativeButton(mNegativeBtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener._handleNegativeChoice();
					}
				}).create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Only a cancel, such as the back key, arrives here; button clicks dismiss the dialog
		// without cancelling it, so the listener gets exactly one callback per outcome.
		mListener._handleCancel();
	}
}
