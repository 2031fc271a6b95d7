/*
 * Shows a panel of nine image buttons: three preview aspect ratios (full screen, 1x1, 4x3) and six
 * collage grids. Clicks are passed to the hosting CameraPreviewActivity, and the panel then
 * restyles both its own buttons and several host views. onCreate registers a broadcast receiver
 * for three state-update actions, and onDestroy unregisters it, so other components can restyle
 * the ratio buttons after changing the ratio themselves. onCreateView inflates the layout,
 * attaches one shared click listener to every button and reads the saved camera resolution from
 * the default shared preferences to mark the current ratio. The click listener and the receiver
 * both use the button fields assigned in onCreateView.
 */
package com.camera.function.main.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.s20camera.hdgalaxycamera.R;

/**
 * Each selection is shown by swapping a button's image between its plain drawable and its "_slt"
 * drawable; no other selection state is kept in this class.
 */
public class CollageFragment extends Fragment {
    /**
     * The host activity, cast in onCreateView. The listener and setVideoSwitchEnabled use it to
     * call setPreviewRatio or setCollageType and to reach views that sit outside this fragment's
     * layout.
     */
    private CameraPreviewActivity cameraActivity;

    /**
     * Aspect-ratio buttons; the "16x9" button stands for the "fs" ratio string used by the host
     * and the broadcasts.
     */
    private ImageButton ratio16x9Button;
    private ImageButton ratio1x1Button;
    private ImageButton ratio4x3Button;

    /**
     * Two-cell collage buttons; choosing any collage button disables the host's video switch.
     */
    private ImageButton collage1x2Button;
    private ImageButton collage2x1Button;
    private ImageButton collage2x2Button;

    /**
     * Three-cell and nine-cell collage buttons, handled the same way as the two-cell group.
     */
    private ImageButton collage1x3Button;
    private ImageButton collage3x1Button;
    private ImageButton collage3x3Button;

    /**
     * The inflated layout, kept so the button lookups in onCreateView have a root to search.
     */
    private View rootView;
    /**
     * Registers the receiver with the activity in onCreate rather than onCreateView, so it stays
     * registered for the fragment's whole life, across view re-creation, until the matching
     * unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        // Each of the three actions maps to one branch in stateReceiver that marks the 4x3, 1x1 or
        // full-screen button.
        intentFilter.addAction("update_4x3_btn_state");
        intentFilter.addAction("update_1x1_btn_state");
        intentFilter.addAction("update_fs_btn_state");
        getActivity().registerReceiver(stateReceiver,intentFilter);
    }

    /**
     * Builds the panel and marks the ratio that matches the saved resolution of the current
     * default camera.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage, container, false);
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        cameraActivity = (CameraPreviewActivity) getActivity();

        ratio16x9Button = rootView.findViewById(R.id.ib_ratio_16x9);
        ratio1x1Button = rootView.findViewById(R.id.ib_ratio_1x1);
        ratio4x3Button = rootView.findViewById(R.id.ib_ratio_4x3);
        collage1x2Button = rootView.findViewById(R.id.ib_collage_1x2);
        collage2x1Button = rootView.findViewById(R.id.ib_collage_2x1);
        collage2x2Button = rootView.findViewById(R.id.ib_collage_2x2);
        collage1x3Button = rootView.findViewById(R.id.ib_collage_1x3);
        collage3x1Button = rootView.findViewById(R.id.ib_collage_3x1);
        collage3x3Button = rootView.findViewById(R.id.ib_collage_3x3);

        // All nine buttons share one listener, which tells them apart by view id.
        ratio16x9Button.setOnClickListener(ratioClickListener);
        ratio1x1Button.setOnClickListener(ratioClickListener);
        ratio4x3Button.setOnClickListener(ratioClickListener);
        collage1x2Button.setOnClickListener(ratioClickListener);
        collage2x1Button.setOnClickListener(ratioClickListener);
        collage2x2Button.setOnClickListener(ratioClickListener);
        collage1x3Button.setOnClickListener(ratioClickListener);
        collage3x1Button.setOnClickListener(ratioClickListener);
        collage3x3Button.setOnClickListener(ratioClickListener);

        // If the default-camera preference is missing, the rear camera is assumed. Any stored
        // value other than "default_rear_camera" selects the front camera's resolution key.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(cameraActivity);
        String camera = sp.getString("preference_default_camera", "default_rear_camera");
        // A single space is the default, used to mean that no resolution has been saved for that
        // camera.
        String resolution = sp.getString(camera.equals("default_rear_camera")?"rear_camera_resolution":"front_camera_resolution", " ");
        String ratio;
        // With no saved resolution the panel marks full screen. Otherwise the host's static helper
        // turns the resolution string into a ratio string, which the switch below compares against
        // "fs", "1x1" and "4x3".
        if(resolution.equals(" ")){
            ratio = "fs";
        }else {
            ratio = CameraPreviewActivity.getRatioFromResolution(resolution);
        }
        // Only the matching ratio button is set to its selected image here; the other eight keep
        // whatever images the layout gives them. Any ratio string not listed falls back to marking
        // the 16x9 button, as "fs" does.
        switch (ratio) {
            case "fs":
                ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                break;
            case "1x1":
                ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                break;
            case "4x3":
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                break;
            default:
                ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                break;
        }
        return rootView;
    }

    /**
     * Applies a choice in the same order for every button. It first tells the host the new ratio
     * or collage type, then sets the video switch and the host's switch icon and auto-collage
     * button, and finally marks the chosen button while resetting the other eight.
     */
    private View.OnClickListener ratioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Host views are looked up on every click instead of being cached, so they are read
            // from the activity's current view hierarchy.
            ImageButton ibSwitch = cameraActivity.findViewById(R.id.ib_switch_ratio);
            ImageButton ibAutoCollage = cameraActivity.findViewById(R.id.ib_auto_collage);
            // The three ratio cases call setPreviewRatio with 0 as the second argument, enable the
            // video switch and hide the auto-collage button. The six collage cases call
            // setCollageType, disable the video switch and show the auto-collage button.
            switch (v.getId()) {
                case R.id.ib_ratio_16x9:
                    cameraActivity.setPreviewRatio("fs", 0);
                    setVideoSwitchEnabled(true);
                    ibSwitch.setImageResource(R.drawable.ic_ratio_fs);
                    ibAutoCollage.setVisibility(View.INVISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_ratio_1x1:
                    // For 1x1 and 4x3, a broadcast asks the receiver of that action to remove the
                    // scenes effect, but only while CameraApplication.isScenesEffectOn is set.
                    // This happens before setPreviewRatio. The full-screen case sends no such
                    // broadcast.
                    if (CameraApplication.isScenesEffectOn){
                        cameraActivity.sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                    }
                    cameraActivity.setPreviewRatio("1x1", 0);
                    setVideoSwitchEnabled(true);
                    ibSwitch.setImageResource(R.drawable.ic_ratio_1x1);
                    ibAutoCollage.setVisibility(View.INVISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_ratio_4x3:
                    if (CameraApplication.isScenesEffectOn){
                        cameraActivity.sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                    }
                    cameraActivity.setPreviewRatio("4x3", 0);
                    setVideoSwitchEnabled(true);
                    ibSwitch.setImageResource(R.drawable.ic_ratio_4x3);
                    ibAutoCollage.setVisibility(View.INVISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                // Collage choices pass only the grid string, such as "1x2", to the host and do not
                // call setPreviewRatio.
                case R.id.ib_collage_1x2:
                    cameraActivity.setCollageType("1x2");
                    setVideoSwitchEnabled(false);
                    ibSwitch.setImageResource(R.drawable.ic_collage_1x2);
                    ibAutoCollage.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2_slt);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_collage_2x1:
                    cameraActivity.setCollageType("2x1");
                    setVideoSwitchEnabled(false);
                    ibSwitch.setImageResource(R.drawable.ic_collage_2x1);
                    ibAutoCollage.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1_slt);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_collage_2x2:
                    cameraActivity.setCollageType("2x2");
                    setVideoSwitchEnabled(false);
                    ibSwitch.setImageResource(R.drawable.ic_collage_2x2);
                    ibAutoCollage.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2_slt);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_collage_1x3:
                    cameraActivity.setCollageType("1x3");
                    setVideoSwitchEnabled(false);
                    ibSwitch.setImageResource(R.drawable.ic_collage_1x3);
                    ibAutoCollage.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3_slt);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_collage_3x1:
                    cameraActivity.setCollageType("3x1");
                    setVideoSwitchEnabled(false);
                    ibSwitch.setImageResource(R.drawable.ic_collage_3x1);
                    ibAutoCollage.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1_slt);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_collage_3x3:
                    cameraActivity.setCollageType("3x3");
                    setVideoSwitchEnabled(false);
                    ibSwitch.setImageResource(R.drawable.ic_collage_3x3);
                    ibAutoCollage.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3_slt);
                    break;
            }
            // Runs after every click, including ids that match no case, so choosing any button
            // hides the host's rl_collage_bg view.
            cameraActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Lives in the host's layout, not in this fragment's. Turning it off with setClickable(false)
     * makes it ignore taps, and the "_useless" image and background show that state. Passing true
     * restores the normal drawables and clickability.
     */
    public final void setVideoSwitchEnabled(boolean enabled) {
        ImageButton ibSwitch = cameraActivity.findViewById(R.id.ib_switch_video);
        if (enabled) {
            ibSwitch.setClickable(true);
            ibSwitch.setImageResource(R.drawable.ic_switch_video);
            ibSwitch.setBackgroundResource(R.drawable.bg_switch_video);
        } else {
            ibSwitch.setClickable(false);
            ibSwitch.setImageResource(R.drawable.ic_switch_video_useless);
            ibSwitch.setBackgroundResource(R.drawable.bg_switch_video_useless);
        }
    }

    /**
     * Pairs with the registration in onCreate. It uses getActivity(), so it depends on the
     * fragment still being attached to its activity at this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateReceiver!=null){
            getActivity().unregisterReceiver(stateReceiver);
        }
    }

    /**
     * Lets other components update this panel after they change the ratio themselves. Each action
     * marks one ratio button, resets the other eight and re-enables the video switch. Unlike the
     * click listener, it calls neither setPreviewRatio nor setCollageType, and it does not change
     * the host's switch icon, the auto-collage button or rl_collage_bg.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored, and an action matching none of the three strings leaves
            // every button unchanged. Only actions in the filter built in onCreate are delivered
            // here.
            if (intent!=null) {
                String action = intent.getAction();
                // Marks 4x3, the same images the ib_ratio_4x3 click sets, so a ratio changed
                // elsewhere ends with the same button images as a tap would give.
                if (action.equals("update_4x3_btn_state")) {
                    setVideoSwitchEnabled(true);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                }else if (action.equals("update_1x1_btn_state")) {
                    setVideoSwitchEnabled(true);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                }else if (action.equals("update_fs_btn_state")) {
                    setVideoSwitchEnabled(true);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                }
            }
        }
    };
}
