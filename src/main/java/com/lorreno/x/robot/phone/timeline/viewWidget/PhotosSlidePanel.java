/*
 * Shows a stack of photo cards built from the panel's child views, where the last child is the
 * front card and the only one the user can drag. setViewParameters must run before setViewDatas,
 * because the entry animation does nothing while photoTranslateY is 0. AnimateControlThread posts
 * one message per card to uiHandler, from the front index down to 0, and uiHandler runs each
 * animation step on its own thread. Releasing the front card far enough slides it off the bottom
 * or top and notifies DragCallBack. When the card arrives there, orderViewStack moves it to the
 * back, loads the next photo into it and starts the promote animation.
 */
package com.lorreno.x.robot.phone.timeline.viewWidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.StretchPhotoResponse;

import java.util.ArrayList;
import java.util.List;

public class PhotosSlidePanel extends FrameLayout {
    /**
     * Vertical release speed in pixels per second that animToFade compares against. A card let go
     * while moving up faster than this is not sent down, and one moving down faster is not sent up
     * unless its horizontal speed is larger.
     */
    private static final int YVEL_THRESHOLD = 50;

    /**
     * Message codes for uiHandler; each message's arg1 is the index into viewList of the card to
     * animate.
     */
    private static final int MSG_TYPE_INIT_ANIM=1;
    private static final int MSG_TYPE_OPERATE=2;
    private static final int MSG_TYPE_COME_BACK=3;

    /**
     * Photo data. imageIndex is the next entry to load into a card, and a card's tag holds the
     * index of its photo, or photos.size() when it has none.
     */
    private ArrayList<StretchPhotoResponse> photos = new ArrayList<>();
    /**
     * Cards in drawing order with the front card last; orderViewStack rotates this list so it
     * keeps matching the child order.
     */
    private List<PhotosSlidePanelItem> viewList = new ArrayList<>();
    private PhotosSlidePanelItem lastView;
    private int imageIndex = 0;
    private ViewDragHelper mDragHelper;
    /**
     * Front card's laid-out left and top, recorded in onLayout; dragged cards are measured from
     * this point and returned to it.
     */
    private int initCenterViewX = 0;
    private int initCenterViewY = 0;
    /**
     * Drag distance in pixels that separates a return home from a send-off.
     */
    private float radius;
    private int screenHeight = 0;
    private int screenWidth = 0;
    /**
     * Set while a card is being recycled and cleared when processOperateAnim handles index 0, the
     * last message of that cycle, so a new vertical drag can't start until then.
     */
    private boolean isOperatingX = false;
    private boolean isOperatingY = false;
    private boolean isPressed = false;

    /**
     * Scales of the second and third card; deeper cards use photoScale2 as well.
     */
    private float photoScale1;
    private float photoScale2;
    /**
     * Distance above a card's bottom edge used as its scaling pivot.
     */
    private float pivotYBottom;
    private DragCallBack callBack;

    /**
     * Milliseconds between successive animation messages.
     */
    private int rotateAnimTime=100;
    private final float PHOTO_ALPHA=0.2f;
    private int photoTranslateY = 0;

    public PhotosSlidePanel(Context context) {
        this(context, null);
    }

    public PhotosSlidePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotosSlidePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A sensitivity of 10 gives a tenth of the default touch slop, so a drag starts after
        // little movement.
        mDragHelper = ViewDragHelper.create(this, 10f, new DragHelperCallback());
    }

    /**
     * The caller's list is kept rather than copied, and null becomes an empty list. Resetting
     * imageIndex lets the entry animation hand out photos from the start; it relies on viewList
     * already holding the children.
     */
    public void setViewDatas(ArrayList<StretchPhotoResponse> datas){
        photos = new ArrayList<>();
        if(null != datas){
            photos = datas;
        }
        imageIndex=0;
        //设置照片列表后，触发一次初始动画
        new AnimateControlThread(MSG_TYPE_INIT_ANIM,viewList.size(),rotateAnimTime).start();
    }

    public void setCallBack(DragCallBack callBack) {
        this.callBack = callBack;
    }

    public void setViewParameters(int photoTranslateY, float photoScale1, float photoScale2, int tagHeight,int radius,int hight,int width){
        this.photoTranslateY=photoTranslateY;
        this.photoScale1=photoScale1;
        this.photoScale2=photoScale2;
        // For example, a tagHeight of 40 gives 20, so cards scale around a point 20 px above their
        // bottom.
        pivotYBottom=1.0f*tagHeight/2;
        this.radius=radius;
        this.screenHeight=hight;
        this.screenWidth=width;
    }

    @Override
    public void computeScroll() {
        // Advances a settle started in animToFade by one step and asks for another frame until the
        // card reaches its target.
        if (mDragHelper.continueSettling(true)) {
            invalidate();
            Log.i("25837","computeScroll invalidate");
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Needs lastView from onFinishInflate; the position is read after each layout, so the home
        // point follows size changes.
        initCenterViewX = lastView.getLeft();
        initCenterViewY = lastView.getTop();

        Log.i("25837","PhotosSlidePanel onLayout:("+initCenterViewX+","+initCenterViewY+")");
    }

    @Override
    protected void onFinishInflate() {
        Log.i("25837","onFinishInflate initViewList()");
        initViewList();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Consuming every event keeps the whole gesture flowing into the drag helper.
        return true;
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the visible front card is draggable, and not while a vertical recycle is in
            // progress.
            return child == lastView && lastView.getVisibility()==View.VISIBLE &&!isOperatingY;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {

            // The off-screen targets are matched exactly, which is where a settle from animToFade
            // ends. The flag is set before abort(), which can report the position through this
            // callback again, so the cycle runs once.
            if(!isOperatingX && (left ==-lastView.getWidth()||left ==screenWidth)) {
                isOperatingX = true;
                mDragHelper.abort();
                int offsetLeftAndRight;
                // Same arithmetic as the vertical case below: the card jumps back to
                // initCenterViewX.
                if(left<0) {
                    offsetLeftAndRight = Math.abs(left) + initCenterViewX;
                } else {
                    offsetLeftAndRight = initCenterViewX- left;
                }
                lastView.offsetLeftAndRight(offsetLeftAndRight);
                Log.i("25837","orderViewStack  X ");
                orderViewStack();
            }else if(!isOperatingY && (top ==-lastView.getHeight()||top ==screenHeight)) {
                isOperatingY = true;
                mDragHelper.abort();
                int offsetTopAndBottom;
                // E.g. top = screenHeight = 1920 with initCenterViewY = 300 gives 300 - 1920 =
                // -1620, and top = -800 for an 800 px card gives 800 + 300 = 1100. Either way the
                // card jumps back to top 300 before it is moved to the back.
                if(top<0) {
                    offsetTopAndBottom = Math.abs(top) + initCenterViewY;
                } else {
                    offsetTopAndBottom = initCenterViewY- top;
                }
                lastView.offsetTopAndBottom(offsetTopAndBottom);
                Log.i("25837","orderViewStack  Y ");
                orderViewStack();
            } else if(!isOperatingY && !isOperatingX && changedView.getAlpha()==1){
                Log.i("25837","processTagDisplay ");
                processTagDisplay(changedView, left, top);
            }


        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            Log.i("25837","onViewReleased ("+xvel+","+yvel+")");
            // Cleared before animToFade so that its onMove call reports the finger as up.
            isPressed = false;
            animToFade(xvel,yvel);
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            Log.i("25837","onViewCaptured  ====");
            isPressed = true;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // Only a positive value matters for starting a drag. With no horizontal range, the
            // helper captures a card once the finger moves vertically past the touch slop. The
            // number itself also enters the helper's settle-duration estimate.
            return 200;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // No clamping, so the card can be dragged past the panel's edges, which the off-screen
            // checks above depend on.
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }
    }

    /**
     * Runs once the children exist. Every child must be a PhotosSlidePanelItem, and there must be
     * at least one.
     */
    private void initViewList() {
        viewList.clear();
        int num = getChildCount();
        for (int i = 0; i < num; i++) {
            PhotosSlidePanelItem tv = (PhotosSlidePanelItem) getChildAt(i);
            viewList.add(tv);
        }

        // The last child draws on top, so it is the front card.
        lastView = viewList.get(viewList.size() - 1);
        Log.i("25837","initViewList PivotX="+lastView.getPivotX()+", PivotY="+lastView.getPivotY());
    }

    private void processInitAnim(int cycleNum){
        // Runs once per card from the front index down to 0, so photo 0 goes to the front card,
        // photo 1 to the next, and so on. While photoTranslateY is still 0 it does nothing.
        if(photoTranslateY!=0 && cycleNum<=(viewList.size()-1)){
            PhotosSlidePanelItem itemView = viewList.get(cycleNum);
            float pivotY = (itemView.getHeight() - pivotYBottom);
            if (itemView.getPivotY() != pivotY) {
                itemView.setPivotY(pivotY);
            }
            // Example: 4 cards and 2 photos give photos 0 and 1 to indices 3 and 2. Indices 1 and
            // 0 are hidden at translation 0 with tag 2, the empty marker.
            if(imageIndex >= photos.size()) {
                itemView.setScaleX(1.0f);
                itemView.setScaleY(1.0f);
                itemView.setTranslationY(0.0f);
                itemView.setAlpha(PHOTO_ALPHA);
                itemView.setVisibility(View.INVISIBLE);
                itemView.setTag(photos.size());
            }else{
                itemView.setImageUrl(photos.get(imageIndex).getThumbUrl());
                itemView.setTag(imageIndex);
                imageIndex++;
                if(cycleNum==(viewList.size()-1)){
                    //首张照片停靠于正中
                    itemView.setScaleX(1.0f);
                    itemView.setScaleY(1.0f);
                    itemView.setTranslationY(0.0f);
                    itemView.setAlpha(1.0f);
                    itemView.setVisibility(View.VISIBLE);
                }else {
                    float scale = 0;
                    int translateY = 0;
                    if (cycleNum == (viewList.size() - 2)) {
                        scale = photoScale1;
                        translateY = photoTranslateY;
                        itemView.setVisibility(View.VISIBLE);
                    }else if(cycleNum == (viewList.size() - 3)){
                        scale = photoScale2;
                        translateY = photoTranslateY * 2;
                        itemView.setVisibility(View.VISIBLE);
                    }else{
                        scale = photoScale2;
                        translateY = photoTranslateY * 2;
                        itemView.setVisibility(View.INVISIBLE);
                    }
                    itemView.animate().alpha(PHOTO_ALPHA).scaleX(scale).scaleY(scale).translationY(translateY).setDuration(300).start();
                }
            }
        }
    }

    /**
     * Promotes each card one slot after orderViewStack. A card is only moved when it sits in the
     * expected slot, checked through its translationY, so empty cards left at translation 0 stay
     * hidden.
     */
    private void processOperateAnim(int cycleNum){
        PhotosSlidePanelItem itemView = viewList.get(cycleNum);
        // Index 0 is the last message of the cycle, so the drag lock lifts here, about (size - 1)
        // × rotateAnimTime ms after the card left.
        if (cycleNum == 0) {
            isOperatingY = false;
            isOperatingX = false;
        }
        if (cycleNum==(viewList.size()-1)) {
            if(itemView.getVisibility()==View.VISIBLE&&itemView.getTranslationY()==photoTranslateY){
                itemView.animate().alpha(1f).scaleX(1f).scaleY(1f).translationY(0).setDuration(300).start();
            }else{
                Log.i("25837","processOperateAnim 2, no photo");
            }
        }else if (cycleNum==(viewList.size()-2)) {
            if(itemView.getVisibility()==View.VISIBLE&& itemView.getTranslationY()==photoTranslateY*2){
                itemView.animate().alpha(PHOTO_ALPHA).scaleX(photoScale1).scaleY(photoScale1).translationY(photoTranslateY).setDuration(300).start();
            }else{
                Log.i("25837","processOperateAnim 3, no photo");
            }
        }else if(cycleNum==(viewList.size()-3)) {
            // orderViewStack left the recycled card invisible in the third slot; revealing it
            // completes the stack.
            if (itemView.getVisibility() == View.INVISIBLE && itemView.getTranslationY() == photoTranslateY * 2) {
                itemView.setVisibility(View.VISIBLE);
            } else {
                Log.i("25837", "processOperateAnim lowest, no photo");
            }
        }else{
            //不应到这里
            isOperatingY = false;
            isOperatingX = false;
            Log.w("25837","processOperateAnim error "+cycleNum);
        }
    }

    /**
     * Moves cards back one slot. The second and third cards return to the poses of the second and
     * third slots, and the card at index 0 is hidden in the third slot's pose.
     */
    private void processBackAnim(int cycleNum){
        PhotosSlidePanelItem itemView = viewList.get(cycleNum);
        if (cycleNum==(viewList.size()-2)) {
            if(itemView.getVisibility()==View.VISIBLE) {
                itemView.animate().alpha(PHOTO_ALPHA).scaleX(photoScale1).scaleY(photoScale1).translationY(photoTranslateY).setDuration(300).start();
            }else{
                Log.i("25837","processBackAnim 2, no photo");
            }
        }else if (cycleNum==(viewList.size()-3)) {
            if(itemView.getVisibility()==View.VISIBLE) {
                itemView.animate().alpha(PHOTO_ALPHA).scaleX(photoScale2).scaleY(photoScale2).translationY(photoTranslateY * 2).setDuration(300).start();
            }
            else{
                Log.i("25837","processBackAnim 3, no photo");
            }
        }else if(cycleNum==0) {
            if(itemView.getVisibility()==View.VISIBLE) {
                itemView.setVisibility(View.INVISIBLE);
                itemView.animate().alpha(PHOTO_ALPHA).scaleX(photoScale2).scaleY(photoScale2).translationY(photoTranslateY * 2).setDuration(300).start();
            }else{
                Log.i("25837","processBackAnim lowest, no photo");
            }
        }else{
            Log.w("25837","processBackAnim error "+cycleNum);
        }
    }

    /**
     * Calling bringToFront on every card except the front one, in list order, leaves the old front
     * card at the bottom and the others in their old order. E.g. A, B, C, D (D in front) becomes
     * D, A, B, C with C on top.
     */
    private void orderViewStack() {
        int num = viewList.size();
        for (int i = 0; i < num - 1; i++) {
            PhotosSlidePanelItem tempView = viewList.get(i);
            tempView.bringToFront();
        }
        Log.i("25837","orderViewStack invalidate");
        invalidate();
        // The recycled card gets the next photo, posed invisibly in the third slot. With no photos
        // left, it is hidden with the empty tag instead.
        if(imageIndex >= photos.size()) {
            lastView.setScaleX(1.0f);
            lastView.setScaleY(1.0f);
            lastView.setTranslationX(0.0f);
            lastView.setTranslationY(0.0f);
            lastView.setAlpha(1.0f);
            lastView.setVisibility(View.INVISIBLE);
            lastView.setTag(photos.size());
        }else {
            lastView.setImageUrl(photos.get(imageIndex).getThumbUrl());
            lastView.setTag(imageIndex);
            imageIndex++;
            lastView.setScaleX(photoScale2);
            lastView.setScaleY(photoScale2);
            lastView.setTranslationX(0);
            lastView.setTranslationY(photoTranslateY * 2);
            lastView.setAlpha(PHOTO_ALPHA);
            lastView.setVisibility(View.INVISIBLE);
        }

        // Rotating the list the same way keeps viewList matching the drawing order, and the new
        // last entry becomes the draggable card.
        viewList.remove(lastView);
        viewList.add(0,lastView);
        lastView = viewList.get(viewList.size()-1);

        new AnimateControlThread(MSG_TYPE_OPERATE,viewList.size(),rotateAnimTime).start();
    }


    /**
     * Feeds uiHandler one message per card, counting down from num - 1 to 0 with sleepTime ms
     * after each. The animation steps therefore run in sequence on the handler's thread rather
     * than on this one.
     */
    class AnimateControlThread extends Thread{

        private int type;
        private int num;
        private int sleepTime;

        public AnimateControlThread(int type,int num,int sleepTime){
            this.type = type;
            this.num = num;
            this.sleepTime = sleepTime;
        }

        @Override
        public void run(){
            for(int i=num-1;i>=0;i--){
                Message msg = uiHandler.obtainMessage();
                msg.what = type;
                msg.arg1 = i;
                msg.sendToTarget();

                try {
                    sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Created with the looper of the thread that builds the panel, so view changes run there. arg1
     * is read as an index into viewList when the message is handled.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int cycleNum = msg.arg1;
            if(msg.what == MSG_TYPE_INIT_ANIM){
                processInitAnim(cycleNum);
            }else if(msg.what == MSG_TYPE_OPERATE){
                processOperateAnim(cycleNum);
            }else if(msg.what == MSG_TYPE_COME_BACK) {
                processBackAnim(cycleNum);
            }
        }
    };


    /**
     * 拖动状态回调通知
     */
    public interface DragCallBack {
        /**
         * type is 0 within radius of home, 1 for up or sideways, and 2 for down; drag tells
         * whether the finger is still down.
         */
        void onMove(int type, int dx, int dy, boolean drag);

        /**
         * photoId is the card's tag, the index of its photo in the list given to setViewDatas.
         */
        void addOnePhotoToTimeLine(int photoId, int dx, int dy);

        void leapOnePhoto(int photoId, int dx, int dy);
    }

    private void processTagDisplay(View changedView, int left, int top){
        if(changedView instanceof PhotosSlidePanelItem) {
            int dx = left - initCenterViewX;
            int dy = top - initCenterViewY;
            double distance = Math.sqrt(dx * dx + dy * dy);

            int typeTag = 0;
            if (distance < radius) {
                //回到初始位置
                typeTag = 0;
            } else {
                // dy / distance is the sine of the angle below horizontal, since screen y grows
                // downward, so a value above 0.5 means steeper than 30 degrees downward. E.g. dx =
                // 30, dy = 80 gives about 0.94, type 2; dx = 100, dy = 40 gives about 0.37, type
                // 1.
                double angle = 1.0 * dy / distance;
                if (angle > 0.5) {
                    //下
                    typeTag = 2;
                } else {
                    //上或左右
                    typeTag = 1;
                }
            }

            if (callBack != null) {
                callBack.onMove(typeTag, dx, dy, isPressed);
            }
        }else{
            Log.d("25837", "processTagDisplay changedView is not PhotosSlidePanelItem");
        }
    }

    /**
     * 消失动画
     */
    private void animToFade(float xvel, float yvel) {
        // Picks the card's destination from where it was let go and how fast it was moving. The
        // horizontal target is always home, so only the vertical target changes.
        int finalLeft = initCenterViewX;
        int finalTop = initCenterViewY;
        int dx = lastView.getLeft() - finalLeft;
        int dy = lastView.getTop() - finalTop;
        double distance = Math.sqrt(dx * dx + dy * dy);
        Log.d("25837","animToFade once！");
        // Down: the card is past radius, steeper than 30 degrees downward and not moving up faster
        // than YVEL_THRESHOLD, so it leaves through the bottom.
        if(distance > radius && 1.0 * dy / distance > 0.5 && yvel>-YVEL_THRESHOLD) {
            finalTop = screenHeight;
            if (callBack != null) {
                // The tag holds the photo index set by processInitAnim or orderViewStack.
                int tag = (Integer) lastView.getTag();
                callBack.addOnePhotoToTimeLine(tag, dx, dy);
            }
        }else if (distance > radius && 1.0 * dy / distance <= 0.5 && (yvel<YVEL_THRESHOLD || Math.abs(xvel)>Math.abs(yvel))) {
            finalTop = -lastView.getHeight();
            if (callBack != null) {
                int tag = (Integer) lastView.getTag();
                callBack.leapOnePhoto(tag, dx, dy);
            }
        }else{
            // Otherwise the card settles back home and type 0 is reported.
            if (callBack != null) {
                Log.d("25837","animToFade to old location");
                callBack.onMove(0, dx, dy, isPressed);
            }
        }

        // When the slide needs frames, computeScroll drives it. Reaching screenHeight or -height
        // then triggers the recycle in onViewPositionChanged.
        if (mDragHelper.smoothSlideViewTo(lastView, finalLeft, finalTop)) {
            Log.i("25837","animToFade postInvalidateOnAnimation");
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
