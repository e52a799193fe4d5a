/*
 * Fetches the device's advertising ID on a background thread and reports it once through
 * AppIdsUpdater, or reports an empty string if about five seconds pass first. The lookup thread
 * and a CountDownTimer race, and each ends in the synchronized cancelTimer, which clears the
 * shared timer so only the first to reach it reports.
 */
package com.fenrevo.paysdk.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;

public class GAIDHelper {
	public static final String TAG = "GAIDHelper";

	private static GAIDHelper instance;

	private CountDownTimer countDownTimer = null;

	public static GAIDHelper getInstance() {
		if (instance == null) {
			instance = new GAIDHelper();
		}

		return instance;
	}

	// 5sec
	private static int timeout = 5000;

	public interface AppIdsUpdater {
		void onIdsValid(String gaid);
	}

	public void syncInitGAID(Context context, AppIdsUpdater appIdsUpdater) {
		MCLog.d(TAG, "syncInitGAID");
		if (countDownTimer == null) {
			// 超时后以空字符串回调
			countDownTimer = new CountDownTimer(timeout + 10, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					MCLog.d(TAG, "countDownTimer onFinish");
					// Whichever of the timer and the lookup ends first reports, the other does not.
					if (cancelTimer()) {
						appIdsUpdater.onIdsValid("");
					}
				}
			};
			countDownTimer.start();
		}
		// This thread starts on every call, even when a timer is already pending.
		// getAdvertisingIdInfo blocks, so it stays off the calling thread.
		new Thread(new GAIDRunable(context, appIdsUpdater)).start();
	}

	private class GAIDRunable implements Runnable {
		Context context;
		private AppIdsUpdater appIdsUpdater;

		public GAIDRunable(Context context, AppIdsUpdater appIdsUpdater) {
			this.context = context;
			this.appIdsUpdater = appIdsUpdater;
		}

		@Override
		public void run() {
			MCLog.d(TAG, "GAIDRunable run");
			// A failed lookup gives an empty string here, not an exception.
			String gaid = new GAIDGetter(appIdsUpdater).getGAID(context);
			if (cancelTimer()) {
				appIdsUpdater.onIdsValid(gaid);
			}
		}
	}

	private class GAIDGetter {
		private AppIdsUpdater appIdsUpdater;

		public GAIDGetter(AppIdsUpdater appIdsUpdater) {
			this.appIdsUpdater = appIdsUpdater;
		}

		public String getGAID(Context context) {
			AdvertisingIdClient.Info adInfo = null;
			try {
				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			} catch (IOException e) {
				Log.e("getGAID", "IOException:" + e.getMessage());
			} catch (GooglePlayServicesNotAvailableException e) {
				Log.e("getGAID", "GooglePlayServicesNotAvailableException");
			} catch (Exception e) {
				Log.e("getGAID", "Exception:" + e.toString());
			}
			final String gaid;
			if (adInfo != null) {
				gaid = adInfo.getId();
				Log.w("getGAID", "gaid:" + gaid);
			} else {
				gaid = "";
			}
			return gaid;

		}
	}

	/**
	 * The first caller cancels the timer, nulls it and gets true. Later callers see null and get
	 * false.
	 */
	private synchronized boolean cancelTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
			return true;
		}
		return false;
	}

}
