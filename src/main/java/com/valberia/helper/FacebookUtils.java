/*
 * Forwards FacebookManager's results to the game's native code on the render thread.
 * registerCallbackResults adds one listener to FacebookManager.instance; each listener method
 * captures its arguments in a Runnable and hands it to GameActivity.instance.runOnRenderThread,
 * where the matching native method is called. FacebookManager.instance must exist when
 * registerCallbackResults runs, and GameActivity.instance whenever an event arrives.
 */
package com.valberia.helper;

import com.valberia.facebook.FacebookManager;
import com.valberia.render.GameActivity;

/**
 * Hands FacebookManager's results on to the native game, on the render thread.
 */
public class FacebookUtils {

    /**
     * Declared native, these are bound at run time to the game's loaded native library; calling
     * one before that library is loaded throws UnsatisfiedLinkError.
     */
    public static native void onFacebookFriendsLoaded(String friendsInfo);

    public static native void onFacebookFriendsLoadFailed();

    public static native void onFacebookLoginStatusChanged(boolean loggedIn);

    public static native void onFacebookLoginSuccess();

    public static native void onFacebookLoginCancel();

    public static native void onFacebookLoginError(String error);

    public static native void onFacebookRequestSent(String requestId, String recipients, String data);

    public static native void onFacebookRequestCancelled();

    /**
     * Reads GameActivity.instance on each call, so the activity in place when the event arrives is
     * the one that runs the Runnable.
     */
    private static void toGame(Runnable runnable) {
        GameActivity.instance.runOnRenderThread(runnable);
    }

    public static void registerCallbackResults() {
        FacebookManager.instance.addListener(new FacebookManager.FacebookListener() {
            @Override
            public void onFriendsLoaded(final String friendsInfo) {
                toGame(new Runnable() {
                    public void run() {
                        onFacebookFriendsLoaded(friendsInfo);
                    }
                });
            }

            @Override
            public void onFriendsLoadFailed() {
                toGame(new Runnable() {
                    public void run() {
                        onFacebookFriendsLoadFailed();
                    }
                });
            }

            @Override
            public void onLoginStatusChanged(final boolean loggedIn) {
                toGame(new Runnable() {
                    public void run() {
                        onFacebookLoginStatusChanged(loggedIn);
                    }
                });
            }

            @Override
            public void onLoginSuccess() {
                toGame(new Runnable() {
                    public void run() {
                        onFacebookLoginSuccess();
                    }
                });
            }

            @Override
            public void onLoginCancel() {
                toGame(new Runnable() {
                    public void run() {
                        onFacebookLoginCancel();
                    }
                });
            }

            @Override
            public void onLoginError(final String error) {
                toGame(new Runnable() {
                    public void run() {
                        onFacebookLoginError(error);
                    }
                });
            }

            @Override
            public void onRequestSent(final String requestId, final String recipients, final String data) {
                toGame(new Runnable() {
                    public void run() {
                        onFacebookRequestSent(requestId, recipients, data);
                    }
                });
            }

            @Override
            public void onRequestCancelled() {
                // Like every other callback here, the native call runs on the render thread, not
                // on the thread that reported the event.
                toGame(new Runnable() {
                    public void run() {
                        onFacebookRequestCancelled();
                    }
                });
            }
        });
    }
}
