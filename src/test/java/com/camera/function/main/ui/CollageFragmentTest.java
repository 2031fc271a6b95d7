/*
 * Starts CameraPreviewActivity under Robolectric and checks how its views react when a ratio or
 * collage button is clicked or a state broadcast is sent: the preview size, the switch-ratio icon,
 * the video switch, the auto-collage button, the collage panel and which of the nine buttons shows
 * its selected drawable. Each click or broadcast is followed by idling the main looper, so the
 * work it queued has run before the assertions. BUTTONS, PLAIN and SELECTED are parallel arrays,
 * so one index stands for one choice in all three. The static scenes-effect flag is shared by all
 * tests and reset after each.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;

import com.s20camera.hdgalaxycamera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class CollageFragmentTest {
    /**
     * The three arrays share one index order: 0 is full screen, 1 is 1x1, 2 is 4x3 and 3 to 8 are
     * the collages in the listed order, so index 7 is 3x1.
     */
    private static final int[] BUTTONS = {R.id.ib_ratio_16x9, R.id.ib_ratio_1x1, R.id.ib_ratio_4x3,
            R.id.ib_collage_1x2, R.id.ib_collage_2x1, R.id.ib_collage_2x2,
            R.id.ib_collage_1x3, R.id.ib_collage_3x1, R.id.ib_collage_3x3};
    private static final int[] PLAIN = {R.drawable.ratio_16x9, R.drawable.ratio_1x1, R.drawable.ratio_4x3,
            R.drawable.collage_1x2, R.drawable.collage_2x1, R.drawable.collage_2x2,
            R.drawable.collage_1x3, R.drawable.collage_3x1, R.drawable.collage_3x3};
    private static final int[] SELECTED = {R.drawable.ratio_16x9_slt, R.drawable.ratio_1x1_slt, R.drawable.ratio_4x3_slt,
            R.drawable.collage_1x2_slt, R.drawable.collage_2x1_slt, R.drawable.collage_2x2_slt,
            R.drawable.collage_1x3_slt, R.drawable.collage_3x1_slt, R.drawable.collage_3x3_slt};

    /**
     * isScenesEffectOn is static and stays set between tests in the same JVM, so a test that turns
     * it on would otherwise change the broadcasts a later test counts.
     */
    @After
    public void scenesEffectOff() {
        CameraApplication.isScenesEffectOn = false;
    }

    /**
     * setup() takes the activity through create, start and resume, so the hosted views and the
     * state receiver exist before any assertion.
     */
    private static CameraPreviewActivity start() {
        return Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
    }

    /**
     * The main looper runs what the click handler queued only when it is idled, so the checks that
     * follow see those changes.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A broadcast reaches the activity's registered receiver only when the main looper runs, hence
     * the idle.
     */
    private static void send(Activity activity, String action) {
        activity.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drawables are compared by the resource id they were created from, because a drawable object
     * cannot be compared to an id directly.
     */
    private static int image(Activity activity, int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int background(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Every button other than picked must show its plain drawable, so this also proves that no
     * second button is highlighted.
     */
    private static void assertHighlighted(Activity activity, int picked) {
        for (int i = 0; i < BUTTONS.length; i++) {
            assertEquals(i == picked ? SELECTED[i] : PLAIN[i], image(activity, BUTTONS[i]));
        }
    }

    /**
     * A disabled switch must be unclickable and use both the useless image and the useless
     * background; an enabled one uses the normal pair.
     */
    private static void assertVideoSwitch(Activity activity, boolean enabled) {
        assertEquals(enabled, activity.findViewById(R.id.ib_switch_video).isClickable());
        assertEquals(enabled ? R.drawable.ic_switch_video : R.drawable.ic_switch_video_useless,
                image(activity, R.id.ib_switch_video));
        assertEquals(enabled ? R.drawable.bg_switch_video : R.drawable.bg_switch_video_useless,
                background(activity, R.id.ib_switch_video));
    }

    private static void assertPreviewSize(Activity activity, int width, int height) {
        View preview = activity.findViewById(R.id.v_preview);
        assertEquals(width, preview.getLayoutParams().width);
        assertEquals(height, preview.getLayoutParams().height);
    }

    /**
     * At start the preview fills its parent, and all nine buttons sit two levels below the hidden
     * panel, so hiding the panel hides all of them.
     */
    @Test
    public void startShowsPreviewAndClosedPanel() {
        CameraPreviewActivity activity = start();
        View preview = activity.findViewById(R.id.v_preview);
        View parent = (View) preview.getParent();
        assertTrue(preview.getWidth() > 0);
        assertEquals(parent.getWidth(), preview.getWidth());
        assertEquals(parent.getHeight(), preview.getHeight());
        assertEquals(R.drawable.ic_ratio_fs, image(activity, R.id.ib_switch_ratio));
        assertVideoSwitch(activity, true);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ib_auto_collage).getVisibility());
        View panel = activity.findViewById(R.id.rl_collage_bg);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        for (int id : BUTTONS) {
            assertEquals(panel, activity.findViewById(id).getParent().getParent());
        }
    }

    @Test
    public void switchRatioButtonOpensPanel() {
        CameraPreviewActivity activity = start();
        click(activity, R.id.ib_switch_ratio);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_collage_bg).getVisibility());
    }

    /**
     * Preferences persist across the three starts. With none saved, index 0 is highlighted. The
     * rear resolution "4000 3000" gives "4x3" (index 2), so the rear camera is the one read when
     * no default camera is saved. Once the front camera is the default, "1080 1080" gives "1x1"
     * (index 1).
     */
    @Test
    public void savedResolutionOfDefaultCameraIsHighlighted() {
        assertHighlighted(start(), 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("rear_camera_resolution", "4000 3000")
                .putString("front_camera_resolution", "1080 1080").commit();
        assertHighlighted(start(), 2);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preference_default_camera", "default_front_camera").commit();
        assertHighlighted(start(), 1);
    }

    /**
     * On a 320 px wide screen, 1x1 gives a height of 320 and 4x3 gives 1280 / 3 = 426 after
     * integer division. Each choice also closes the panel.
     */
    @Test
    public void pickRatioSizesPreview() {
        CameraPreviewActivity activity = start();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        click(activity, R.id.ib_switch_ratio);
        click(activity, R.id.ib_ratio_1x1);
        assertPreviewSize(activity, dm.widthPixels, dm.widthPixels);
        assertVideoSwitch(activity, true);
        assertEquals(R.drawable.ic_ratio_1x1, image(activity, R.id.ib_switch_ratio));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ib_auto_collage).getVisibility());
        assertHighlighted(activity, 1);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_collage_bg).getVisibility());

        click(activity, R.id.ib_ratio_4x3);
        assertPreviewSize(activity, dm.widthPixels, dm.widthPixels * 4 / 3);
        assertEquals(R.drawable.ic_ratio_4x3, image(activity, R.id.ib_switch_ratio));
        assertHighlighted(activity, 2);
        click(activity, R.id.ib_ratio_16x9);
        assertPreviewSize(activity, dm.widthPixels, dm.heightPixels);
        assertEquals(R.drawable.ic_ratio_fs, image(activity, R.id.ib_switch_ratio));
        assertHighlighted(activity, 0);
    }

    /**
     * While the flag is false, 1x1 sends nothing. Once it is true, 16x9 still sends nothing, but
     * 1x1 and 4x3 send one removal broadcast each, for 2 in total.
     */
    @Test
    public void scenesEffectIsRemovedOnlyForOneByOneAndFourByThree() {
        CameraPreviewActivity activity = start();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        click(activity, R.id.ib_ratio_1x1);
        assertTrue(app.getBroadcastIntents().isEmpty());
        CameraApplication.isScenesEffectOn = true;
        click(activity, R.id.ib_ratio_16x9);
        assertTrue(app.getBroadcastIntents().isEmpty());
        click(activity, R.id.ib_ratio_1x1);
        click(activity, R.id.ib_ratio_4x3);
        assertEquals(2, app.getBroadcastIntents().size());
        for (Intent intent : app.getBroadcastIntents()) {
            assertEquals("remove_scenes_effect_when_not_full_mode", intent.getAction());
        }
    }

    /**
     * "3x1" is 3 columns by 1 row, so setCollageType makes the preview a third of the screen width
     * and the full height, e.g. 1080 / 3 = 360. A collage also disables the video switch and shows
     * the auto-collage button.
     */
    @Test
    public void pickCollageSizesPreviewToOneCell() {
        CameraPreviewActivity activity = start();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        click(activity, R.id.ib_switch_ratio);
        click(activity, R.id.ib_collage_3x1);
        assertPreviewSize(activity, dm.widthPixels / 3, dm.heightPixels);
        assertVideoSwitch(activity, false);
        assertEquals(R.drawable.ic_collage_3x1, image(activity, R.id.ib_switch_ratio));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_auto_collage).getVisibility());
        assertHighlighted(activity, 7);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_collage_bg).getVisibility());
    }

    /**
     * A collage disables video. Picking 4x3 enables it again, and after a second collage the 1x1
     * state broadcast both enables it and highlights 1x1.
     */
    @Test
    public void videoSwitchIsEnabledAgainByRatioOrStateBroadcast() {
        CameraPreviewActivity activity = start();
        click(activity, R.id.ib_collage_2x2);
        click(activity, R.id.ib_ratio_4x3);
        assertVideoSwitch(activity, true);
        click(activity, R.id.ib_collage_2x2);
        send(activity, "update_1x1_btn_state");
        assertVideoSwitch(activity, true);
        assertHighlighted(activity, 1);
    }

    /**
     * Each ratio broadcast moves the highlight to its ratio alone, clearing the collage highlight.
     * The 3x3 broadcast leaves the full-screen highlight where it was.
     */
    @Test
    public void stateBroadcastsHighlightTheirRatioAlone() {
        CameraPreviewActivity activity = start();
        click(activity, R.id.ib_collage_1x3);
        send(activity, "update_4x3_btn_state");
        assertHighlighted(activity, 2);
        send(activity, "update_fs_btn_state");
        assertHighlighted(activity, 0);
        send(activity, "update_3x3_btn_state");
        assertHighlighted(activity, 0);
        send(activity, "update_1x1_btn_state");
        assertHighlighted(activity, 1);
    }

    /**
     * Exactly one receiver is registered after setup, and none remains after destroy.
     */
    @Test
    public void destroyUnregistersStateReceiver() {
        ActivityController<CameraPreviewActivity> controller =
                Robolectric.buildActivity(CameraPreviewActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(1, app.getRegisteredReceivers().size());
        controller.destroy();
        assertTrue(app.getRegisteredReceivers().isEmpty());
    }

    /**
     * "4x3" is accepted in both orientations because max * 3 == min * 4: 4000 * 3 = 12000 = 3000 *
     * 4. For 1920 x 1080, 5760 is not 4320, so the result is "fs".
     */
    @Test
    public void ratioFromResolution() {
        assertEquals("1x1", CameraPreviewActivity.getRatioFromResolution("1080 1080"));
        assertEquals("4x3", CameraPreviewActivity.getRatioFromResolution("4000 3000"));
        assertEquals("4x3", CameraPreviewActivity.getRatioFromResolution("3000 4000"));
        assertEquals("fs", CameraPreviewActivity.getRatioFromResolution("1920 1080"));
    }
}
