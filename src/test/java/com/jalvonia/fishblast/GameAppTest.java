/*
 * Checks what GameApp leaves behind after a full start. The activity is GameActivity.instance, and
 * the game view and text field are shown. Crashlytics with its NDK kit, Firebase, billing,
 * Facebook, AppLovin and Galdelia are all set up. It also checks that work queued with
 * runOnRenderThread reaches the native game on the GL thread. NativeGame's record is cleared
 * before each test.
 */
package com.jalvonia.fishblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.store.BillingManager;

import com.applovin.sdk.AppLovinSdk;
import com.galdelia.android.GaldeliaSDK;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.valberia.facebook.FacebookManager;
import com.valberia.helper.EzAppUtils;
import com.valberia.helper.FirebaseHelper;
import com.valberia.render.GameActivity;
import com.valberia.render.GameGLSurfaceView;

import io.fabric.sdk.android.Fabric;
import nativegame.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    @Before
    public void setUp() {
        NativeGame.reset();
    }

    @Test
    public void startShowsTheGameViewWithItsTextFieldAfterAWholeOnCreate() {
        // Set to false before the start, so the final assert proves that the start connected it.
        GaldeliaSDK.getInstance(null, "").connected = false;
        GameApp app = AppHost.startGameApp();

        assertSame(app, GameActivity.instance);
        GameGLSurfaceView gameView = app.findViewById(R.id.game_view);
        EditText textField = app.findViewById(R.id.textField);
        assertTrue(gameView.isShown());
        assertTrue(textField.isShown());

        // Fabric is expected to hold Crashlytics first and the NDK kit second.
        assertTrue(Fabric.kits.get(0) instanceof Crashlytics);
        assertTrue(Fabric.kits.get(1) instanceof CrashlyticsNdk);
        assertNotNull(FirebaseHelper.instance);
        assertNotNull(BillingManager.instance);
        assertNotNull(FacebookManager.instance);
        assertTrue(AppLovinSdk.isInitialized());
        assertTrue(EzAppUtils.getGaldeliaInstance().connected);
    }

    @Test
    public void gameCallbacksRunOnTheRenderThread() throws Exception {
        GameApp app = AppHost.startGameApp();

        app.runOnRenderThread(new Runnable() {
            public void run() {
                // Forwards the key to the native game; the recorded thread name shows which thread
                // the call ran on.
                EzAppUtils.onGiftCardKey("KEY-1");
            }
        });

        List<NativeGame.Call> calls = AppHost.awaitCalls("onGiftCardKey", 1);
        assertEquals(1, calls.size());
        assertEquals("KEY-1", calls.get(0).args.get(0));
        assertTrue(calls.get(0).thread.startsWith("GLThread"));
    }
}
