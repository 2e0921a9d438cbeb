/*
 * Collects the static entry points the game engine calls on the Android side: device and package
 * queries, store and web links, sharing, clipboard, dialogs, and thin forwarders to billing and
 * ads, local alarms, crash reporting, remote config and several analytics SDKs. Most methods read
 * the shared static GameActivity.instance, and some read GameApp.instance. Many wrap their work in
 * runOnUiThread, so a caller on a game thread returns at once and the work runs later on the main
 * thread. The native declarations run the other way, letting Java code hand billing, ad, config
 * and attribution results back into native code. Both static instances are dereferenced directly,
 * so they must be set before any method here is called.
 */
package com.valberia.helper;

import app.store.BillingManager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.valberia.render.GameActivity;
import com.valberia.service.AlarmHelper;
import com.facebook.appevents.AppEventsLogger;
import com.jalvonia.fishblast.GameApp;
import com.galdelia.android.GaldeliaSDK;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every member is static and reads the activity, application, billing
 * and config singletons at call time, so it always sees whichever instances are current.
 */
public class EzAppUtils
{
    public static String getCachePath() {
        // Builds the path from the activity's cache directory and makes sure it ends with a
        // separator, so callers can append a file name directly; a directory ending in cache comes
        // back as cache/.
        String cachePath = GameActivity.instance.getCacheDir().getAbsolutePath();
        if (!cachePath.endsWith("/")) {
            cachePath = cachePath + "/";
        }

        return cachePath;
    }

    public static GaldeliaSDK getGaldeliaInstance() {
        // Fetches the SDK object on every call with the current activity and a fixed key string;
        // the callers in this class use the result at once and keep no reference.
        return GaldeliaSDK.getInstance(GameActivity.instance, "YOUR_GALDELIA_API_KEY");
    }

    /**
     * Package name of the platform's store app. It is used both to pick the store's own activity
     * in invokeURLOnMarket and to test whether the store is installed.
     */
    private static final String PACKAGE_GOOGLE_MARKET = "com.android.vending";
    /**
     * Sentinel returned by getLocalPackageVerCode when a package lookup fails;
     * isGoogleMarketExisted and isGameInstalled compare against it.
     */
    public static final int PACKAGE_NOT_EXISTED = -1;

    /**
     * Opens url directly in the store app when the store can handle it; otherwise it lets any
     * other handler open it. All of this runs on the UI thread.
     */
    public static void invokeURLOnMarket(final String url)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                PackageManager pm = GameActivity.instance.getPackageManager();
                // Lists every activity that can view the URL. When the list is empty nothing is
                // launched and the call ends silently.
                List<ResolveInfo> mApps = pm.queryIntentActivities(intent, 0);

                if (mApps.size() > 0)
                {
                    for (int i = 0; i < mApps.size(); i++)
                    {
                        ActivityInfo info = mApps.get(i).activityInfo;
                        String packagename = info.packageName;

                        // Scans the handlers for the store package. The first match gets an
                        // explicit component, so the system picker is skipped and the store opens
                        // directly.
                        if (packagename.equals(PACKAGE_GOOGLE_MARKET))
                        {
                            Intent appStoreIntent = new Intent(android.content.Intent.ACTION_VIEW);
                            appStoreIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            // Targets the exact activity that was found, using its owning
                            // application package and its class name.
                            appStoreIntent.setComponent(new ComponentName(info.applicationInfo.packageName, info.name));
                            appStoreIntent.setData(Uri.parse(url));
                            GameApp.instance.startActivity(appStoreIntent);

                            // Returning here keeps the generic fallback below from launching a
                            // second activity.
                            return;
                        }
                    }
                    // Reached only when handlers exist but none belongs to the store package. The
                    // implicit intent lets the system choose a handler or show a picker.
                    GameActivity.instance.startActivity(intent);
                }
            }
        });
    }

    /**
     * Launches an implicit view intent on the UI thread. Unlike invokeURLOnMarket, it does not
     * query the handlers first.
     */
    public static void invokeURLOnWeb(final String url)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse(url));
                GameActivity.instance.startActivity(webIntent);
            }
        });
    }

    /**
     * Returns the installed versionCode for a package. The NameNotFoundException handler is empty,
     * so on a failed lookup the initial PACKAGE_NOT_EXISTED value (-1) is returned.
     */
    public static int getLocalPackageVerCode(String inPackageName)
    {
        int locPackageVerCode = PACKAGE_NOT_EXISTED;

        try
        {
            locPackageVerCode = GameActivity.instance.getPackageManager().getPackageInfo(inPackageName, 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        return locPackageVerCode;
    }

    public static boolean isGoogleMarketExisted()
    {
        // True whenever the store package has any installed version.
        return getLocalPackageVerCode(PACKAGE_GOOGLE_MARKET) != PACKAGE_NOT_EXISTED;
    }

    public static int getGameVersion()
    {
        // Looks up the game's own package, so the result is its own versionCode. It would be -1
        // only if the package manager could not find the running app.
        return getLocalPackageVerCode(GameActivity.instance.getApplication().getPackageName());
    }

    public static String getGameVersionName()
    {
        String locPackageName = GameActivity.instance.getApplication().getPackageName();
        // Stays an empty string if the lookup below throws NameNotFoundException.
        String locPackageVerName = "";

        try
        {
            locPackageVerName = GameActivity.instance.getPackageManager().getPackageInfo(locPackageName, 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        return locPackageVerName;
    }

    /**
     * Reads the UMENG_CHANNEL entry from the application's manifest meta-data. GET_META_DATA is
     * required, because without that flag metaData is not filled in. Bundle.getString returns null
     * when the key is absent, and a failed package lookup leaves the empty string.
     */
    public static String getGameChannel()
    {
        String channel = "";

        try
        {
            String pkgName = GameActivity.instance.getApplication().getPackageName();
            ApplicationInfo appInfo = GameActivity.instance.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        return channel;
    }

    /**
     * Declared native, so the bodies come from the game's native library through JNI, and a call
     * before that library is loaded throws UnsatisfiedLinkError. These declarations are how Java
     * code reports ad, billing, config and attribution events back to the engine.
     */
    public static native void onInitRewardAd();

    public static native void onBillingReady();

    public static native void onIAPShipped(String skuId, String token);

    public static native void onSUBSPaied(String skuId, String purchaseData);

    public static native void onIAPPaied(String skuId, String purchaseData);

    public static native void onGetAllSubscribed(String subscribedSkuIds);

    public static native void onRewardVideoClosed(String placement);

    public static native void onRewardVideoDone(String placement);

    public static native void onGiftCardKey(String key);

    /**
     * Unlike most callbacks here, this one returns a value from native code to Java, taking the
     * purchase id and a source code.
     */
    public static native boolean onIAPSuccess(int iap, int source);

    /**
     * Asks the native side for the price it holds for a SKU, returned as a float.
     */
    public static native float getSkuPrice(String sku);

    public static native String getGameLocalID(String skuName);

    public static native String getGameClientLocalID();

    public static native boolean isInterstitialAdSupported();

    public static native void onInterstitialAdMessage(int code);

    public static native void onConversionStart(String httpServer);

    public static native void onConversionSuccess(String goodID);

    public static native void onFetchRemoteConfigDone(boolean isCacheUse);

    /**
     * Carries the five attribution fields in the same order as onInstallByOnelink, while
     * onInstallConversion below carries only the first three.
     */
    public static native void onAppOpenByOnelink(String campaign, String mediaSource, String adset, String ad, String adType);

    public static native void onInstallConversion(String campaign, String mediaSource, String adset);

    public static native void onInstallByOnelink(String campaign, String mediaSource, String adset, String ad, String adType);

    /**
     * These ad wrappers are the names the game calls. Most forward to the BillingManager method of
     * the same name; the admob shortcuts and the two init calls have their own names there.
     */
    public static void showAdTop()
    {
        // Each ad wrapper delegates to BillingManager.instance on the caller's thread, with no
        // runOnUiThread here, so that instance must already exist when the game calls in.
        BillingManager.instance.showAdmobAtTop();
    }

    public static void showAdBottom()
    {
        BillingManager.instance.showAdmobAtBottom();
    }

    public static void hideAd()
    {
        BillingManager.instance.hideBanner();
    }

    /**
     * Passes tryShowAdmob's boolean back to the caller unchanged.
     */
    public static boolean showFullAd()
    {
        return BillingManager.instance.tryShowAdmob();
    }

    public static boolean isFullAdReady()
    {
        return BillingManager.instance.isAdmobReady();
    }

    public static boolean isAdShown()
    {
        return BillingManager.instance.isAdShown();
    }

    public static boolean hasBannerAvailable(String bannerIdx)
    {
        return BillingManager.instance.hasBannerAvailable(bannerIdx);
    }

    public static void showBannerAtTop(String bannerIdx)
    {
        BillingManager.instance.showBannerAtTop(bannerIdx);
    }

    public static void showBannerAtBottom(String bannerIdx)
    {
        BillingManager.instance.showBannerAtBottom(bannerIdx);
    }

    public static void hideAllBanners()
    {
        BillingManager.instance.hideAllBanners();
    }

    public static boolean hasBannerShown()
    {
        return BillingManager.instance.hasBannerShown();
    }

    public static boolean hasInterstitialAvailable(String placement)
    {
        return BillingManager.instance.hasInterstitialAvailable(placement);
    }

    public static void showInterstitial(String placement)
    {
        BillingManager.instance.showInterstitial(placement);
    }

    public static boolean hasRewardedVideoAvailable(String placement)
    {
        return BillingManager.instance.hasRewardedVideoAvailable(placement);
    }

    public static void showRewardedVideo(String placement)
    {
        BillingManager.instance.showRewardedVideo(placement);
    }

    /**
     * Maps the engine's three ids onto addAdmobUnit in the same order: client, splash, then full.
     */
    public static void initAdVender(String clientId, String splashID, String fullID)
    {
        BillingManager.instance.addAdmobUnit(clientId, splashID, fullID);
    }

    /**
     * Passes both ids to setAdIds unchanged.
     */
    public static void initRewardVideo(String clientId, String rewardVideoID)
    {
        BillingManager.instance.setAdIds(clientId, rewardVideoID);
    }

    public static void loadRewardVideo(String placement)
    {
        BillingManager.instance.loadRewardVideo(placement);
    }

    public static boolean isRewardVideoPlacementReady(String placement)
    {
        return BillingManager.instance.isRewardVideoPlacementReady(placement);
    }

    public static void showRewardedVideoPlacement(String placement)
    {
        BillingManager.instance.showRewardedVideoPlacement(placement);
    }

    public static boolean isInterstitialPlacementReady(String placement)
    {
        return BillingManager.instance.isInterstitialPlacementReady(placement);
    }

    public static void showInterstitialPlacement(String placement)
    {
        BillingManager.instance.showInterstitialPlacement(placement);
    }

    /**
     * Passes the duration through in milliseconds, with no thread switch.
     */
    public static void vibrate(final int durationInMs)
    {
        BillingManager.instance.vibrate(durationInMs);
    }

    /**
     * Opens the store link and then logs app_rate with Umeng. Because this runnable already runs
     * on the UI thread, the runOnUiThread inside invokeURLOnMarket executes at once, so the store
     * is launched before the event is logged.
     */
    public static void rate(final String url)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                EzAppUtils.invokeURLOnMarket(url);

                UMGameAgent.onEvent(GameActivity.instance, "app_rate");
            }
        });
    }

    public static void showMsg(final String msg)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Uses the application instance as the toast's context and shows the message for
                // the long duration.
                Toast.makeText(GameApp.instance, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Calls getExtraUrl on the app object, then logs offer_wall through umengMsg. umengMsg posts
     * its own runnable, which runs immediately because the call is already on the UI thread.
     */
    public static void freeCoins()
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                GameApp.instance.getExtraUrl();
                umengMsg("offer_wall");
            }
        });
    }

    /**
     * Runs on the caller's thread. The message is placed in the subject after a fixed prefix, and
     * the url alone is the body text. A system chooser is started, and app_share is logged after
     * it.
     */
    public static void share(String msg, String url)
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "I Love This Game: " + msg);
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        GameActivity.instance.startActivity(Intent.createChooser(sendIntent, "Share This Game!"));

        UMGameAgent.onEvent(GameActivity.instance, "app_share");
    }

    /**
     * Treats its argument as a package name and reports whether any installed version of it
     * exists.
     */
    public static boolean isGameInstalled(String url)
    {
        return getLocalPackageVerCode(url) != PACKAGE_NOT_EXISTED;
    }

    /**
     * Logs the event name to Umeng. Only the exact, case-sensitive name DAU also logs a
     * content-view event through the Facebook app events logger.
     */
    public static void umengMsg(final String name)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                UMGameAgent.onEvent(GameActivity.instance, name);
                if (name.equals("DAU"))
                {
                    //DAU
                    AppEventsLogger logger = AppEventsLogger.newLogger(GameActivity.instance);
                    logger.logEvent("fb_mobile_content_view");
                }
            }
        });
    }

    public static void umengMsg(final String name, final String value)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Sends the pair to Umeng first. The level names below are matched ignoring case,
                // so LEVEL_PASS is handled the same as level_pass.
                UMGameAgent.onEvent(GameActivity.instance, name, value);

                if (name.equalsIgnoreCase("level_start"))
                {
                    UMGameAgent.startLevel(value);
                }
                else if (name.equalsIgnoreCase("level_pass"))
                {
                    // A passed level both closes the Umeng level and logs a level-achieved app
                    // event, while start and fail touch only Umeng.
                    UMGameAgent.finishLevel(value);
                    //LevelUp
                    AppEventsLogger logger = AppEventsLogger.newLogger(GameActivity.instance);
                    logger.logEvent("fb_mobile_level_achieved");
                }
                else if (name.equalsIgnoreCase("level_fail"))
                {
                    UMGameAgent.failLevel(value);
                }

                // Every name/value pair is sent to Galdelia, whichever branch ran.
                getGaldeliaInstance().eventWithNameAndValue(name, value);
            }
        });
    }

    /**
     * Hands cash, coin and source to Umeng's pay tracker unchanged, on the UI thread.
     */
    public static void umengPay(final double cash, final double coin, final int source)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                UMGameAgent.pay(cash, coin, source);
            }
        });
    }

    /**
     * Records an item purchase with Umeng by name, count and unit price, on the UI thread.
     */
    public static void umengBuy(final String name, final int num, final double price)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                UMGameAgent.buy(name, num, price);
            }
        });
    }

    /**
     * Records item use with the same three fields as umengBuy.
     */
    public static void umengUse(final String name, final int num, final double price)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                UMGameAgent.use(name, num, price);
            }
        });
    }

    public static String getIMEI()
    {
        // Runs on the caller's thread and returns DeviceIdUtils' result for the activity directly.
        return device.DeviceIdUtils.getImei(GameActivity.instance);
    }

    public static void onIAP(int iap, int qty)
    {
    }

    /**
     * Preloads audio from the APK assets. It takes every .mp3 under music as background music,
     * then every .ogg under sounds as effects. The suffix test is case-sensitive, and only the top
     * level of each folder is listed.
     */
    public static void initService()
    {
        AssetManager am = GameActivity.instance.getAssets();
        try
        {
            // list returns names relative to the folder, so the folder prefix is added back to
            // form the asset path; theme.mp3 becomes music/theme.mp3.
            String assets[] = am.list("music");

            for (String asset : assets)
            {
                String fullPath = "music/" + asset;
                if (fullPath.endsWith(".mp3"))
                {
                    GameActivity.preloadBackgroundMusic(fullPath);
                }
            }

            assets = am.list("sounds");
            for (String asset : assets)
            {
                String fullPath = "sounds/" + asset;
                if (fullPath.endsWith(".ogg"))
                {
                    GameActivity.preloadEffect(fullPath);
                }
            }
        }
        catch (IOException e)
        {
            // One try block covers both folders, so an IOException while listing music also skips
            // every sound effect.
            e.printStackTrace();
        }
    }

    /**
     * Posts billing setup to the UI thread and passes the application object to BillingManager as
     * its context.
     */
    public static void initBillingService()
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                BillingManager.instance.initBilling(GameApp.instance);
            }
        });
    }

    public static void clearLoading()
    {
    }

    /**
     * Shows a two-button update prompt on the UI thread. Only OK opens the link, through the store
     * when onMarket is true or through a plain view intent otherwise, and only OK logs app_update.
     */
    public static void showUpdateDialog(final String url, final boolean onMarket)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                new AlertDialog.Builder(GameActivity.instance).setTitle("Game Update").setMessage("A new version of this game is available, please update!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if (onMarket)
                                {
                                    invokeURLOnMarket(url);
                                }
                                else
                                {
                                    invokeURLOnWeb(url);
                                }

                                UMGameAgent.onEvent(GameActivity.instance, "app_update");
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    // The handler body is empty, so the dialog's own dismissal on a button press
                    // is the only effect of Cancel.
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                }).create().show();
            }
        });
    }

    /**
     * Each billing wrapper posts a single BillingManager call to the UI thread and returns at
     * once, passing the SKU and extra data through unchanged.
     */
    public static void onIAPBuy(final String skuId, final String extraData)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                BillingManager.instance.buyInapp(skuId, extraData);
            }
        });
    }

    /**
     * Maps ship onto consumeInapp, so shipping an item consumes that purchase in the billing
     * layer.
     */
    public static void onIAPShip(final String skuId, final String extraData)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                BillingManager.instance.consumeInapp(skuId, extraData);
            }
        });
    }

    /**
     * Maps onto buySubscription, with the same argument pass-through as onIAPBuy.
     */
    public static void onSUBSBuy(final String skuId, final String extraData)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                BillingManager.instance.buySubscription(skuId, extraData);
            }
        });
    }

    /**
     * Maps onto queryPurchases. Nothing is returned from this call.
     */
    public static void requestAllSubscribed()
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                BillingManager.instance.queryPurchases();
            }
        });
    }

    /**
     * Uses GameApp.instance both to post the work and to show the dialog, so it depends on that
     * instance rather than on the activity.
     */
    public static void showGiftCardDialog()
    {
        GameApp.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                GameApp.instance.showGiftCardDialog();
            }
        });
    }

    /**
     * Ends the gift-card flow by calling cancelConnecting on the app object, on the UI thread.
     */
    public static void onGiftCardWorkDone()
    {
        GameApp.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                GameApp.instance.cancelConnecting();
            }
        });
    }

    public static void copyText2Clipboard(final String content)
    {
        GameApp.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Logs the copied text under the ezjoy tag before it goes to the clipboard.
                Log.d("ezjoy", "EzAppUtils.copyText2Clipboard:" + content);

                ClipboardManager cm = (ClipboardManager) GameApp.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                // Game ID is the clip's label, and the content is copied as plain text. A short
                // confirmation toast follows.
                ClipData clip = ClipData.newPlainText("Game ID", content);
                cm.setPrimaryClip(clip);

                Toast.makeText(GameApp.instance, "Your user ID has been copied to the clipboard sucessfully!.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the last path segment, cut at its first dot. For img/icon.png, lastIndexOf gives 3,
     * so pos is 4; the dot is found at 8, and icon is returned. With no slash, pos becomes 0, and
     * with no dot the whole segment is kept.
     */
    private static String getFileNameFromURL(String url)
    {
        int pos = url.lastIndexOf('/') + 1;
        int end = url.indexOf('.', pos);
        if (end != -1)
            return url.substring(pos, end);
        else
            return url.substring(pos);
    }


    /**
     * The alarm wrappers only add the application object as context. Each register call passes an
     * id, and each cancel takes none; the scheduling itself happens in AlarmHelper.
     */
    public static void registerSevenDayTimer(int sevenDayID)
    {
        AlarmHelper.registerSevenDayTimer(GameApp.instance, sevenDayID);
    }

    public static void cancelSevenDayTimer()
    {
        AlarmHelper.cancelSevenDayTimer(GameApp.instance);
    }

    public static void registerNinePMTimer(int nineID)
    {
        AlarmHelper.registerNinePMTimer(GameApp.instance, nineID);
    }

    public static void cancelNinePMTimer()
    {
        AlarmHelper.cancelNinePMTimer(GameApp.instance);
    }

    public static void registerTravelBackTimer(int travelID)
    {
        AlarmHelper.registerTravelBackTimer(GameApp.instance, travelID);
    }

    public static void cancelTravelBackTimer()
    {
        AlarmHelper.cancelTravelBackTimer(GameApp.instance);
    }

    public static void registerOfflineTimer(int offlineID)
    {
        AlarmHelper.registerOfflineTimer(GameApp.instance, offlineID);
    }

    public static void cancelOfflineTimer()
    {
        AlarmHelper.cancelOfflineTimer(GameApp.instance);
    }


    /**
     * The Crashlytics wrappers run on the caller's thread and pass their arguments straight to the
     * static Crashlytics API.
     */
    public static void CrashlyticsSetUserIdentifier(final String identifier)
    {
        Crashlytics.setUserIdentifier(identifier);
    }

    public static void CrashlyticsSetInt(final String key, final int value)
    {
        Crashlytics.setInt(key, value);
    }

    public static void CrashlyticsSetString(final String key, final String value)
    {
        Crashlytics.setString(key, value);
    }

    public static void CrashlyticsLog(final String value)
    {
        Crashlytics.log(value);
    }

    public static String getRemoteConfigString(final String key)
    {
        // Remote-config reads go to FirebaseHelper.instance synchronously on the caller's thread.
        return FirebaseHelper.instance.getRemoteConfigString(key);
    }

    public static int getRemoteConfigLong(final String key)
    {
        // The cast to int keeps only the low 32 bits, so a stored value of 4294967297 (2^32 + 1)
        // comes back as 1.
        return (int) FirebaseHelper.instance.getRemoteConfigLong(key);
    }

    public static boolean getRemoteConfigBoolean(final String key)
    {
        return FirebaseHelper.instance.getRemoteConfigBoolean(key);
    }

    public static float getRemoteConfigFloat(final String key)
    {
        // Narrowing from double to float keeps about seven significant digits.
        return (float) FirebaseHelper.instance.getRemoteConfigDouble(key);
    }

    public static byte[] getRemoteConfigByte(final String key)
    {
        return FirebaseHelper.instance.getRemoteConfigByteArray(key);
    }

    public static void addPaymentInfoFA(final String productId, final float price)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Reports the payment to Firebase first, then records the transaction with
                // Galdelia below.
                FirebaseHelper.instance.addPaymentInfoFA(productId, price);
                // Galdelia is always told the price is in USD with quantity 1, whatever the product
                // is.
                getGaldeliaInstance().transaction(productId, "USD", 1, price);
            }
        });
    }

    /**
     * From here on, the FA wrappers follow one pattern: capture their arguments as finals, post to
     * the UI thread, and forward them unchanged to the FirebaseHelper method of the same name.
     */
    public static void addToCarTFA(final String itemId, final String itemName, final String type, final long quantity, final float price)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FirebaseHelper.instance.addToCarTFA(itemId, itemName, type, quantity, price);
            }
        });
    }

    public static void presentOfferFA(final String itemId, final String itemName, final String type, final long quantity, final float price)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FirebaseHelper.instance.presentOfferFA(itemId, itemName, type, quantity, price);
            }
        });
    }

    public static void appOpenFA()
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FirebaseHelper.instance.appOpenFA();
            }
        });
    }

    public static void earnVirtualCurrencyFA(final String name, final long value)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FirebaseHelper.instance.earnVirtualCurrencyFA(name, value);
            }
        });
    }

    public static void spendVirtualCurrencyFA(final String itemName, final String virtualCurrencyName, final long value)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FirebaseHelper.instance.spendVirtualCurrencyFA(itemName, virtualCurrencyName, value);
            }
        });
    }

    public static void levelStartFA(final long level)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FirebaseHelper.instance.levelStartFA(level);
            }
        });
    }

    /**
     * win is forwarded as a string exactly as the engine gives it, not converted to a boolean.
     */
    public static void levelEndFA(final String win, final long score)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FirebaseHelper.instance.levelEndFA(win, score);
            }
        });
    }

    public static void levelUpFA(final long level)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FirebaseHelper.instance.levelUpFA(level);
            }
        });
    }

    public static void loginFA(final String type)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FirebaseHelper.instance.loginFA(type);
            }
        });
    }

    public static void postScoreFA(final long score, final long level)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FirebaseHelper.instance.postScoreFA(score, level);
            }
        });
    }

    public static void shareFA(final String type, final String itemId, final String name)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FirebaseHelper.instance.shareFA(type, itemId, name);
            }
        });
    }

    public static void unlockAchievementFA(final String name)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FirebaseHelper.instance.unlockAchievementFA(name);
            }
        });
    }

    public static void conversionStartFA(final String extra)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FirebaseHelper.instance.conversionStartFA(extra);
            }
        });
    }

    public static void conversionSucessFA(final String extra)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FirebaseHelper.instance.conversionSucessFA(extra);
            }
        });
    }

    public static void customEventFA(final String name, final String value)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FirebaseHelper.instance.customEventFA(name, value);
            }
        });
    }

    /**
     * Shows consent through a static FirebaseHelper method on the UI thread, whereas
     * isLocationInEeaOrUnknown below returns its answer synchronously on the caller's thread.
     */
    public static void showCollectConsent()
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FirebaseHelper.showCollectConsent();
            }
        });
    }

    public static boolean isLocationInEeaOrUnknown()
    {
        return FirebaseHelper.isLocationInEeaOrUnknown();
    }


    /**
     * Builds a filtered share chooser in three steps. It decides whether an image can be attached,
     * asks which activities accept the resulting share type, and keeps one targeted intent for
     * each package matching the fragments checked below.
     */
    public static void shareOurGame(int shareType, final String subject, final String message, final String facebook_mgs, final String file_path)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Intent share = new Intent(Intent.ACTION_SEND);
                Uri uri = null;
                // With an empty path, only text is shared and uri stays null.
                if (file_path.isEmpty() == true)
                {
                    share.setType("text/plain");
                }
                else
                {
                    // The path is first tried as an asset. A decoded bitmap is copied to the cache
                    // so that another app can read it through the URI saveBitmap returns.
                    Bitmap bitmap = getImageFromAssetsFile(file_path);
                    if( bitmap != null)
                    {
                        uri = saveBitmap(bitmap, file_path);
                        if( uri == null  )
                        {
                            share.setType("text/plain");
                        }
                        else
                        {
                            share.setType("image/*");
                        }
                    }
                    else
                    {
                        // When no asset decodes, the path is tried as a file on disk. Any
                        // exception from the URI lookup falls back to text.
                        try
                        {
                            File media = new File(file_path);
                            if (media.isFile() == true) {
                                uri = getUriForFile(GameApp.instance.getApplicationContext(), media);
                                share.setType("image/*");
                            }
                            else
                            {
                                share.setType("text/plain");
                            }
                        }catch (Exception e)
                        {
                            share.setType("text/plain");
                        }
                    }
                }

                // Queries with the type chosen above, so when an image URI exists only image
                // receivers are listed, and otherwise only text receivers.
                final List<ResolveInfo> activities = GameActivity.instance.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                if (!activities.isEmpty())
                {
                    List<Intent> targetShareIntents = new ArrayList<Intent>();
                    for (final ResolveInfo app : activities)
                    {
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        final ActivityInfo activityInfo = app.activityInfo;
                        intent.setPackage(activityInfo.packageName);
                        intent.setClassName(activityInfo.packageName, app.activityInfo.name);
                        PackageManager pm = GameActivity.instance.getApplication().getPackageManager();
                        final String packageName = activityInfo.packageName;
                        // Packages containing com.facebook.katana get text only, with the separate
                        // facebook_mgs body, and never the image stream.
                        if(packageName.contains("com.facebook.katana")) //facebook
                        {
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            intent.putExtra(Intent.EXTRA_TEXT, facebook_mgs);
                            targetShareIntents.add(intent);
                            continue;
                        }
                        // Matching is by substring, so broad fragments such as email, message and
                        // tencent catch any package whose name contains them. A package matching
                        // none of these fragments gets no intent.
                        if ( packageName.contains("com.twitter.android") || packageName.contains("com.pinterest") ||
                                packageName.contains("com.whatsapp") || packageName.contains("com.google.android.apps.plus")
                                ||packageName.contains("com.instagram") || packageName.contains("com.google.android.talk")
                                ||packageName.contains("com.slack") || packageName.contains("com.snapchat") ||
                                packageName.contains("com.google.android.gm") || packageName.contains("com.facebook.orca") ||
                                packageName.contains("line.android") || packageName.contains("com.yahoo.mobile") ||
                                packageName.contains("com.skype.raider") ||
                                packageName.contains("email") || packageName.contains( "com.android.mms") ||
                                packageName.contains("com.linkedin.android") || packageName.contains("message")||
                                packageName.contains("tencent") || packageName.contains("com.google.android.apps.messaging") )
                        {
                            // Attaches the image only when a path was given and a URI was
                            // produced; otherwise the target gets plain text with the same subject
                            // and message.
                            if( file_path.isEmpty() == false  && uri != null)
                            {
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                            }
                            else
                            {
                                intent.setType("text/plain");
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            intent.putExtra(Intent.EXTRA_TEXT, message);
                            targetShareIntents.add(intent);
                        }

                    }
                    // If no package matched, the method returns here, before app_share is logged.
                    if (targetShareIntents.size() <= 0 ) return;
                    // The first kept intent becomes the chooser's main target, and the rest are
                    // offered as EXTRA_INITIAL_INTENTS. Removing it from the list first keeps it
                    // from appearing twice.
                    Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Share This Game!");
                    if( chooserIntent == null)return;
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[] {}));
                    // An ActivityNotFoundException at launch is caught and ignored, and app_share
                    // is still logged after it.
                    try{
                        GameActivity.instance.startActivity(chooserIntent);
                    }catch(ActivityNotFoundException ex){ }
                }

                // Also reached when the query returned no activities, so in that case the event is
                // logged without any chooser being shown.
                UMGameAgent.onEvent(GameActivity.instance, "app_share");
            }
        });
    }
    /**
     * On Android 7.0 (API 24) and later, a FileProvider content URI is returned, since sharing
     * file URIs with other apps there raises FileUriExposedException. Earlier versions get a plain
     * file URI.
     */
    public static Uri getUriForFile(Context context, File file)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            return getUriForFile24(context, file);
        }
        else
        {
            return Uri.fromFile(file);
        }
    }
    public static Uri getUriForFile24(Context context, File file)
    {
        // The authority is the package name plus .android7.fileprovider. It must match a
        // FileProvider declared for the app, and the file must lie inside one of that provider's
        // configured paths, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context,
                context.getPackageName() + ".android7.fileprovider", file);
    }

    /**
     * Returns null when the asset can't be opened, in which case the IOException is printed, or
     * when decodeStream cannot decode the data.
     */
    public static Bitmap getImageFromAssetsFile(String fileName)
    {
        Bitmap image = null;
        AssetManager am = GameApp.instance.getResources().getAssets();
        try {
            InputStream istr = am.open(fileName);
            image = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    public static Uri saveBitmap(Bitmap bitmap, String fileName)
    {
        try {
            String cachePath = GameApp.instance.getCacheDir().getAbsolutePath();
            // fileName may contain folders. For example, share/pic.png is written to a share
            // subfolder of the cache, and mkdirs creates that subfolder when it is missing.
            String savePath = cachePath + "/" + fileName;
            File file = new File(savePath);
            if (file.exists() == false) {
                File parentDir = file.getParentFile();
                parentDir.mkdirs();
                file.createNewFile();
            }
            // An existing file is overwritten. The finally block closes the stream even if
            // compress or flush throws.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // The bitmap is always encoded as PNG, whatever extension the name carries.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // Returns the provider or file URI for the written file, chosen by getUriForFile
            // according to the API level.
            return  getUriForFile(GameApp.instance.getApplicationContext(), file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e)
        {

        }
        // Every exception path ends here. A null result makes shareOurGame fall back to a
        // text-only share.
        return null;
    }

    public static void sendFeedbackToUs(final String uri, final String title, final String content)
    {
        GameActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Builds a mailto URI from the given recipient so that ACTION_SENDTO matches only
                // email handlers. The subject and body travel as extras, and the user picks an app
                // from a chooser.
                String uriText = "mailto:" + uri;
                Uri emailUri = Uri.parse(uriText);
                Intent intent = new Intent(Intent.ACTION_SENDTO, emailUri);
                // sub
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                // body
                intent.putExtra(Intent.EXTRA_TEXT, content);
                GameActivity.instance.startActivity(Intent.createChooser(intent, "Select email application."));
            }
        });
    }
}
