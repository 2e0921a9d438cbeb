/*
 * A runnable entry point. main runs the nested Robolectric test class through JUnitCore, so
 * GameApp starts exactly as it does in the tests. The test prints the window's view tree and every
 * call NativeGame recorded. Stack traces of any failures go to standard error, and the exit status
 * is 0 on success and 1 otherwise.
 */
package com.jalvonia.fishblast;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import nativegame.NativeGame;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts GameApp in Robolectric, the app's host here, and prints the screen's view tree and the
 * calls the native game received.
 */
public class Launcher {
    public static void main(String[] args) {
        // Run is a test class so that RobolectricTestRunner supplies the Android environment that
        // GameApp needs.
        Result result = new JUnitCore().run(Run.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() {
            GameApp app = AppHost.startGameApp();
            System.out.println("GameApp started; screen:");
            print(app.getWindow().getDecorView(), "  ");
            System.out.println("Calls the native game received: " + NativeGame.calls.size());
            for (NativeGame.Call call : NativeGame.calls) {
                System.out.println("  " + call);
            }
        }

        private static void print(View view, String indent) {
            String id = "";
            // A view without an id prints none; an id with no resource entry prints as a number.
            if (view.getId() != View.NO_ID) {
                try {
                    id = " @" + view.getResources().getResourceEntryName(view.getId());
                } catch (Resources.NotFoundException e) {
                    id = " #" + view.getId();
                }
            }
            // Any visibility other than VISIBLE, whether invisible or gone, is marked hidden.
            System.out.println(indent + view.getClass().getName() + id
                    + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                // Children are printed depth first, each level indented two more spaces.
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
