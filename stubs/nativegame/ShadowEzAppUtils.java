// Stand-in for the native game library: the game's side of EzAppUtils's native callbacks, as a
// Robolectric shadow. Each call is recorded by NativeGame.
package nativegame;

import com.valberia.helper.EzAppUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces EzAppUtils's static callbacks with Java bodies under Robolectric, so calls from Java
 * into the game reach NativeGame instead. Void callbacks hand their name and arguments to
 * NativeGame.record. The five that return a value instead pass NativeGame.answer their name, a
 * value of the return type and their arguments, and return whatever it gives back.
 */
@Implements(EzAppUtils.class)
public class ShadowEzAppUtils {
    @Implementation
    protected static void onInitRewardAd() {
        NativeGame.record("onInitRewardAd");
    }

    @Implementation
    protected static void onBillingReady() {
        NativeGame.record("onBillingReady");
    }

    @Implementation
    protected static void onIAPShipped(String skuId, String token) {
        NativeGame.record("onIAPShipped", skuId, token);
    }

    @Implementation
    protected static void onSUBSPaied(String skuId, String purchaseData) {
        NativeGame.record("onSUBSPaied", skuId, purchaseData);
    }

    @Implementation
    protected static void onIAPPaied(String skuId, String purchaseData) {
        NativeGame.record("onIAPPaied", skuId, purchaseData);
    }

    @Implementation
    protected static void onGetAllSubscribed(String subscribedSkuIds) {
        NativeGame.record("onGetAllSubscribed", subscribedSkuIds);
    }

    @Implementation
    protected static void onRewardVideoClosed(String placement) {
        NativeGame.record("onRewardVideoClosed", placement);
    }

    @Implementation
    protected static void onRewardVideoDone(String placement) {
        NativeGame.record("onRewardVideoDone", placement);
    }

    @Implementation
    protected static void onGiftCardKey(String key) {
        NativeGame.record("onGiftCardKey", key);
    }

    @Implementation
    protected static boolean onIAPSuccess(int iap, int source) {
        return NativeGame.<Boolean>answer("onIAPSuccess", false, iap, source);
    }

    @Implementation
    protected static float getSkuPrice(String sku) {
        return NativeGame.<Float>answer("getSkuPrice", 0f, sku);
    }

    @Implementation
    protected static String getGameLocalID(String skuName) {
        return NativeGame.<String>answer("getGameLocalID", "", skuName);
    }

    @Implementation
    protected static String getGameClientLocalID() {
        return NativeGame.<String>answer("getGameClientLocalID", "");
    }

    @Implementation
    protected static boolean isInterstitialAdSupported() {
        return NativeGame.<Boolean>answer("isInterstitialAdSupported", false);
    }

    @Implementation
    protected static void onInterstitialAdMessage(int code) {
        NativeGame.record("onInterstitialAdMessage", code);
    }

    @Implementation
    protected static void onConversionStart(String httpServer) {
        NativeGame.record("onConversionStart", httpServer);
    }

    @Implementation
    protected static void onConversionSuccess(String goodID) {
        NativeGame.record("onConversionSuccess", goodID);
    }

    @Implementation
    protected static void onFetchRemoteConfigDone(boolean isCacheUse) {
        NativeGame.record("onFetchRemoteConfigDone", isCacheUse);
    }

    @Implementation
    protected static void onAppOpenByOnelink(String campaign, String mediaSource, String adset, String ad, String adType) {
        NativeGame.record("onAppOpenByOnelink", campaign, mediaSource, adset, ad, adType);
    }

    @Implementation
    protected static void onInstallConversion(String campaign, String mediaSource, String adset) {
        NativeGame.record("onInstallConversion", campaign, mediaSource, adset);
    }

    @Implementation
    protected static void onInstallByOnelink(String campaign, String mediaSource, String adset, String ad, String adType) {
        NativeGame.record("onInstallByOnelink", campaign, mediaSource, adset, ad, adType);
    }
}
