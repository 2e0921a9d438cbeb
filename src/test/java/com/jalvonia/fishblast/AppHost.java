package com.jalvonia.fishblast;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.valberia.facebook.FacebookManager;

import java.util.List;
import java.util.function.BooleanSupplier;

import nativegame.NativeGame;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of starting GameApp under Robolectric: the installed package gets its signing
 * certificate, as an installed app always has one, then GameApp goes through create, start and
 * resume.
 */
public final class AppHost {
    private AppHost() {
    }

    public static GameApp startGameApp() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // Without this, code that reads the app's signatures would find none.
        info.signatures = new Signature[] {new Signature("3082010a0282010100c0ffee")};
        // An earlier test's app is gone: its token tracker stops, as its onPause would have stopped it.
        if (FacebookManager.instance != null) FacebookManager.instance.stopTracking();
        // Create, start and resume run in launch order. visible attaches the window so that views
        // count as shown.
        ActivityController<GameApp> controller = Robolectric.buildActivity(GameApp.class).create().start().resume().visible();
        // Runs the work posted during start, so the caller sees its effects.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Runs the main looper until the native game has had the named call count times, or 5 s pass. */
    public static List<NativeGame.Call> awaitCalls(final String name, final int count) throws InterruptedException {
        runUntil(() -> NativeGame.callsTo(name).size() >= count, 5000);
        return NativeGame.callsTo(name);
    }

    /** Runs the main looper until the condition holds or about the given milliseconds pass. */
    public static void runUntil(BooleanSupplier condition, int millis) throws InterruptedException {
        // Counted, not timed: Robolectric's clock stands still in this package.
        for (int tries = 0; !condition.getAsBoolean() && tries < millis / 10; tries++) {
            // Each pass runs what is due, then gives other threads, such as the GL thread, 10 ms.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last pass, even when the condition held at once or the tries ran out.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
