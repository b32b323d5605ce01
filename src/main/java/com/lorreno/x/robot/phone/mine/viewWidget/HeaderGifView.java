/*
 * Shows the header for the "mine" page: a wave image, a balloon image, the user's avatar and the
 * user's name, all inflated from one layout. The constructor builds a single AnimatorSet that
 * moves the avatar up and back down while the balloon's background steps through the frames in
 * balloonImgArray. Because everything is built in the constructor, start() and stop() can be
 * called right away. bindData() only changes the avatar and the name, so it can be called before
 * or after the animation starts.
 */
package com.lorreno.x.robot.phone.mine.viewWidget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.phone.R;

/**
 * 适用于自己定制的我的页面头部view
 * 热气球和布把头像浮起的gif具有一致性
 * 使用属性动画实现
 */

public class HeaderGifView extends RelativeLayout {

    private final String TAG = HeaderGifView.class.getSimpleName();

    private Context mContext;
    private ImageView waveImg;
    private ImageView balloonImg;
    private ImageView userAvatur;
    private TextView userName;
    private AnimatorSet animatorSet;

    /**
     * These are the keyframes for the balloon's backgroundResource property. They are played in
     * array order over each 3000 ms cycle, and the cycle restarts at the first frame.
     */
    private final int[] balloonImgArray = {
            R.drawable.mine_bg_gif2_01,
            R.drawable.mine_bg_gif2_02,
            R.drawable.mine_bg_gif2_03,
            R.drawable.mine_bg_gif2_04,
            R.drawable.mine_bg_gif2_05,
            R.drawable.mine_bg_gif2_06,
            R.drawable.mine_bg_gif2_07,
            R.drawable.mine_bg_gif2_08,
            R.drawable.mine_bg_gif2_09,
            R.drawable.mine_bg_gif2_10,
            R.drawable.mine_bg_gif2_11,
            R.drawable.mine_bg_gif2_12,
            R.drawable.mine_bg_gif2_13,
            R.drawable.mine_bg_gif2_14,
            R.drawable.mine_bg_gif2_15,
            R.drawable.mine_bg_gif2_16,
            R.drawable.mine_bg_gif2_17,
            R.drawable.mine_bg_gif2_18,
            R.drawable.mine_bg_gif2_19,
            R.drawable.mine_bg_gif2_20,
            R.drawable.mine_bg_gif2_21,
            R.drawable.mine_bg_gif2_22,
            R.drawable.mine_bg_gif2_23,
            R.drawable.mine_bg_gif2_24,
    };

    public HeaderGifView(Context context) {
        // Passes null attrs so that both constructors share one init path.
        this(context,null);
    }

    public HeaderGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // initView must run before initAnimation, because the animators take userAvatur and
        // balloonImg as their targets and those fields are set only by the view lookup.
        initView();
        initAnimation();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.mine_header_gif_layout, this);
        waveImg = (ImageView) findViewById(R.id.waveImg);
        balloonImg = (ImageView) findViewById(R.id.balloonImg);
        userAvatur = (ImageView) findViewById(R.id.userAvatur);
        userName = (TextView) findViewById(R.id.userName);
    }

    private void initAnimation() {
        // Converts 10 dp to pixels. With keyframes 0, -h, 0 the avatar rises by h (negative
        // translationY moves it up) and ends each cycle back at 0, so a restart does not jump.
        int heightestPointY = Utils.dip2px(mContext, 10);
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(userAvatur, "translationY", 0f, -heightestPointY, 0f);
        ObjectAnimator animator = ObjectAnimator.ofInt(balloonImg, "backgroundResource", balloonImgArray);
        // Each child animator loops on its own. The set is started only once and does not repeat
        // itself.
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet = new AnimatorSet();
        // An interpolator and duration set on an AnimatorSet apply to every child. Both animators
        // therefore share one linear 3000 ms cycle, which keeps the balloon frames and the avatar
        // float in step.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(mAnimator, animator);
        animatorSet.setDuration(3000);
    }

    /**
     * 绑定用户信息数据
     * @param userInfo 用户信息，为null时不做处理
     */
    public void bindData(UserInfo userInfo) {
        // With null input, the avatar and name keep whatever they showed before.
        if (userInfo != null) {
            ImageLoaderHelper.getInstance().GlideCircleImageLoader(mContext, userInfo.getHeadPic(), userAvatur, R.mipmap.common_user_default);
            String nickname = userInfo.getNickname();
            // A null or empty nickname falls back to the default nickname string.
            if (!TextUtils.isEmpty(nickname)) {
                userName.setText(nickname);
            } else {
                userName.setText(mContext.getString(R.string.personal_nick_name_default));
            }
        }
    }

    public void start() {
        animatorSet.start();
    }

    public void stop() {
        // 用end()让动画回到原点
        animatorSet.end();
    }
}
