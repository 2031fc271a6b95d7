package com.camera.function.main.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.s20camera.hdgalaxycamera.R;

/**
 * The launcher activity and CollageFragment's host. v_preview stands where the camera's picture
 * goes, and is sized for the ratio or collage picked in the fragment.
 */
public class CameraPreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);
        // The fragment hides the collage panel after each choice; this button opens it again.
        findViewById(R.id.ib_switch_ratio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.rl_collage_bg).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A saved resolution is "width height", e.g. "4000 3000". Equal sides give "1x1", a long side
     * to short side of 4 to 3 in either orientation gives "4x3", anything else "fs".
     */
    public static String getRatioFromResolution(String resolution) {
        String[] size = resolution.split(" ");
        int width = Integer.parseInt(size[0]);
        int height = Integer.parseInt(size[1]);
        if (width == height) {
            return "1x1";
        }
        if (Math.max(width, height) * 3 == Math.min(width, height) * 4) {
            return "4x3";
        }
        return "fs";
    }

    /**
     * After delay milliseconds the preview takes the full width, and a height of the width for
     * "1x1", of width * 4 / 3 for "4x3" and of the whole screen for "fs".
     */
    public void setPreviewRatio(final String ratio, int delay) {
        final View preview = findViewById(R.id.v_preview);
        preview.postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                ViewGroup.LayoutParams lp = preview.getLayoutParams();
                lp.width = dm.widthPixels;
                switch (ratio) {
                    case "1x1":
                        lp.height = dm.widthPixels;
                        break;
                    case "4x3":
                        lp.height = dm.widthPixels * 4 / 3;
                        break;
                    default:
                        lp.height = dm.heightPixels;
                        break;
                }
                preview.setLayoutParams(lp);
            }
        }, delay);
    }

    /**
     * "CxR" is C columns by R rows; the preview is sized to one cell of that grid.
     */
    public void setCollageType(String collageType) {
        String[] grid = collageType.split("x");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        View preview = findViewById(R.id.v_preview);
        ViewGroup.LayoutParams lp = preview.getLayoutParams();
        lp.width = dm.widthPixels / Integer.parseInt(grid[0]);
        lp.height = dm.heightPixels / Integer.parseInt(grid[1]);
        preview.setLayoutParams(lp);
    }
}
