/*
 * Exercises the EzAppUtils platform helpers on a Robolectric GameApp: opening links and the
 * market, the update and gift card dialogs, installed package queries, share and feedback
 * choosers, toasts, the clipboard, vibration and sound preloading. The handles method simulates
 * installed apps by adding ResolveInfo entries to the shadow package manager. nextStarted reads
 * back started intents after draining the main looper. Umeng events from these helpers are checked
 * through the last recorded call. NativeGame is reset before the app starts, so the gift card test
 * counts only its own callbacks.
 */
package com.valberia.helper;

import static com.jalvonia.fishblast.AppHost.awaitCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.EditText;

import com.jalvonia.fishblast.AppHost;
import com.jalvonia.fishblast.GameApp;
import com.jalvonia.fishblast.R;
import com.umeng.analytics.game.UMGameAgent;
import com.valberia.render.GameActivity;

import nativegame.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    /**
     * The game's own market page, used both as a link to open and as the update url.
     */
    private static final String URL = "https://play.google.com/store/apps/details?id=com.jalvonia.fishblast";
    private GameApp app;
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        NativeGame.reset();
        app = AppHost.startGameApp();
        // Shadow of the app's package manager. The packages installed and activities resolved
        // through it are what the helpers see.
        packages = shadowOf(app.getPackageManager());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the main looper first, so intents started from posted work are recorded. Each call
     * takes one intent off the queue, and it returns null when nothing was started.
     */
    private Intent nextStarted() {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private String lastUmengCall() {
        // The newest entry in UMGameAgent.calls; this throws if the list is empty.
        return UMGameAgent.calls.get(UMGameAgent.calls.size() - 1);
    }

    /** An installed app whose activity handles the intent. */
    private void handles(Intent intent, String packageName) {
        // Both activityInfo and its applicationInfo carry the package name. The activity is named
        // package + .Main, which is the component the rate check expects for the market.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        packages.addResolveInfoForIntent(intent, info);
    }

    @Test
    public void linksOpenOnTheMarketWhenItCanElseWhereverTheyCan() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        // With no installed app handling the link, no activity is started.
        EzAppUtils.invokeURLOnMarket(URL);
        assertNull(nextStarted());

        // Once any app handles the link, it opens with no component set, which leaves the choice
        // to the system.
        handles(view, "com.android.chrome");
        EzAppUtils.invokeURLOnMarket(URL);
        Intent opened = nextStarted();
        assertNull(opened.getComponent());
        assertEquals(URL, opened.getDataString());

        // When the market package also handles the link, rate targets the market's activity
        // directly and logs app_rate.
        handles(view, "com.android.vending");
        EzAppUtils.rate(URL);
        opened = nextStarted();
        assertEquals(new ComponentName("com.android.vending", "com.android.vending.Main"), opened.getComponent());
        assertEquals(URL, opened.getDataString());
        assertEquals("onEvent app_rate", lastUmengCall());

        // With the market installed, the web form still starts the link without a component.
        EzAppUtils.invokeURLOnWeb(URL);
        assertNull(nextStarted().getComponent());
    }

    @Test
    public void theUpdateDialogOpensTheUrlOnOkOnly() {
        // Only the positive button opens the url and logs app_update; the negative button starts
        // nothing.
        EzAppUtils.showUpdateDialog(URL, false);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(nextStarted());

        EzAppUtils.showUpdateDialog(URL, false);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(URL, nextStarted().getDataString());
        assertEquals("onEvent app_update", lastUmengCall());
    }

    @Test
    public void packageInfoAnswersForInstalledAndMissingPackages() {
        // A package that is not installed gives PACKAGE_NOT_EXISTED and false. After version 7 is
        // installed, both answers change.
        assertEquals(EzAppUtils.PACKAGE_NOT_EXISTED, EzAppUtils.getLocalPackageVerCode("com.other.game"));
        assertFalse(EzAppUtils.isGameInstalled("com.other.game"));
        // No market package is installed at this point.
        assertFalse(EzAppUtils.isGoogleMarketExisted());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        other.versionCode = 7;
        packages.installPackage(other);
        assertEquals(7, EzAppUtils.getLocalPackageVerCode("com.other.game"));
        assertTrue(EzAppUtils.isGameInstalled("com.other.game"));

        // The expected values are the game's version code 1, its version name 1.0, the channel
        // GooglePlay, and the cache directory path with a trailing slash.
        assertEquals(1, EzAppUtils.getGameVersion());
        assertEquals("1.0", EzAppUtils.getGameVersionName());
        assertEquals("GooglePlay", EzAppUtils.getGameChannel());
        assertEquals(app.getCacheDir().getAbsolutePath() + "/", EzAppUtils.getCachePath());
    }

    private Intent[] shareTargets(Intent chooser) {
        // Rebuilds a chooser's full target list: the main intent from EXTRA_INTENT first, then the
        // ones from EXTRA_INITIAL_INTENTS. The chooser must carry initial intents; without them,
        // rest is null and rest.length throws.
        Parcelable[] rest = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Intent[] all = new Intent[rest.length + 1];
        all[0] = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    @Test
    public void shareOurGameOffersTextToFacebookAndTheListedAppsOnly() {
        // Three apps handle plain text, and the notes app is expected to be left out of the
        // targets.
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain");
        handles(text, "com.whatsapp");
        handles(text, "com.facebook.katana");
        handles(text, "com.example.notes");

        // With an empty last argument, only text is shared. The first target gets the general text
        // and the second gets the separate Facebook text, and the share is logged as app_share.
        EzAppUtils.shareOurGame(0, "Fish Blast", "Play with me!", "Link for Facebook", "");
        Intent[] targets = shareTargets(nextStarted());
        assertEquals(2, targets.length);
        assertEquals("com.whatsapp", targets[0].getPackage());
        assertEquals("Play with me!", targets[0].getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Link for Facebook", targets[1].getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("onEvent app_share", lastUmengCall());

        // share puts the fixed phrase I Love This Game: before the title in the subject.
        EzAppUtils.share("Fish Blast", "https://example.com/game");
        Intent chooser = nextStarted();
        assertEquals("I Love This Game: Fish Blast", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void anImageIsSharedThroughTheFileProviderAndAFileOutsideItsRootsAsText() throws Exception {
        // One app accepts images and another accepts only text.
        handles(new Intent(Intent.ACTION_SEND).setType("image/*"), "com.whatsapp");
        handles(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.twitter.android");

        // A relative path resolves under the cache directory. The file exists there after the call
        // and is shared as a content uri from the fileprovider, under its cache root.
        EzAppUtils.shareOurGame(0, "Fish Blast", "Look!", "", "share/fish.png");
        Intent image = shareTargets(nextStarted())[0];
        assertEquals("content://com.jalvonia.fishblast.android7.fileprovider/cache/share/fish.png",
                image.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(new File(app.getCacheDir(), "share/fish.png").isFile());

        // An absolute path inside the files directory maps to the provider's files root.
        File saved = new File(app.getFilesDir(), "shot.png");
        new FileOutputStream(saved).close();
        EzAppUtils.shareOurGame(0, "Fish Blast", "Look!", "", saved.getPath());
        assertEquals("content://com.jalvonia.fishblast.android7.fileprovider/files/shot.png",
                shareTargets(nextStarted())[0].getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // A temporary file outside both roots gets no content uri, so the first target falls back
        // to plain text with no stream.
        File outside = File.createTempFile("shot", ".png");
        EzAppUtils.shareOurGame(0, "Fish Blast", "Look!", "", outside.getPath());
        Intent text = shareTargets(nextStarted())[0];
        assertEquals("text/plain", text.getType());
        assertNull(text.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void feedbackOpensAMailChooser() {
        // The mail is a SENDTO intent to a mailto uri inside a chooser, with the subject and body
        // as extras.
        EzAppUtils.sendFeedbackToUs("help@example.com", "Bug", "The shark froze.");
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
        assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("The shark froze.", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void toastsClipboardVibrationAndTheOfferWall() {
        // These helpers do their work on the main looper, so idle runs before each check.
        EzAppUtils.showMsg("Saved!");
        idle();
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());

        EzAppUtils.copyText2Clipboard("player-7");
        idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also shows a toast that begins with Your user ID has been copied.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your user ID has been copied"));

        EzAppUtils.vibrate(300);
        idle();
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        assertEquals(300, vibrator.getMilliseconds());

        // freeCoins is checked only through the offer_wall event it logs.
        EzAppUtils.freeCoins();
        idle();
        assertEquals("onEvent offer_wall", lastUmengCall());
    }

    @Test
    public void theGiftCardKeyGoesToTheGameWhileConnectingShows() throws Exception {
        // The dialog holds an input field, R.id.input. Confirming sends its text to onGiftCardKey
        // on a GL thread and shows a ProgressDialog until onGiftCardWorkDone dismisses it.
        EzAppUtils.showGiftCardDialog();
        idle();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) asked.findViewById(R.id.input)).setText("GIFT-2026");
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // awaitCalls waits for the key, because it arrives on the GL thread rather than through
        // the main looper.
        NativeGame.Call key = awaitCalls("onGiftCardKey", 1).get(0);
        assertEquals("GIFT-2026", key.args.get(0));
        assertTrue(key.thread.startsWith("GLThread"));
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting instanceof ProgressDialog && connecting.isShowing());
        EzAppUtils.onGiftCardWorkDone();
        idle();
        assertFalse(connecting.isShowing());

        EzAppUtils.showGiftCardDialog();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Canceling the second dialog closes it without sending a key, so the count stays at one.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(again.isShowing());
        assertEquals(1, NativeGame.callsTo("onGiftCardKey").size());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ?> preloaded(String field) throws Exception {
        // Reads a static map field of GameActivity by reflection. The field must exist and be
        // static, or this throws.
        Field kept = GameActivity.class.getDeclaredField(field);
        kept.setAccessible(true);
        return (Map<String, ?>) kept.get(null);
    }

    @Test
    public void initServicePreloadsMp3MusicAndOggEffectsOnly() throws Exception {
        // The host's media player: any data source plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Every file then loads, so the kept entries show which files initService chooses:
        // theme.mp3 as music and pop.ogg as an effect.
        EzAppUtils.initService();

        assertEquals("[music/theme.mp3]", preloaded("music").keySet().toString());
        assertEquals("[sounds/pop.ogg]", preloaded("effects").keySet().toString());
    }
}
