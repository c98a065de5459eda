/*
 * Decides on each app launch whether to show a purchase prompt, counting launches and elapsed time
 * in a SharedPreferences file and comparing them with configurable minimums. run() updates the
 * counters and shows the dialog through PurchaseMeFragment once the initial thresholds are met;
 * after the first prompt, the repeat thresholds must also be met. The fragment reports cancel,
 * neutral and negative choices back through the interface methods, and an optional extra listener
 * is notified as well. A negative choice stores a flag that makes run() do nothing from then on.
 * Text getters fall back to defaults built from the application label when unset.
 */
package com.pelnenex.billing.util;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public class PurchaseMe implements PurchaseMeFragment.RMMFragInterface {

	private static final String TAG = "PurchaseMe";

	/**
	 * Keys in the "purchase_me_maybe" preference file that run() reads and writes.
	 */
	static class PREF {
		public final static String NAME = "purchase_me_maybe";

		private final static String DONT_SHOW_AGAIN = "PREF_DONT_SHOW_AGAIN";
		public final static String TOTAL_LAUNCH_COUNT = "PREF_TOTAL_LAUNCH_COUNT";
		public final static String LAUNCHES_SINCE_LAST_PROMPT = "PREF_LAUNCHES_SINCE_LAST_PROMPT";
		public final static String TIME_OF_LAST_PROMPT = "PREF_TIME_OF_LAST_PROMPT";
		public final static String TIME_OF_ABSOLUTE_FIRST_LAUNCH = "PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH";
	}

	public interface OnRMMUserChoiceListener {
		public void handleNeutral();

		public void handlePositive();

		public void handleNegative();
	}

	private OnRMMUserChoiceListener mListener;

	private FragmentActivity mActivity;
	private SharedPreferences mPreferences;

	/**
	 * All minimums default to 0, so without setPromptMinimums run() shows the dialog on every
	 * launch until a negative choice.
	 */
	private int mMinLaunchesUntilInitialPrompt = 0;
	private int mMinDaysUntilInitialPrompt = 0;

	private int mMinLaunchesUntilNextPrompt = 0;
	private int mMinDaysUntilNextPrompt = 0;

	private String mDialogTitle;
	private String mDialogMessage;
	private String mPositiveBtn;
	private String mNeutralBtn;
	private String mNegativeBtn;
	private int mIcon;
	/**
	 * Decides whether _handleCancel is treated as a neutral choice (the default) or a negative
	 * one.
	 */
	private Boolean mHandleCancelAsNeutral = true;
	/**
	 * When true, run() keeps counting even if the Play Store package is absent.
	 */
	private Boolean mRunWithoutPlayStore = false;

	public PurchaseMe(FragmentActivity activity) {
		mActivity = activity;
		mPreferences = mActivity.getSharedPreferences(PREF.NAME, 0);
	}

	public void setDialogTitle(String dialogTitle) {
		mDialogTitle = dialogTitle;
	}

	public String getDialogTitle() {
		return (mDialogTitle == null) ? "Purchase " + getApplicationName() : mDialogTitle;
	}

	public void setDialogMessage(String dialogMessage) {
		mDialogMessage = dialogMessage;
	}

	/**
	 * A custom message may contain %totalLaunchCount%, which is replaced by the stored count; on
	 * the fifth counted launch, "Opened %totalLaunchCount% times" becomes "Opened 5 times".
	 */
	public String getDialogMessage() {
		return ((mDialogMessage == null) ? "Purchase full version of " + getApplicationName()
				+ " to remove ads" : mDialogMessage.replace("%totalLaunchCount%",
				String.valueOf(mPreferences.getInt(PREF.TOTAL_LAUNCH_COUNT, 0))));
	}

	public String getPositiveBtn() {
		return (mPositiveBtn == null) ? "Purchase" : mPositiveBtn;
	}

	public void setPositiveBtn(String positiveBtn) {
		mPositiveBtn = positiveBtn;
	}

	public String getNeutralBtn() {
		return (mNeutralBtn == null) ? "Remind Later" : mNeutralBtn;
	}

	public void setNeutralBtn(String neutralBtn) {
		mNeutralBtn = neutralBtn;
	}

	public String getNegativeBtn() {
		return (mNegativeBtn == null) ? "Never" : mNegativeBtn;
	}

	public void setNegativeBtn(String negativeBtn) {
		mNegativeBtn = negativeBtn;
	}

	public void setIcon(int customIcon) {
		mIcon = customIcon;
	}

	/**
	 * Returns 0 unless setIcon was called.
	 */
	public int getIcon() {
		return mIcon;
	}

	/**
	 * run() converts the day values to milliseconds, and passing 0 for any value makes that check
	 * always pass.
	 */
	public void setPromptMinimums(int minLaunchesUntilInitialPrompt,
			int minDaysUntilInitialPrompt, int minLaunchesUntilNextPrompt,
			int minDaysUntilNextPrompt) {
		mMinLaunchesUntilInitialPrompt = minLaunchesUntilInitialPrompt;
		mMinDaysUntilInitialPrompt = minDaysUntilInitialPrompt;
		mMinLaunchesUntilNextPrompt = minLaunchesUntilNextPrompt;
		mMinDaysUntilNextPrompt = minDaysUntilNextPrompt;
	}

	public void setHandleCancelAsNeutral(Boolean handleCancelAsNeutral) {
		mHandleCancelAsNeutral = handleCancelAsNeutral;
	}

	public void setAdditionalListener(OnRMMUserChoiceListener listener) {
		mListener = listener;
	}

	public void setRunWithoutPlayStore(Boolean runWithoutPlayStore) {
		mRunWithoutPlayStore = runWithoutPlayStore;
	}

	/**
	 * Clearing the file also removes the do-not-show flag and the first-launch time, so prompting
	 * starts over as on a fresh install.
	 */
	public static void resetData(FragmentActivity activity) {
		activity.getSharedPreferences(PREF.NAME, 0).edit().clear().commit();
		Log.d(TAG, "Cleared Purchase me shared preferences.");
	}

	private void showDialog() {
		// The tag lookup stops a second dialog from being added while one is already attached, for
		// example when run() and forceShow() both fire.
		if (mActivity.getSupportFragmentManager().findFragmentByTag("rmmFragment") == null) {
			PurchaseMeFragment frag = new PurchaseMeFragment();
			frag.setData(getIcon(), getDialogTitle(), getDialogMessage(), getPositiveBtn(),
					getNeutralBtn(), getNegativeBtn(), this);
			frag.show(mActivity.getSupportFragmentManager(), "rmmFragment");
		}
	}

	/**
	 * Shows the dialog without checking thresholds or touching counters.
	 */
	public void forceShow() {
		showDialog();
	}

	public void run() {
		// After a negative choice nothing is counted or shown.
		if (!mPreferences.getBoolean(PREF.DONT_SHOW_AGAIN, false)) {
			if (!isPlayStoreInstalled()) {
				Log.d(TAG, "No Play Store installed on device.");
				// Returning here leaves all counters untouched.
				if (!mRunWithoutPlayStore) {
					return;
				}
			}
			SharedPreferences.Editor editor = mPreferences.edit();

			// Increment launch counters
			int totalLaunchCount = mPreferences.getInt(PREF.TOTAL_LAUNCH_COUNT, 0) + 1;
			editor.putInt(PREF.TOTAL_LAUNCH_COUNT, totalLaunchCount);

			// Get date of first launch
			long currentTime = System.currentTimeMillis();
			long timeOfAbsoluteFirstLaunch = mPreferences.getLong(PREF.TIME_OF_ABSOLUTE_FIRST_LAUNCH, 0);
			// A stored 0 means no first launch has been saved yet, so this launch becomes the
			// reference time for the initial-days check.
			if (timeOfAbsoluteFirstLaunch == 0) {
				timeOfAbsoluteFirstLaunch = currentTime;
				editor.putLong(PREF.TIME_OF_ABSOLUTE_FIRST_LAUNCH, timeOfAbsoluteFirstLaunch);
			}

			long timeOfLastPrompt = mPreferences.getLong(PREF.TIME_OF_LAST_PROMPT, 0);
			int launchesSinceLastPrompt = mPreferences.getInt(PREF.LAUNCHES_SINCE_LAST_PROMPT, 0) + 1;
			editor.putInt(PREF.LAUNCHES_SINCE_LAST_PROMPT, launchesSinceLastPrompt);

			// With minimums of 3 launches and 2 days, the third launch of an app first opened one
			// day ago fails the day check, so only the counters are saved.
			if ((totalLaunchCount >= mMinLaunchesUntilInitialPrompt)
					&& (currentTime - timeOfAbsoluteFirstLaunch >= (mMinDaysUntilInitialPrompt * 24L * 60L * 60L * 1000L))) {

				// A last-prompt time of 0 means no prompt has been shown yet, so the first
				// qualifying launch prompts regardless of the repeat minimums. After that, both
				// the launches and the days since the last prompt must reach their minimums. With
				// a repeat minimum of 5 launches, the fourth launch after a prompt only saves
				// counters.
				if ((timeOfLastPrompt != 0)
						&& ((launchesSinceLastPrompt < mMinLaunchesUntilNextPrompt) || (currentTime
								- timeOfLastPrompt < (mMinDaysUntilNextPrompt * 24L * 60L * 60L * 1000L)))) {
					editor.commit();
				} else {
					// Resetting here restarts the repeat interval from this launch. Committing
					// before showDialog lets the message read the new total.
					editor.putLong(PREF.TIME_OF_LAST_PROMPT, currentTime);
					editor.putInt(PREF.LAUNCHES_SINCE_LAST_PROMPT, 0);
					editor.commit();
					showDialog();
				}
			} else {
				editor.commit();
			}
		}
	}

	@Override
	public void _handleCancel() {
		if (mHandleCancelAsNeutral) {
			_handleNeutralChoice();
		} else {
			_handleNegativeChoice();
		}
	}

	@Override
	public void _handleNegativeChoice() {
		SharedPreferences.Editor editor = mPreferences.edit();
		// Persisted so run() stops both counting and prompting, until resetData clears it.
		editor.putBoolean(PREF.DONT_SHOW_AGAIN, true);
		editor.commit();

		if (mListener != null) {
			mListener.handleNegative();
		}
	}

	@Override
	public void _handleNeutralChoice() {
		if (mListener != null) {
			mListener.handleNeutral();
		}
	}

	private String getApplicationName() {
		PackageManager pm = mActivity.getApplicationContext().getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(mActivity.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		// Falls back to "(unknown)" when the package lookup fails.
		return (String) ((ai != null) ? pm.getApplicationLabel(ai) : "(unknown)");
	}

	private Boolean isPlayStoreInstalled() {
		PackageManager packageManager = mActivity.getPackageManager();
		try {
			// The Play Store is detected by looking up its package, and a NameNotFoundException
			// means it is not installed.
			packageManager.getApplicationInfo("com.android.vending", 0);
			return true;
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
