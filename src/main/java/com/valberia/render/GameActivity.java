/*
 * Hosts the native game's GL view and preloads its audio assets. setGLView gives the view a new
 * GameRenderer, and after that onResume and onPause pass the lifecycle on to the view.
 * runOnRenderThread queues work on the view's render thread, so setGLView must come first. The
 * static preload methods open assets through the last activity created, which onCreate stores in
 * instance. They cache what they load by asset path, and all effects share one SoundPool that is
 * created on first use.
 */
package com.valberia.render;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity that hosts the game: it owns the GL view the native game draws in, runs work on
 * that view's render thread, and keeps the game's preloaded sounds.
 */
public class GameActivity extends Activity {
    /**
     * Assigned in onCreate and read by the static preload methods, so a preload before any
     * onCreate would dereference null.
     */
    public static GameActivity instance;

    // Preloaded background music by asset path, and the sound ids of preloaded effects.
    private static final Map<String, MediaPlayer> music = new HashMap<String, MediaPlayer>();
    private static final Map<String, Integer> effects = new HashMap<String, Integer>();
    /**
     * Created by the first preloadEffect call. It allows up to 8 streams at once on the music
     * stream.
     */
    private static SoundPool soundPool;

    private String packageName;
    private GameGLSurfaceView glView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setGLView(GameGLSurfaceView view) {
        glView = view;
        // A GLSurfaceView accepts setRenderer only once, so each view can be passed here a single
        // time.
        glView.setRenderer(new GameRenderer());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lifecycle can run before setGLView has been called. Once the view is set, it must
        // get onResume and onPause to resume and pause its render thread.
        if (glView != null) {
            glView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (glView != null) {
            glView.onPause();
        }
    }

    public void runOnRenderThread(Runnable runnable) {
        // queueEvent runs the runnable later on the view's GL thread; glView must already be set.
        glView.queueEvent(runnable);
    }

    public static void preloadBackgroundMusic(String path) {
        // Only successful loads are stored, so a path that failed can be retried by a later call.
        if (music.containsKey(path)) return;
        try {
            AssetFileDescriptor fd = instance.getAssets().openFd(path);
            MediaPlayer player = new MediaPlayer();
            // The offset and length pick the asset's slice out of the file the descriptor opens.
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            // prepare blocks until the player is ready, so a stored player can start at once.
            player.prepare();
            music.put(path, player);
        } catch (IOException e) {
            Log.e("ezjoy", "Cannot preload music " + path, e);
        }
    }

    public static void preloadEffect(String path) {
        if (effects.containsKey(path)) return;
        if (soundPool == null) {
            soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        }
        try {
            AssetFileDescriptor fd = instance.getAssets().openFd(path);
            // load returns the sound id straight away but decodes in the background, so the id may
            // not play yet.
            effects.put(path, soundPool.load(fd, 1));
            fd.close();
        } catch (IOException e) {
            Log.e("ezjoy", "Cannot preload effect " + path, e);
        }
    }
}
