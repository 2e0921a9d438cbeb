/*
 * Bridges a Google Mobile Ads interstitial into a mediation custom event. requestInterstitialAd
 * builds an InterstitialAd for the unit id given as the server parameter and starts loading it.
 * The inner listener passes each load, failure, open, close and leave-application event on to the
 * mediation listener. showInterstitial depends on requestInterstitialAd having run first, because
 * that call creates the ad it shows; onDestroy only drops the reference.
 */
package com.valberia.ext.ad;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class AdDFPInterstitialAdapter implements CustomEventInterstitial {
	private InterstitialAd interstitialAd;

	@Override
	public void requestInterstitialAd(
			Context context,
			CustomEventInterstitialListener listener,
			String serverParameter,
			MediationAdRequest mediationAdRequest,
			Bundle customEventExtra) {

		interstitialAd = new InterstitialAd(context);
		// The server parameter is used unchanged as the ad unit id.
		interstitialAd.setAdUnitId(serverParameter);
		interstitialAd.setAdListener(new DfpAdListener(listener));

		// The request carries no targeting, and the mediation request and extras are not passed on
		// to it.
		AdRequest request = new AdRequest.Builder().build();
		// Loading is asynchronous, and its outcome arrives only through DfpAdListener.
		interstitialAd.loadAd(request);
		Log.d("ezjoy", "AdDFP Interstitial Ad addapter instanced.");
	}

	@Override
	public void showInterstitial() {
		interstitialAd.show();
	}

	@Override
	public void onDestroy() {
		if (null != interstitialAd) {
			interstitialAd = null;
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	public class DfpAdListener extends AdListener {
		private CustomEventInterstitialListener listener;

		public DfpAdListener(CustomEventInterstitialListener listener) {
			this.listener = listener;
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			listener.onAdLoaded();
			Log.d("ezjoy", "AdDFP Interstitial Ad is ready.");
		}

		@Override
		public void onAdFailedToLoad(int error) {
			super.onAdFailedToLoad(error);
			// The error code reaches the mediation listener unchanged.
			listener.onAdFailedToLoad(error);
			Log.d("ezjoy", "AdDFP Interstitial Ad load failed.");
		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
			listener.onAdOpened();
		}

		@Override
		public void onAdClosed() {
			super.onAdClosed();
			listener.onAdClosed();
		}

		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
			listener.onAdLeftApplication();
		}
	}
}
