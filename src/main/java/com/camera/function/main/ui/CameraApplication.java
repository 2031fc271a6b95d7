package com.camera.function.main.ui;

import android.app.Application;

/**
 * The app's Application. isScenesEffectOn stays false until a scenes effect sets it; while it is
 * on, CollageFragment asks for the effect to be removed before a 1x1 or 4x3 preview.
 */
public class CameraApplication extends Application {
    public static boolean isScenesEffectOn;
}
