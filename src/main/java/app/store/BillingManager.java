/*
 * Connects the game to in-app billing, ad placements and vibration. initBilling must run first: it
 * creates the helper only when the Play store is present, records the outcome in billingState and,
 * on success, queries the inventory. Purchase and consume results arrive through the listener
 * fields, which pass them to the game on the render thread via
 * GameActivity.instance.runOnRenderThread. Pending one-time purchases are kept in purchases and
 * released one at a time, each consume completion releasing the next. Ad calls forward to
 * adManager on the UI thread, and onDestroy releases both helpers.
 */
package app.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.Toast;

import com.valberia.billing.BillingHelper;
import com.valberia.billing.BillingResult;
import com.valberia.billing.Inventory;
import com.valberia.billing.Purchase;
import com.valberia.ext.ad.AdPlacementManager;
import com.valberia.ext.ad.MoPubAdapter;
import com.valberia.helper.EzAppUtils;
import com.valberia.render.GameActivity;
import com.jalvonia.fishblast.GameApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BillingManager {
	private final Activity activity;

	private AdPlacementManager adManager = null;
	
	public static BillingManager instance = null;
	BillingHelper billing;

	/**
	 * Shared by all inventory listeners: each successful query replaces the whole list, and
	 * processPendingInapp removes entries as it reports them.
	 */
	private List<Purchase> purchases = new ArrayList<Purchase>();

	/**
	 * -1 means setup has not finished or never ran because the store is missing; buyInapp and
	 * buySubscription show dialog 1 for -1 and dialog 2 for 0.
	 */
	private int billingState = -1;  // 0 - not supported, 1 - okay

	public BillingManager(Activity act) {
		activity = act;
		
		// setup AD manager
		adManager = new AdPlacementManager();
	}

	/**
	 * Setup finishes asynchronously, so billingState stays -1 until onSetupFinished runs, and
	 * purchase requests made before then show dialog 1.
	 */
	public final void initBilling(Activity activity) {
		if (EzAppUtils.isGoogleMarketExisted()) {
			// setup billing only when Google Play Market is available
			billing = new BillingHelper(activity);
			billing.enableDebugLogging(false);

			billing.startSetup(new BillingHelper.OnSetupFinishedListener() {
				@Override
				public void onSetupFinished(BillingResult result) {
					if (!result.isSuccess()) {
						// oops, billing is not supported here
						billingState = 0;
					} else {
						// all good
						if (billing != null) {
							billingState = 1;

							GameActivity.instance.runOnRenderThread(
									new Runnable() {
									@Override
									public void run() {
										EzAppUtils.onBillingReady();
									}
								}
							);

							// The first query goes to inappQueryListener so purchases left
							// unconsumed from earlier sessions reach the game; if the query cannot
							// start, flagEndAsync is called and nothing retries it.
							try {
								billing.queryInventoryAsync(inappQueryListener);
							} catch (IllegalStateException ise) {
								billing.flagEndAsync();
							} catch (Exception e) {
								billing.flagEndAsync();
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Only runs after successful setup; results go to subsListener, which reports subscriptions
	 * rather than one-time purchases.
	 */
	public void queryPurchases() {
		if (billing != null && billingState > 0) {
			try {
				billing.queryInventoryAsync(subsListener);
			} catch (IllegalStateException ise) {
				billing.flagEndAsync();
			} catch (Exception e) {
				billing.flagEndAsync();
			}
		}
	}

	BillingHelper.QueryInventoryFinishedListener subsListener = new BillingHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
			if (billing != null && !result.isFailure()) {
				purchases = inventory.getAllPurchases();
				List<String> subs = new ArrayList<String>();
				for (Purchase purchase : purchases) {
					if (purchase.getItemType().equals("subs")) {
						subs.add(purchase.getSku());
					}
				}
				// Only the first subscribed SKU is reported; with none, the game receives an empty
				// string.
				final String sku = subs.isEmpty() ? "" : subs.get(0);
				GameActivity.instance.runOnRenderThread(new Runnable() {
					@Override
					public void run() {
						EzAppUtils.onGetAllSubscribed(sku);
					}
				});
			}
		}
	};

	BillingHelper.QueryInventoryFinishedListener inappQueryListener = new BillingHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
			if (billing != null && !result.isFailure()) {
				purchases = inventory.getAllPurchases();
				processPendingInapp();
			}
		}
	};
	
	/**
	 * Reports and removes at most one inapp purchase per call; the break also keeps the removal
	 * from shifting the loop index. Example: with [subs A, inapp B, inapp C], the first call
	 * reports B, consuming B calls this again and reports C.
	 */
	private void processPendingInapp() {
		for (int i = 0; i < purchases.size(); i++) {
			final Purchase purchase = purchases.get(i);
			if (purchase.getItemType().equals("inapp")) {
				purchases.remove(i);
				
				GameActivity.instance.runOnRenderThread(new Runnable() {
					public void run() {
						EzAppUtils.onIAPPaied(purchase.getOriginalJson(), purchase.getSignature());
					}
				});

				break;
			}
		}
	}

	/**
	 * Nothing here consumes the purchase; consumption happens only when consumeInapp is later
	 * called with its JSON and signature.
	 */
	BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, final Purchase purchase) {
			if (billing != null) {
				if (result.isFailure()) {
					// handle errors
					Toast.makeText(GameApp.instance, result.getMessage(), Toast.LENGTH_LONG).show();
				} else {
					// report the purchase to Galdelia
					EzAppUtils.getGaldeliaInstance().transaction(purchase.getSku(), "USD", 1, EzAppUtils.getSkuPrice(purchase.getSku()), purchase
							.getOriginalJson(), purchase.getSignature());
							
					GameActivity.instance.runOnRenderThread(new Runnable() {
						public void run() {
							EzAppUtils.onIAPPaied(purchase.getOriginalJson(), purchase.getSignature());
						}
					});
				}
			}
		}
	};

	BillingHelper.OnConsumeFinishedListener consumeListener = new BillingHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(final Purchase purchase, BillingResult result) {
			if (billing != null) {
				if (result.isSuccess()) {
					GameActivity.instance.runOnRenderThread(new Runnable() {
						public void run() {
							EzAppUtils.onIAPShipped(purchase.getOriginalJson(), purchase.getSignature());
						}
					});
				} else {
					// handle error
					Toast.makeText(GameApp.instance, result.getMessage(),
							Toast.LENGTH_LONG).show();
				}
				// Runs after both success and failure, so one failed consume does not hold back
				// the remaining pending purchases.
				processPendingInapp();
			}
		}
	};

	BillingHelper.OnPurchaseFinishedListener subscribeListener = new BillingHelper.OnPurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, final Purchase purchase) {
			if (billing != null) {
				if (result.isFailure()) {
					// handle errors
					Toast.makeText(GameApp.instance, result.getMessage(), Toast.LENGTH_LONG).show();
				} else {
					// add this subscription to pending list
					try {
						// Stored with type subs, so processPendingInapp skips it; if the JSON
						// cannot be parsed the entry is dropped but reporting still goes ahead.
						purchases.add(new Purchase("subs", purchase.getOriginalJson(), purchase.getSignature()));
					} catch (JSONException e) { 
					}

					// report the subscription to Galdelia
					EzAppUtils.getGaldeliaInstance().transaction(purchase.getSku(), "USD", 1, EzAppUtils.getSkuPrice(purchase.getSku()),
							purchase.getOriginalJson(), purchase.getSignature());

					GameActivity.instance.runOnRenderThread(new Runnable() {
						public void run() {
							EzAppUtils.onSUBSPaied(purchase.getOriginalJson(), purchase.getSignature());
						}
					});
				}
			}
		}
	};
	
	/**
	 * Returns true only when the helper says it handled the result; false whenever billing is
	 * absent.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (billing == null) return false;
		
		return billing.handleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * After billing is disposed and nulled, late listener callbacks do nothing, because each
	 * checks billing != null first.
	 */
	public final void onDestroy(Activity activity) {
		if (adManager != null) adManager = null;
		
		if (billing != null) {
			billing.dispose();
			billing = null;
		}
		
		GameApp.instance.onReady();
	}
	
	// admob shortcuts
	public void showAdmobAtTop() {
		showBannerAtTop("admob");
	}
	
	public void showAdmobAtBottom() {
		showBannerAtBottom("admob");
	}
	
	public void hideBanner() {
		hideAllBanners();
	}

	/**
	 * Reports whether a banner is shown, not whether any placement has loaded.
	 */
	public boolean isAdShown() {
		return hasBannerShown();
	}
	
	/**
	 * True means the show was queued on the UI thread, not that it appeared; showInterstitial
	 * checks availability again before posting.
	 */
	public boolean tryShowAdmob() {
		if (hasInterstitialAvailable("admob")) {
			showInterstitial("admob");
			return true;
		}
		return false;
	}
	
	public boolean isAdmobReady() {
		return hasInterstitialAvailable("admob");
	}

	// AD manager helpers
	public boolean hasBannerAvailable(String placement) {
		return adManager != null && adManager.hasBannerAvailable(placement);
	}
	
	/**
	 * adManager is checked again inside the runnable because onDestroy may clear it before the UI
	 * thread runs the task.
	 */
	public void showBannerAtTop(final String placement) {
		if (adManager == null) return;

		GameActivity.instance.runOnUiThread(
			new Runnable() {
				public void run() {
					if (adManager != null) adManager.showBannerAtTop(placement);
				}
			}
		);
	}
	
	public void showBannerAtBottom(final String placement) {
		if (adManager == null) return;

		GameActivity.instance.runOnUiThread(
			new Runnable() {
				public void run() {
					if (adManager != null) adManager.showBannerAtBottom(placement);
				}
			}
		);
	}
	
	public void hideAllBanners() {
		if (adManager == null) return;

		GameActivity.instance.runOnUiThread(
			new Runnable() {
				public void run() {
					if (adManager != null) adManager.hideAllBanners();
				}
			}
		);
	}
	
	public boolean hasBannerShown() {
		return (adManager != null && adManager.hasBannerShown());
	}
	
	public boolean hasInterstitialAvailable(String placement) {
		return adManager != null && adManager.hasInterstitialAvailable(placement);
	}

	public void showInterstitial(final String placement) {
		if (!hasInterstitialAvailable(placement)) return;

		GameActivity.instance.runOnUiThread(
			new Runnable() {
				public void run() {
					if (adManager != null) adManager.showInterstitial(placement);
				}
			}
		);
	}
	
	public boolean hasRewardedVideoAvailable(String placement) {
		return adManager != null && adManager.hasRewardedVideoAvailable(placement);
	}
	
	public void showRewardedVideo(final String placement) {
		if (!hasRewardedVideoAvailable(placement)) return;
		
		GameActivity.instance.runOnUiThread(
			new Runnable() {
				public void run() {
					if (adManager != null) adManager.showRewardedVideo(placement);
				}
			}
		);
	}

	public void setAdIds(String unitId, String appId) {
		if (adManager == null) return;
	}
	
	public void loadRewardVideo(String placement) {
		if (adManager == null) return;
	}

	public boolean isRewardVideoPlacementReady(String placement) {
		return adManager != null && adManager.isRewardVideoPlacementReady(placement);
	}
	
	/**
	 * Unlike showRewardedVideo, no readiness check comes before posting;
	 * isRewardVideoPlacementReady is a separate call.
	 */
	public void showRewardedVideoPlacement(final String placement) {
		GameActivity.instance.runOnUiThread(
			new Runnable() {
				public void run() {
					if (adManager != null) adManager.showRewardedVideoPlacement(placement);
				}
			}
		);
	}
	
	public boolean isInterstitialPlacementReady(String placement) {
		return adManager != null && adManager.isInterstitialPlacementReady(placement);
	}

	public void showInterstitialPlacement(final String placement) {
		GameActivity.instance.runOnUiThread(
			new Runnable() {
				public void run() {
					if (adManager != null) adManager.showInterstitialPlacement(placement);
				}
			}
		);
	}

	/**
	 * Validation happens on the UI thread; only type admob with non-empty unit and app IDs
	 * registers a placement, always under the name admob.
	 */
	public void addAdmobUnit(final String type, final String unitId, final String appId) {
		GameActivity.instance.runOnUiThread(
			new Runnable() {
				public void run() {
					if (!type.equals("admob") || unitId.isEmpty() || appId.isEmpty()) return;
					
					if (adManager != null) adManager.addPlacement("admob", new MoPubAdapter(activity, "admob", unitId, appId));
				}
			}
		);
	}
	
	// Vibrate
	public void vibrate(final long duration) {
		// Any exception while getting or using the vibrator service is ignored.
		GameActivity.instance.runOnUiThread(
			new Runnable() {
				public void run() {
					try {
						((Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(duration);
					} catch (Exception e) {}
				}
			}
		);
	}
	
	// In-App Billing
	public void buyInapp(String pid, String oid) {
		if (billingState == 1) {
			if (billing != null) {
				try {
					// Request code 10001 is shared with buySubscription; onActivityResult passes
					// every result to the helper to match.
					billing.launchPurchaseFlow(GameApp.instance, oid, 10001, purchaseListener, pid);
				} catch (IllegalStateException ise) {
					// If the flow cannot start, a retry hint is shown and flagEndAsync is called;
					// the purchase is not attempted again automatically.
					Toast.makeText(GameApp.instance, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
					billing.flagEndAsync();
				} catch (Exception e) {
					Toast.makeText(GameApp.instance, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
					billing.flagEndAsync();
				}
			}
		} else {
			if (billingState == 0) {
				GameApp.instance.showDialog(2);
			} else {
				GameApp.instance.showDialog(1);
			}
		}
	}

	/**
	 * Rebuilds an inapp Purchase from the JSON and signature pair passed to onIAPPaied; the
	 * outcome arrives in consumeListener.
	 */
	public void consumeInapp(String json, String signature) {
		if (billing != null) {
			try {
				Purchase purchase = new Purchase("inapp", json, signature);
				billing.consumeAsync(purchase, consumeListener);
			} catch(JSONException jse) {
				jse.printStackTrace();
			} catch (IllegalStateException ise) {
				billing.flagEndAsync();
			}
		}
	}
	
	/**
	 * Follows the same state checks as buyInapp but uses the subscription flow, so the result
	 * reaches subscribeListener.
	 */
	public void buySubscription(String pid, String oid) {
		if (billingState == 1) {
			if (billing != null) {
				try {
					billing.launchSubscriptionPurchaseFlow(GameApp.instance, oid, 10001, subscribeListener, pid);
				} catch (IllegalStateException ise) {
					Toast.makeText(GameApp.instance, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
					billing.flagEndAsync();
				} catch (Exception e) {
					Toast.makeText(GameApp.instance, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
					billing.flagEndAsync();
				}
			}
		} else {
			if (billingState == 0) {
				GameApp.instance.showDialog(2);
			} else {
				GameApp.instance.showDialog(1);
			}
		}
	}
}
