/*
 * Starts the launcher activity, draws its decor view into an ARGB bitmap using Robolectric's
 * native graphics so that real pixels are produced, and saves the bitmap as a PNG file whose
 * absolute path is printed.
 */
package com.camera.function.main.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the launcher activity and writes a picture of its screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCameraPreview {
    @Test
    public void start() throws Exception {
        View screen = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get().getWindow().getDecorView();
        // setup() has already laid out the decor view, so its width and height are nonzero;
        // createBitmap throws on a zero size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
