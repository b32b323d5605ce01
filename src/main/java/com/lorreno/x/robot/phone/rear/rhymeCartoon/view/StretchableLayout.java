/*
 * Shows a text block cut to two lines, with an arrow that expands it to its full line count and
 * folds it back one line at a time. A pre-draw listener measures the full line count once, trims
 * the text, and shows the arrow only when there are more than two lines. A click on the arrow
 * picks a direction from isCollapse and posts a runnable that queues one handler message per line
 * count. The handler applies each count and, at either end, flips isCollapse and the arrow icon.
 * All of these share maxLine and isCollapse.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class StretchableLayout extends FrameLayout implements View.OnClickListener {

    /**
     * The number of lines shown when the text is folded.
     */
    public static final int INIT_LINE = 2;
    private TextView introTv;
    /**
     * The full line count of the text, measured on the first pre-draw; it stays zero until then.
     */
    private int maxLine;
    private int startMaxLine;
    private int endMaxLine;
    /**
     * Becomes true once the handler has applied maxLine and false once it has applied INIT_LINE,
     * so true means the text is currently expanded.
     */
    private AtomicBoolean isCollapse = new AtomicBoolean(false);
    private ImageView strechArrow;

    public StretchableLayout(Context context) {
        super(context);
        initView();
    }

    public StretchableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.strech_layout, this);
        introTv = (TextView) rootView.findViewById(R.id.introTv);
        strechArrow = (ImageView) rootView.findViewById(R.id.strechArrow);

        introTv.getViewTreeObserver().addOnPreDrawListener(mIntroTvPreDrawListener);

        strechArrow.setOnClickListener(this);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view. msg.what
     * carries the line count to apply, and counts of zero or less are not applied.
     */
    private Handler strechOrShrinkHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg != null){
                int currentMaxLine = msg.what;
                LogUtil.d("5339","strechOrShrinkHandler handleMessage currentMaxLine : " + currentMaxLine);
                if (currentMaxLine > 0) {
                    introTv.setMaxLines(currentMaxLine);
                    introTv.postInvalidate();
                }

                // Only the two end counts change state; a count between them leaves isCollapse and
                // the icon untouched.
                if (currentMaxLine == maxLine){
                    isCollapse.set(true);
                    strechArrow.setImageResource(R.mipmap.parenting_iqiyi_icon_fold);
                }else if (currentMaxLine == INIT_LINE){
                    isCollapse.set(false);
                    strechArrow.setImageResource(R.mipmap.parenting_iqiyi_icon_unfold);
                }else {
                    LogUtil.d("50339","strechOrShrinkHandler handleMessage wrong state isCollapse.get() : " + isCollapse.get());
                }

            }

        }
    };

    private ViewTreeObserver.OnPreDrawListener mIntroTvPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        private AtomicBoolean hasGetMaxLines = new AtomicBoolean(false);

        @Override
        public boolean onPreDraw() {
            LogUtil.d("50339"," mIntroTvPreDrawListener onPreDraw hasGetMaxLines.get() : " + hasGetMaxLines.get() + " maxLine : " + maxLine);
            // Only the first pre-draw measures, so text set later through setText does not update
            // maxLine or the arrow. Example: a five-line text gives maxLine 5, is cut to 2 lines
            // and shows the arrow, while a two-line text hides it. Returning true lets drawing go
            // ahead.
            if (!hasGetMaxLines.get()) {
                maxLine = introTv.getLineCount();
                LogUtil.d("50339"," new maxLine : " + maxLine);
                if (maxLine > INIT_LINE) {
                    //大于两行
                    introTv.setMaxLines(INIT_LINE);
                    strechArrow.setVisibility(View.VISIBLE);
                } else {
                    strechArrow.setVisibility(View.GONE);
                }
                hasGetMaxLines.set(true);
            }
            return true;
        }
    };

    public void setText(CharSequence text){
        LogUtil.d("50339","setText text : " + text);
        if (introTv != null) {
            introTv.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        LogUtil.d("50339","onClick v : " + v);
        if (v != null){
            if (v.getId() == R.id.strechArrow){
                strechOrShrink();
            }else {
                LogUtil.d("50339","onClick wrong click event v : " + v);
            }
        }
    }

    private void strechOrShrink() {
        // Example: with maxLine 5 and the text folded, the run goes from 2 to 5; when expanded, it
        // goes from 5 to 2.
        if (!isCollapse.get()){
            startMaxLine = INIT_LINE;
            endMaxLine = maxLine;
        }else {
            startMaxLine = maxLine;
            endMaxLine = INIT_LINE;
        }
        // Posting runs the stepping loop on the handler's thread after the click callback returns.
        strechOrShrinkHandler.post(new StrechOrShrinkRunnable(startMaxLine,endMaxLine,strechOrShrinkHandler));

    }

    private static class StrechOrShrinkRunnable implements Runnable {
        private final int CHANGE_MAXLINE_DELAY_STAMP = 20;
        private int startMaxLine;
        private int endMaxLine;
        private Handler mHandler;
        private boolean isDrecrese;

        public StrechOrShrinkRunnable(int startMaxLine, int endMaxLine, Handler handler) {
            this.startMaxLine = startMaxLine;
            this.endMaxLine = endMaxLine;
            this.mHandler = handler;
            this.isDrecrese = startMaxLine > endMaxLine;
        }

        @Override
        public void run() {
            // Each pass moves one step toward endMaxLine and sends that count, so a run from 2 to
            // 5 sends 3, 4 and 5 and never sends the start value. Equal ends send nothing. Each
            // message is delayed 20 ms from the moment it is sent.
            while (startMaxLine != endMaxLine){
                if (isDrecrese){
                    startMaxLine--;
                }else {
                    startMaxLine++;
                }
                LogUtil.d("50339","StrechOrShrinkRunnable run startMaxLine : " + startMaxLine + " endMaxLine : " + endMaxLine);
                Message lineMsg = mHandler.obtainMessage(startMaxLine);
                mHandler.sendMessageDelayed(lineMsg,CHANGE_MAXLINE_DELAY_STAMP);
            }
        }
    }
}
