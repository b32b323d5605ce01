/*
 * A photo/video mode switcher with a shutter button, built from an inflated layout of two text
 * tabs and an image. Tapping a tab, allowed only when recordType is 3, sets recordingType, raises
 * isSwitching and runs a 600 ms animation sliding both tabs. When the animation ends, the shared
 * listener restyles the tabs and calls the preview callback for the new mode. Tapping the shutter
 * calls whichever capture callback fits recordingType and isTaking, and the host reports capture
 * state back through setTaking. recordType starts at 1, so tab switching stays off until
 * setRecordType gives 3.
 */
package com.lorreno.x.robot.phone.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;

public class PhotoVideoTabView extends FrameLayout implements View.OnClickListener{
    private Context mContext;
    private TextView video;
    private TextView photo;
    private ImageView start;
    /**
     * Current mode, 1 for photo and 2 for video; onClick changes it before starting the switch
     * animation, so the end listener already reads the new mode.
     */
    private int recordingType = 1;
    /**
     * Which modes are offered, set through setRecordType: tab switching works only when it is 3,
     * and 2 forces video mode.
     */
    private int recordType = 1;
    private AnimatorSet switchToImageModeAnimatorSet;
    private AnimatorSet switchToVideoModeAnimatorSet;
    private OnMediaPickListener onMediaPickListener;
    /**
     * True from the start of a switch animation until its end callback; while set, shutter clicks
     * and further tab clicks are ignored.
     */
    private boolean isSwitching = false;
    /**
     * Changed only from outside through setTaking; while true, tab switching is blocked, and in
     * video mode the shutter stops recording instead of starting it.
     */
    private boolean isTaking = false;

    /**
     * Both animator sets share this listener, so it styles from recordingType rather than from
     * which animation ended: the active tab gets the white colour at 17sp, the other white_60 at
     * 15sp, then the matching preview callback runs if a listener is set.
     */
    private AnimatorListenerAdapter mSwitchAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Clearing the flag here re-enables the shutter and tab clicks that were blocked
            // during the animation.
            isSwitching = false;
            if(recordingType == 1) {
                photo.setTextColor(mContext.getResources().getColor(R.color.white));
                photo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                video.setTextColor(mContext.getResources().getColor(R.color.white_60));
                video.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                start.setImageResource(R.mipmap.parenting_btn_photo);
                if(onMediaPickListener != null){
                    onMediaPickListener.onStartPhotoPreview();
                }
            }
            else {
                photo.setTextColor(mContext.getResources().getColor(R.color.white_60));
                photo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                video.setTextColor(mContext.getResources().getColor(R.color.white));
                video.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                start.setImageResource(R.mipmap.parenting_btn_photo);
                if(onMediaPickListener != null){
                    onMediaPickListener.onStartVideoPreview();
                }
            }
        }
    };

    /**
     * Used when the view is created in code; it sets up both animator sets like the XML
     * constructor does.
     */
    public PhotoVideoTabView(Context context) {
        super(context);
        mContext = context;
        inflateSelf();
        initAnimator();
    }

    /**
     * Constructor used when the view is inflated from XML; mContext must be set before
     * inflateSelf, which builds its inflater from it.
     */
    public PhotoVideoTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflateSelf();
        initAnimator();
    }

    /**
     * Inflates the layout with this view as parent, so the children attach directly here, and
     * routes clicks on both tabs and the shutter to onClick. Must run before initAnimator, whose
     * animators target photo and video.
     */
    private void inflateSelf() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.photo_video_tab_layout, this);
        photo = rootView.findViewById(R.id.photo);
        video = rootView.findViewById(R.id.video);
        start = rootView.findViewById(R.id.start);
        photo.setOnClickListener(this);
        video.setOnClickListener(this);
        start.setOnClickListener(this);
    }

    /**
     * Builds both switch animations once; each moves the two tabs together to an absolute
     * translationX, 20 px for photo mode and -165 px for video mode, over 600 ms, so a repeated
     * switch to the mode already shown moves nothing.
     */
    private void initAnimator() {
        switchToImageModeAnimatorSet = new AnimatorSet();
        ObjectAnimator photoTranslateAnimator1 = ObjectAnimator.ofFloat(photo, "translationX", 20f);
        ObjectAnimator videoTranslateAnimator1 = ObjectAnimator.ofFloat(video, "translationX", 20f);
        switchToImageModeAnimatorSet.playTogether(photoTranslateAnimator1, videoTranslateAnimator1);
        switchToImageModeAnimatorSet.setInterpolator(new LinearInterpolator());
        switchToImageModeAnimatorSet.setDuration(600);
        switchToImageModeAnimatorSet.addListener(mSwitchAnimatorListener);

        switchToVideoModeAnimatorSet = new AnimatorSet();
        ObjectAnimator photoTranslateAnimator2 = ObjectAnimator.ofFloat(photo, "translationX", -165f);
        ObjectAnimator videoTranslateAnimator2 = ObjectAnimator.ofFloat(video, "translationX", -165f);
        switchToVideoModeAnimatorSet.playTogether(photoTranslateAnimator2, videoTranslateAnimator2);
        switchToVideoModeAnimatorSet.setInterpolator(new LinearInterpolator());
        switchToVideoModeAnimatorSet.setDuration(600);
        switchToVideoModeAnimatorSet.addListener(mSwitchAnimatorListener);
    }

    @Override
    public void onClick(View v) {
        LogUtil.d("50339", "onClick v : " + v
        + " recordType : " + recordType + " recordingType : " + recordingType
        + " isSwitching : " + isSwitching + " isTaking : " + isTaking);
        if(v != null){
            switch (v.getId()) {
                case R.id.start:
                    // A click that Utils.isFastDoubleClick flags is dropped; per the log text this
                    // avoids an ANR.
                    if (Utils.isFastDoubleClick()) {
                        LogUtil.d("50339" ," fast click then return to avoid anr !");
                        break;
                    }
                    // In video mode while taking, the shutter stops recording; in photo mode it
                    // captures an image; otherwise it shows the recording button image and calls
                    // onCaptureVideo if a listener is set.
                    if(!isSwitching) {
                        if (isTaking && recordingType == 2 && onMediaPickListener != null) {
                            start.setImageResource(R.mipmap.parenting_btn_photo);
                            onMediaPickListener.onStopCaptureVideo();
                        } else if (recordingType == 1 && onMediaPickListener != null) {
                            onMediaPickListener.onCaptureImage();
                        } else {
                            start.setImageResource(R.mipmap.parenting_btn_video);
                            if (onMediaPickListener != null) {
                                onMediaPickListener.onCaptureVideo();
                            }
                        }
                    }
                    break;
                case R.id.video:
                    // Switches to video only from photo mode, in a dual-mode setup, while idle;
                    // recordingType flips first so the end listener styles for video.
                    if (recordType == 3 && recordingType == 1 && !isSwitching && !isTaking) {
                        recordingType = 2;
                        isSwitching = true;
                        switchToVideoModeAnimatorSet.start();
                    }
                    break;
                case R.id.photo:
                    // Mirror of the video case, sliding the tabs back to the photo position.
                    if (recordType == 3 && recordingType == 2 && !isSwitching && !isTaking) {
                        recordingType = 1;
                        isSwitching = true;
                        switchToImageModeAnimatorSet.start();
                    }
                    break;
                default:
                    LogUtil.d("50339" ,"wrong click event in photo video tab view");
                    break;
            }
        }
    }

    /**
     * Stores the offered modes and derives the starting recordingType: 2 gives video, while 1 or
     * any other value gives photo.
     */
    public void setRecordType(int recordType) {
        this.recordType = recordType;
        LogUtil.d("50339", "setRecordType post if recordingType = PhotoAndVideoActivity.RECORDING_VIDEO" +
                " recordType : "+recordType);
        switch (this.recordType) {
            case 2:
                recordingType = 2;
                // Video-only mode: center the video tab and place the photo tab to its left
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The casts require the tabs' parent in the layout to be a RelativeLayout.
                        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)video.getLayoutParams();
                        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                        layoutParams1.removeRule(RelativeLayout.RIGHT_OF);
                        video.setLayoutParams(layoutParams1);
                        video.setTextColor(mContext.getResources().getColor(R.color.white));
                        video.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);

                        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)photo.getLayoutParams();
                        layoutParams2.removeRule(RelativeLayout.CENTER_IN_PARENT);
                        layoutParams2.addRule(RelativeLayout.LEFT_OF, R.id.video);
                        photo.setLayoutParams(layoutParams2);
                        photo.setTextColor(mContext.getResources().getColor(R.color.white_60));
                        photo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        start.setImageResource(R.mipmap.parenting_btn_photo);
                    }
                });
                break;
            case 1:
            default:
                recordingType = 1;
                break;
        }
    }

    /**
     * Optional; every callback call in this view is null-checked.
     */
    public void setOnMediaPickListener(OnMediaPickListener onMediaPickListener){
        this.onMediaPickListener = onMediaPickListener;
    }

    /**
     * The host calls this when capture starts or ends; ending in video mode restores the idle
     * shutter image that onClick swapped in.
     */
    public void setTaking(boolean taking) {
        this.isTaking = taking;
        if(!isTaking && recordingType == 2){
            start.setImageResource(R.mipmap.parenting_btn_photo);
        }
    }

    /**
     * The two preview callbacks fire only when a switch animation ends, and the three capture
     * callbacks come from shutter clicks.
     */
    public interface OnMediaPickListener{
        void onCaptureImage();
        void onCaptureVideo();
        void onStopCaptureVideo();
        void onStartPhotoPreview();
        void onStartVideoPreview();
    }
}
