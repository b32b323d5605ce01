/*
 * Draws a ring chart of time spent per content type, one gradient arc per Statistics item. Each
 * arc is a fixed 24-degree minimum plus a share of the rest of the circle in proportion to its
 * result, and it is labelled with a title and a rounded minutes or seconds value. setStatistics
 * stores the data, has measureAngle turn it into start and end angles running downward from 270,
 * then starts a one-second animator. Each animation frame moves mAngel from 270 to -90 and
 * invalidates; onDraw shows only the parts of arcs that mAngel has passed and labels only fully
 * shown arcs. When the animation ends, a Handler message pins mAngel to -90 for a final full
 * redraw.
 */
package com.lorreno.x.robot.phone.home.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.Statistics;
import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义扇形
 *
 */
public class FunStatisticsView extends View {
    private static final String TAG = "FunStatisticsView";
    /**
     * Unit suffixes drawn after the number in paintTimeText: "min" when at least one whole minute
     * was counted, "sec" otherwise.
     */
    private static final String MIN_STING = "min";
    private static final String SEC_STING = "sec";
    /**
     * One entry per statistics item at the same index, rebuilt by measureAngle; it stays empty
     * when the results sum to zero, which onDraw treats as nothing to draw.
     */
    private List<ClassifyAngle> classifyAngles = new ArrayList<>();
    /**
     * 渐变色画笔
     */
    private Paint shaderPaint;

    /**
     * 类型标题画笔
     */
    private Paint titlePaint;
    /**
     * 时间文字画笔
     */
    private Paint timePaint;
    /**
     * 分钟字符画笔
     */
    private Paint minPaint;
    /**
     * 扇形区域矩形
     */
    private RectF rectf;
    /**
     * 扇宽
     */
    private float arcWidth;
    /**
     * 控件总高度、总宽度
     */
    private int width, height;
    /**
     * 当前扫描角度
     ***/
    private float mAngel;
    /**
     * 扇形半径
     */
    private int radius;
    /**
     * 扇形最小角度
     */
    private static final double BASIC_ANGLE = 24;
    /**
     * 标题偏移角度
     */
    private static final double TITLE_SHOW_OFFSET = 12;
    /**
     * 文字绘制类型变更阈值角度
     */
    private static final double TEXT_DRAW_TYPE_CRITICAL_ANGLE = 15;
    /**
     * 时间实时文字半径
     */
    private float timeTextRadius;

    /**
     * 附文本距离控件的最基本间距
     */
    private float spacePx;
    /**
     * 时间与min单位之间的像素
     */
    private int timeMinSpace;
    /**
     * 分钟字体宽度
     */
    private int minTextWidth;
    /**
     * 渐进动画
     */
    private ValueAnimator mValueAnimator;
    /**
     * Length of the reveal animation in milliseconds; the sweep covers the full 360 degrees in
     * this time.
     */
    private static final int ANIMATOR_DURATION_TIME = 1000;

    /**
     * Where the sweep begins: the top of the ring in drawArc's convention of degrees clockwise
     * from 3 o'clock. measureAngle uses the same 270 as its first start angle, so the reveal lines
     * up with the first arc.
     */
    private static final double ORIGINATION_ANGLE = 270;

    /**
     * 各类型对应的色彩值
     */
    private Map<String, ItemColor> itemColorMap = new HashMap<String, ItemColor>();
    /**
     * 英文启蒙
     */
    private static final String ITEM_TYPE_ENGLISH = "english";
    /**
     * 动画片
     */
    private static final String ITEM_TYPE_CARTOON = "cartoon";
    /**
     * 音乐
     */
    private static final String ITEM_TYPE_MUSIC = "music";
    /**
     * 故事
     */
    private static final String ITEM_TYPE_STORY = "story";
    /**
     * 游戏
     */
    private static final String ITEM_TYPE_GAME = "game";
    /**
     * 课外科普
     */
    private static final String ITEM_TYPE_SCIENCE = "science";
    /**
     * 国学
     */
    private static final String ITEM_TYPE_SINOLOGY = "sinology";
    /**
     * 数学
     */
    private static final String ITEM_TYPE_MATH = "math";
    /**
     * 亲子游戏
     */
    private static final String ITEM_TYPE_F_GAME = "parentgame";

    /**
     * 绘画
     */
    private static final String ITEM_TYPE_PAINT = "drawing";
    /**
     * 在控件左侧上方
     */
    private static final int TIME_FIELD_LEFT_TOP = 2;
    /**
     * 在控件左侧的中部
     */
    private static final int TIME_FIELD_LEFT = 3;
    /**
     * 在控件左侧的下部
     */
    private static final int TIME_FIELD_LEFT_BOTTOM = TIME_FIELD_LEFT + 1;
    /**
     * 在控件右侧下方
     */
    private static final int TIME_FIELD_RIGHT_BOTTOM = 6;
    /**
     * 在控件右侧中部
     */
    private static final int TIME_FIELD_RIGHT = TIME_FIELD_RIGHT_BOTTOM + 1;
    /**
     * 在控件右侧上方
     */
    private static final int TIME_FIELD_RIGHT_TOP = TIME_FIELD_RIGHT + 1;

    /**
     * 在控件顶部
     */
    private static final int TIME_FIELD_TOP = 1;

    /**
     * 在控件底部
     */
    private static final int TIME_FIELD_BOTTOM = TIME_FIELD_TOP + TIME_FIELD_LEFT_BOTTOM;

    /**
     * Built once in initAnimationListener and attached to each new animator by initAnimator.
     */
    private ValueAnimator.AnimatorUpdateListener mUpdateListener;
    private Animator.AnimatorListener mAnimatorListener;
    /**
     * Created in initHandler on the looper of the thread that constructs the view; the end
     * listener posts to it so the final redraw runs as a queued message.
     */
    private Handler mAnimatorHandler;

    public FunStatisticsView(Context context) {
        this(context, null);
    }

    public FunStatisticsView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FunStatisticsView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Dimensions and paints come first; initHandler runs here, before any animation can start,
        // because onAnimationEnd posts to mAnimatorHandler.
        initView(context);
        initItemColors();
        initAnimationListener();
        initHandler();
    }

    /**
     * Adds or replaces the gradient pair for a type key. onDraw looks colours up by
     * Statistics.getType(), so a key only takes effect if it equals a type string exactly, and the
     * last call for a key wins.
     */
    public void putNewItemColor(String key, ItemColor itemColor) {
        itemColorMap.put(key, itemColor);
    }

    /**
     * Start and end colour of one type's gradient, held as packed ARGB ints.
     */
    public static class ItemColor {
        private int startColor;
        private int endColor;

        public ItemColor(int startColor, int endColor) {
            this.startColor = startColor;
            this.endColor = endColor;
        }

        /**
         * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
         * colour fails here at construction.
         */
        public ItemColor(String start, String end) {
            startColor = Color.parseColor(start);
            endColor = Color.parseColor(end);
        }

        public int getStartColor() {
            return startColor;
        }

        public int getEndColor() {
            return endColor;
        }
    }

    /**
     * 扇形角度信息
     */
    class ClassifyAngle {
        /**
         * Degrees in drawArc convention. measureAngle subtracts each segment's size from its
         * start, so startAngle is the higher value and the arc spans their difference.
         */
        float startAngle;
        float endAngle;

        public ClassifyAngle(float startAngle, float endAngle) {
            this.startAngle = startAngle;
            this.endAngle = endAngle;
        }
    }

    /**
     * 坐标信息
     */
    class Coordinate {
        /**
         * Float fields although the constructor takes ints; onDraw passes the view centre computed
         * by integer division of width and height.
         */
        float x, y;

        Coordinate() {
        }

        Coordinate(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * 统计项数据
     */
    List<Statistics> statistics = new ArrayList<>();


    /**
     * Counts onDraw passes that got past the early return; it is only used in log output.
     */
    private int count = 0;

    /**
     * Keeps the caller's list itself rather than a copy, recomputes the angles, then builds and
     * starts a fresh animator. The angles must exist before the animator runs because every
     * frame's onDraw reads classifyAngles.
     */
    public void setStatistics(ArrayList<Statistics> stats) {
        statistics = stats;
        measureAngle();
        initAnimator();
        mValueAnimator.start();
    }

    /**
     * Each item gets 24 degrees plus a share of what is left after n times 24, weighted by its
     * result. Whenever the total is non-zero, the sizes therefore add up to 360 and the last end
     * lands at 270 - 360 = -90.
     */
    private void measureAngle() {
        // Cleared first so a repeated call does not append behind the old angles; with a zero
        // total the list stays empty.
        classifyAngles.clear();

        double eachBasicAngle = BASIC_ANGLE;
        double surplusAngle = 360 - eachBasicAngle * statistics.size();
        int totalTime = 0;
        for (Statistics statistic : statistics) {
            totalTime += statistic.getResult();
        }
        // A zero total would be a division by zero, so no angles are produced and onDraw skips
        // drawing.
        if (totalTime != 0) {
            double time;
            float startAngle = 270f;
            float endAngle;
            for (int i = 0; i < statistics.size(); i++) {
                time = statistics.get(i).getResult();
                // Example with results 30 and 90: surplus is 360 - 48 = 312 and total 120. Item 0
                // spans 30*312/120 + 24 = 102 degrees (270 to 168), and item 1 spans 234 + 24 =
                // 258 degrees (168 to -90).
                double angle = time * surplusAngle / totalTime + BASIC_ANGLE;
                Log.i(TAG, "measureAngle " + angle);
                endAngle = (float) (startAngle - angle);
                classifyAngles.add(new ClassifyAngle(startAngle, endAngle));
                startAngle = endAngle;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        // No custom sizing: the ring's size comes from the radius and width dimensions and is not
        // scaled to the measured bounds.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 总时长为0时没有角度数据
        if (statistics.size() == 0 || classifyAngles.size() < statistics.size()) {
            return;
        }
        Log.i(TAG, "开始绘制" + count);
        long ms = System.currentTimeMillis();
        count++;

        // Size is read on every draw so a layout change is picked up without caching.
        width = this.getWidth();
        height = this.getHeight();
        // The bounds use radius + arcWidth as the half-size. The stroke's centre line therefore
        // sits at that distance from the view centre and spreads arcWidth/2 to either side; titles
        // are later drawn on the same radius.
        rectf = new RectF(width / 2 - radius - arcWidth, height / 2 - radius
                - arcWidth, width / 2 + radius + arcWidth, height / 2 + radius
                + arcWidth);
        Coordinate centre_angle = new Coordinate(width / 2, height / 2);

        // An offscreen layer makes the DST_OVER draws below composite only against arcs already
        // drawn in this pass, not against what lies beneath the view.
        int saved= canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        // Starts in normal over-drawing; only item 0's first 24 degrees and the single-item split
        // switch to DST_OVER.
        shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // Drawn from the last item back to item 0, so item 0 is painted last and its start can be
        // tucked under the last arc's rounded end at the top of the ring.
        for (int i = statistics.size()-1; i >= 0; i--) {
            // Types without a registered pair fall back to a fixed pair built anew on each draw.
            ItemColor itemColor = itemColorMap.get(statistics.get(i).getType());
            if (itemColor == null) {
                itemColor = new ItemColor("#fe744e", "#ff894d");
            }

            ClassifyAngle classifyAngle = classifyAngles.get(i);
            float endAngle = classifyAngle.endAngle;
            float startAngle = classifyAngle.startAngle;

            // Arcs the sweep has not reached are skipped, and the arc the sweep is inside is cut
            // off at mAngel. Example: with mAngel 200, an arc from 270 to 168 is drawn from 270 to
            // 200, and one from 168 to -90 is skipped.
            if (mAngel >= startAngle) {
                continue;
            } else if (mAngel > endAngle ) {
                endAngle = mAngel;
            }
            SweepGradient sweepGradient;
            // The gradient gets the clipped endAngle, so during the sweep the arc's whole colour
            // ramp is squeezed into its visible part.
            sweepGradient = getTypeSweepGradient(itemColor, startAngle, endAngle);
            shaderPaint.setShader(sweepGradient);
            shaderPaint.setStyle(Paint.Style.STROKE);
            shaderPaint.setStrokeCap(Paint.Cap.ROUND);

            // 两段叠加实现收尾圆角绘制
            if (i == 0) {
                shaderPaint.setStyle(Paint.Style.STROKE);
                shaderPaint.setStrokeCap(Paint.Cap.ROUND);

                // 当仅有一种类型且结束角度小于-25度时，需要两段合并的paint方式
                if (statistics.size() == 1 && endAngle < -25) {
                    // A single item fills the whole ring, and once its shown end passes -25 it
                    // crosses 0 degrees, where SweepGradient positions restart. It is split at 0
                    // into a SRC_OVER piece from endAngle up to 0 and a DST_OVER piece from 0 to
                    // startAngle, each with its own stops.
                    sweepGradient = getLatterHalfSweepGradient(itemColor, startAngle, endAngle);
                    shaderPaint.setShader(sweepGradient);
                    shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    canvas.drawArc(rectf, endAngle, -endAngle, false, shaderPaint);
                    shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    sweepGradient = getFirstHalfSweepGradient(itemColor, startAngle, endAngle);
                    shaderPaint.setShader(sweepGradient);
                    canvas.drawArc(rectf, 0, startAngle, false, shaderPaint);
                } else {
                    // The sweep is still inside item 0, which means no other arc has been drawn
                    // yet. The visible part is drawn in one piece and the labels are skipped.
                    if (mAngel > classifyAngle.endAngle ) {
                        shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                        canvas.drawArc(rectf, endAngle, startAngle - endAngle,
                                false, shaderPaint);
                        continue;
                    }
                    shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    // Once item 0 is complete, all but its first 24 degrees are drawn on top. The
                    // 24 degrees next to startAngle use DST_OVER so they land beneath pixels
                    // already in the layer, such as the round cap of the last arc ending at -90,
                    // the same point on screen.
                    canvas.drawArc(rectf, endAngle, startAngle - endAngle - 24,
                            false, shaderPaint);
                    shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    canvas.drawArc(rectf, startAngle - 24, 24,
                            false, shaderPaint);
                }

                // Labels appear only for arcs not cut by the sweep. The -90 check covers the final
                // state, where the last arc's end equals mAngel although that arc is complete.
                if(endAngle != mAngel || mAngel == -90f) {
                    Log.d(TAG, "paintItemTitleText0 endAngle=" + endAngle + "|mAngel="+mAngel +"|i="+i);
                    // Labels sit on the arc's middle angle; e.g. an arc from 270 to 168 gets 219,
                    // which paintItemText then moves to 207.
                    double centerAngle = (startAngle + endAngle) / 2;
                    paintItemText(canvas, getResIdByType(statistics.get(i).getType()),
                            centre_angle, radius + arcWidth, centerAngle,statistics.get(i).getResult());
                }
            } else {
                shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                canvas.drawArc(rectf, endAngle, startAngle - endAngle,
                        false, shaderPaint);
                if(endAngle != mAngel || mAngel == -90f) {
                    double centerAngle = (startAngle + endAngle) / 2;
                    Log.d(TAG, "paintItemTitleText1 endAngle=" + endAngle + "|mAngel="+mAngel +"|i="+i);
                    paintItemText(canvas, getResIdByType(statistics.get(i).getType()),
                            centre_angle, radius + arcWidth, centerAngle,statistics.get(i).getResult());
                }
            }
        }
        // Reset so the next draw does not start with a leftover DST_OVER mode; restoreToCount then
        // composites the layer onto the canvas.
        shaderPaint.setXfermode(null);
        // 还原混合模式
        canvas.restoreToCount(saved);
        long ms1 = System.currentTimeMillis();
        Log.i(TAG, "绘制结束" + (ms1 - ms));

    }

    /**
     * 单类型分段绘制时，0度到起始角度一段的渐变
     */
    private SweepGradient getFirstHalfSweepGradient(ItemColor itemColor, double startAngle, double endAngle) {
        // Only reached for a single item, so startAngle is 270 and endAngle lies between -90 and
        // -25; both are widened by 12 degrees. With endAngle -90 the range is 282 to -102, 384
        // degrees. Colour at 0 degrees is the mix at 282/384 ≈ 0.734; the mid colour sits at the
        // widened midpoint 90 (0.25) and the start colour at 282 (0.783). The mix at 294/384 ≈
        // 0.766 sits at -12 (0.967), and the 0-degree mix returns at 1.
        startAngle = startAngle + TITLE_SHOW_OFFSET;
        endAngle = endAngle - TITLE_SHOW_OFFSET;
        float leftScan = getColorSweepPostion((float)startAngle);
        float startRatio = (float) (startAngle / (startAngle -endAngle));
        int startColor = getColorFrom(itemColor.startColor, itemColor.endColor, startRatio);
        float upScan = getColorSweepPostion(-12f);
        float upRatio =(float) ((startAngle + TITLE_SHOW_OFFSET) / (startAngle - endAngle));
        int upColor = getColorFrom(itemColor.startColor, itemColor.endColor, upRatio);
        float rightRatio = 0.5f;
        int rightColor = getColorFrom(itemColor.startColor, itemColor.endColor, rightRatio);
        float rightScan = getColorSweepPostion((float)(startAngle + endAngle)/2);

        int[] colorsFirst = new int[]{startColor, rightColor,
                itemColor.startColor, upColor, startColor};
        float[] position = new float[]{0, rightScan, leftScan, upScan, 1 };
        return new SweepGradient(width / 2, height / 2, colorsFirst, position);
    }

    /**
     * 单类型分段绘制时，结束角度到0度一段的渐变
     */
    private SweepGradient getLatterHalfSweepGradient(ItemColor itemColor, double startAngle, double endAngle) {
        // Same widened range as the first half. With endAngle -90, the stops are the 0-degree mix
        // (≈0.734) at 0, the mid colour at 0.25, the end colour at the widened end -102 (258/360 ≈
        // 0.717) and the 0-degree mix again at 1. Both halves therefore meet in the same colour at
        // 0 degrees.
        startAngle = startAngle + TITLE_SHOW_OFFSET;
        endAngle = endAngle - TITLE_SHOW_OFFSET;

        float firstSacn = getColorSweepPostion((float)endAngle);
        float startRatio = (float) (startAngle / (startAngle -endAngle));
        int startColor = getColorFrom(itemColor.startColor, itemColor.endColor, startRatio);

        float rightRatio = 0.5f;
        int rightColor = getColorFrom(itemColor.startColor, itemColor.endColor, rightRatio);
        float rightScan = getColorSweepPostion((float)(startAngle + endAngle)/2);
        int[] colorsLatter = new int[]{startColor, rightColor, itemColor.getEndColor(),startColor};
        float[] position = new float[]{0, rightScan, firstSacn, 1 };
        return new SweepGradient(width / 2, height / 2, colorsLatter, position);
    }

    /**
     * 根据类型和起始结束角度获取渐变色画笔
     * @param itemColor   该种类型对应的颜色数据
     * @param startAngle  起始角度
     * @param endAngle    结束角度
     * @return            渐变效果
     */
    private SweepGradient getTypeSweepGradient(ItemColor itemColor, float startAngle, float endAngle) {
        // Both ends are pushed 12 degrees outward, so the ramp from start colour to end colour
        // reaches a little past each end of the arc.
        startAngle = startAngle + (float) TITLE_SHOW_OFFSET;
        endAngle = endAngle - (float) TITLE_SHOW_OFFSET;

        float startScan = getColorSweepPostion(startAngle);
        float endScan = getColorSweepPostion(endAngle);
        int[] colors;
        float[] position;
        // Gradient positions run clockwise from 0 degrees, so a range crossing 0 needs the colour
        // at 0 itself: the mix at the share of the range lying above 0. Example: start 40 and end
        // -30 widen to 52 and -42. 0 gets the mix at 52/94 ≈ 0.55, the start colour sits at 52/360
        // ≈ 0.144 and the end colour at 318/360 ≈ 0.883. The stretch between those two falls
        // outside the arc.
        if (startAngle > 0 && endAngle <= 0) {
            float startRatio = startAngle / (startAngle - endAngle);
            int color = getColorFrom(itemColor.startColor, itemColor.endColor, startRatio);
            colors = new int[]{color, itemColor.startColor, itemColor.endColor, color};
            Log.i(TAG, "colorSweep:[" + colors[0] + "," + colors[1] + "," + colors[2] + "," + colors[3] + "]");
            position = new float[]{0f, startScan, endScan, 1f};
            Log.i(TAG, "position:[" + position[0] + "," + position[1] + "," + position[2] + "," + position[3] + "]");

        } else {
            // Otherwise two stops are used, the end colour at endScan and the start colour at
            // startScan; e.g. widened 282 and 156 give the ascending positions 0.433 and 0.783.
            colors = new int[]{itemColor.endColor, itemColor.startColor};
            Log.i(TAG, "colorSweep:[" + colors[0] + "," + colors[1] + "]");
            position = new float[]{endScan, startScan};
            Log.i(TAG, "position:[" + position[0] + "," + position[1] + "]");

        }
        SweepGradient sweepGradient = new SweepGradient(width / 2, height / 2, colors,
                position);
        return sweepGradient;
    }

    /**
     * 角度转换为渐变终点取值
     * @param angle   绘制线条终点角度
     * @return        绝对角度(0~1f)
     */
    private float getColorSweepPostion(float angle) {
        // Maps drawArc degrees to a gradient position by adding one turn to negative angles and
        // dividing by 360. Example: -12 becomes 348/360 ≈ 0.967 and 282 becomes 0.783; the widened
        // angles used here lie between -102 and 282, which all map into 0 to 1.
        float result = angle;
        // 小于0的转换为正角度
        if (angle < 0) {
            result = 360 + angle;
        }
        return result /  360f;
    }


    /**
     * 初始化参数
     */
    private void initView(Context context) {
        // 尺寸
        radius = context.getResources().getDimensionPixelOffset(R.dimen.home_fun_radius_size);

        arcWidth = context.getResources().getDimensionPixelOffset(R.dimen.home_fun_loop_width);
        spacePx = context.getResources().getDimensionPixelOffset(R.dimen.home_fun_text_space);
        // Time labels sit spacePx beyond the stroke's centre line at radius + arcWidth, the radius
        // used for the titles.
        timeTextRadius = radius + arcWidth + spacePx;
        timeMinSpace = context.getResources().getDimensionPixelOffset(R.dimen.space_in_time_and_min);

        // 初始化画笔
        shaderPaint = new Paint();
        shaderPaint.setStyle(Paint.Style.STROKE);
        shaderPaint.setStrokeCap(Paint.Cap.ROUND);
        shaderPaint.setAntiAlias(true);
        // Stroke width equals arcWidth, and with the round cap each arc end sticks out arcWidth/2
        // past its angle.
        shaderPaint.setStrokeWidth(arcWidth);

        // Title, time and unit paints share white, left-aligned settings; centring and placement
        // are done by hand in paintItemText and paintTimeText.
        titlePaint = new TextPaint();
        titlePaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.home_fun_title_text_size));
        titlePaint.setColor(0xFFFFFFFF);
        titlePaint.setStrokeWidth(1);
        titlePaint.setAntiAlias(true);
        titlePaint.setTextAlign(Paint.Align.LEFT);
        titlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        timePaint = new TextPaint();
        timePaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.home_fun_time_text_size));
        timePaint.setColor(0xFFFFFFFF);
        timePaint.setStrokeWidth(1);
        timePaint.setAntiAlias(true);
        timePaint.setTextAlign(Paint.Align.LEFT);
        timePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        minPaint = new TextPaint();
        minPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.home_fun_title_text_size));
        minPaint.setColor(0xFFFFFFFF);
        minPaint.setStrokeWidth(1);
        minPaint.setAntiAlias(true);
        minPaint.setTextAlign(Paint.Align.LEFT);
        minPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    private void initItemColors() {
        // Keys match the type strings handled in getResIdByType; putNewItemColor can override any
        // entry after construction.
        itemColorMap.put(ITEM_TYPE_ENGLISH, new ItemColor("#b04be0", "#d293c7"));
        itemColorMap.put(ITEM_TYPE_CARTOON, new ItemColor("#ff9547", "#e4e076"));
        itemColorMap.put(ITEM_TYPE_MUSIC, new ItemColor("#1d94d6", "#66c4d0"));
        itemColorMap.put(ITEM_TYPE_STORY, new ItemColor("#695bfd", "#6c88ff"));
        itemColorMap.put(ITEM_TYPE_GAME, new ItemColor("#ff3140", "#ff7480"));
        itemColorMap.put(ITEM_TYPE_SCIENCE, new ItemColor("#fe744e", "#ff894d"));
        itemColorMap.put(ITEM_TYPE_SINOLOGY, new ItemColor("#ff6b2c", "#e3a94f"));
        itemColorMap.put(ITEM_TYPE_MATH, new ItemColor("#fe744e", "#ff894d"));
        itemColorMap.put(ITEM_TYPE_PAINT, new ItemColor("#1D57D5", "#24C3CF"));
        itemColorMap.put(ITEM_TYPE_F_GAME, new ItemColor("#b04be0", "#d1a9c6"));
    }

    /**
     * 绘制调用源
     *
     * @param canvas       调用画布
     * @param name         类型名称
     * @param center_angle 中心点坐标
     * @param radius       绘制半径
     * @param angle        显示角度
     * @param time         时间s
     */
    private void paintItemText(Canvas canvas, String name, Coordinate center_angle,
                               float radius, double angle, int time) {
        if (center_angle == null) {
            Log.d(TAG, "paintItemTitleText no centre_angle");
            return;
        }

        if (canvas == null) {
            Log.d(TAG, "paintItemTitleText no canvas");
            return;
        }
        // The label angle is moved 12 degrees lower, toward the arc's end side, and this moved
        // angle is also passed on to paintTimeText.
        angle = angle - TITLE_SHOW_OFFSET;

        // With y pointing down, angles grow clockwise on screen just as in drawArc, so cos and sin
        // give the ring point for the same angle used to draw the arc.
        float x = (float) (radius * Math.cos(Math.PI * angle / 180)) + center_angle.x;
        float y = (float) (radius * Math.sin(Math.PI * angle / 180)) + center_angle.y;

        Rect rect = new Rect();
        titlePaint.getTextBounds(name, 0, name.length(), rect);
        Paint.FontMetricsInt fontMetrics = titlePaint.getFontMetricsInt();
        // The baseline becomes y - (top + bottom) / 2, which puts the text's vertical middle on
        // the ring point; x is centred using the measured text width.
        y = (-fontMetrics.bottom + fontMetrics.top) / 2 + y - fontMetrics.top;
        canvas.drawText(name, x - rect.width() / 2,
                y, titlePaint);

        paintTimeText(canvas, time, center_angle, angle);
    }

    private void paintTimeText(Canvas canvas, int time, Coordinate center_angle, double angle) {
        // Under a minute the raw seconds are shown with "sec"; otherwise whole minutes are shown
        // rounded half up. For example, 29 s shows 29 sec, 89 s shows 1 min and 90 s shows 2 min.
        int minutes = time / 60;
        String timeString = minutes == 0 ? time + "" : minutes + "";
        Rect rect = new Rect();
        minPaint.getTextBounds(SEC_STING, 0, MIN_STING.length(), rect);
        if (minutes > 0) {
            if ((time % 60) >= 30) {
                minutes = minutes + 1;
            }
            timeString = minutes + "";
            minPaint.getTextBounds(MIN_STING, 0, MIN_STING.length(), rect);
        }
        // minTextWidth and rect now hold the unit's width and the number's bounds; with
        // timeMinSpace they form the block width used for alignment below.
        minTextWidth = rect.width();
        timePaint.getTextBounds(timeString, 0, timeString.length(), rect);
        Paint.FontMetricsInt fontMetrics = titlePaint.getFontMetricsInt();

        float x = (float) (timeTextRadius * Math.cos(Math.PI * angle / 180)) + center_angle.x;
        float y = (float) (timeTextRadius * Math.sin(Math.PI * angle / 180)) + center_angle.y;
        // The anchor lies on timeTextRadius, and the field decides how the number-plus-unit block
        // sits against it. On the top and bottom fields it is centred horizontally; on the left it
        // ends at the anchor, and on the right it starts there. The lower fields hang below it,
        // the middle ones are centred vertically, and the rest sit above; e.g. 207 falls in
        // LEFT_TOP.
        int field = measureField(angle);
        switch (field) {
            case TIME_FIELD_TOP:
                x = x - ((rect.width() + minTextWidth + timeMinSpace) / 2);
                break;
            case TIME_FIELD_LEFT_TOP:
                x = x - (rect.width() + minTextWidth + timeMinSpace);
                break;
            case TIME_FIELD_LEFT:
                x = x - (rect.width() + minTextWidth + timeMinSpace);
                y = (-fontMetrics.bottom + fontMetrics.top) / 2 + y - fontMetrics.top;
                break;
            case TIME_FIELD_LEFT_BOTTOM:
                x = x - (rect.width() + minTextWidth + timeMinSpace);
                y =  y - fontMetrics.top;
                break;
            case TIME_FIELD_BOTTOM:
                x = x - (rect.width() + minTextWidth + timeMinSpace) / 2;
                y = y - fontMetrics.top;
                break;
            case TIME_FIELD_RIGHT_BOTTOM:
                y =  y - fontMetrics.top;
                break;
            case TIME_FIELD_RIGHT:
                y = (-fontMetrics.bottom + fontMetrics.top) / 2 + y - fontMetrics.top;
                break;
            case TIME_FIELD_RIGHT_TOP:
                break;
            default:
                return;
        }

        canvas.drawText(timeString, x,
                y, timePaint);

        // The unit follows the number after a gap of timeMinSpace; minutes is zero only for values
        // under 60 s.
        if (minutes == 0) {
            canvas.drawText(SEC_STING, x + rect.width() + timeMinSpace,
                    y, minPaint);
        } else {
            canvas.drawText(MIN_STING, x + rect.width() + timeMinSpace,
                    y, minPaint);
        }
    }
    /**
     * 标题区间计算方，
     * 依据标题中心角度，计算其在控件哪个区域
     *
     */
    private int measureField(double center_angle) {
        // Input is a label angle, between about 258 and -102 for the angles measureAngle makes,
        // and du is only logged. Net of the 360 subtraction, the thresholds are 195, 165, 105, 75,
        // 15, -15 and -75. Bands 30 degrees wide centred on 180, 90 and 0 give LEFT, BOTTOM and
        // RIGHT, the spans between are the diagonal fields, and -75 or lower stays TOP. Example:
        // 90 gives BOTTOM, -80 gives TOP.
        double cAngle = center_angle;
        int field = TIME_FIELD_TOP;
        int du = ((int) Math.abs(cAngle)) % 360;
        Log.d(TAG, "measureField du = " + du);
        if (!(cAngle - 360 > 255)) {
            // 左侧
            if (cAngle - 360 > -165) {
                field = TIME_FIELD_LEFT_TOP;
            } else if (cAngle - 360 > -195) {
                field = TIME_FIELD_LEFT;
            } else if (cAngle - 360 > -255) {
                field = TIME_FIELD_LEFT_BOTTOM;
            }
            // 底侧
            else if (cAngle - 360 > -285) {
                field = TIME_FIELD_BOTTOM;
            }
            // 右侧
            else if (cAngle - 360 > -345) {
                field = TIME_FIELD_RIGHT_BOTTOM;
            } else if (cAngle - 360 > -375) {
                field = TIME_FIELD_RIGHT;
            } else if (cAngle - 360 > -435) {
                field = TIME_FIELD_RIGHT_TOP;
            }
        }
        return field;
    }

    private void initAnimationListener() {
        mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                // Ratio 0 to 1 maps to 270 down to -90, e.g. 0.25 puts the sweep at 180, the left
                // side of the ring; each update requests a redraw.
                float ratio = (Float) valueAnimator.getAnimatedValue();
                mAngel = (float) ORIGINATION_ANGLE - 360f * ratio;
                Log.e(TAG, "mUpdateListener : mAngel =" + mAngel);
                invalidate();
            }
        };
        mAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Posts message 0 instead of acting here, so listener removal and the final redraw
                // run as a separate message on the handler's thread.
                mAnimatorHandler.sendEmptyMessage(0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };
    }
    private void initHandler() {
        mAnimatorHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        // Detaches the animator's listeners and pins mAngel to exactly -90, the
                        // value onDraw checks to label the last arc. A redraw is only requested
                        // when the last frame did not already land there.
                        mValueAnimator.removeAllUpdateListeners();
                        mValueAnimator.removeAllListeners();
                        if (mAngel != -90f) {
                            mAngel = -90f;
                            invalidate();
                        }
                        break;
                    case 1:
                        invalidate();
                        break;
                }
            }
        };
    }

    private void initAnimator() {
        // A new animator per setStatistics call; the shared listeners are attached to it, and the
        // end handler removes them again.
        mValueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIMATOR_DURATION_TIME);
        mValueAnimator.addUpdateListener(mUpdateListener);
        mValueAnimator.addListener(mAnimatorListener);
    }

    /**
     * Returns the display label text from string resources, not an id. Types without a case get
     * the science label, and a null type throws NullPointerException in the String switch.
     */
    private String getResIdByType(String type) {
        String value;
        switch (type) {
            case ITEM_TYPE_CARTOON:
                value = getResources().getString(R.string.statistic_type_cartoon);
                break;
            case ITEM_TYPE_MUSIC:
                value = getResources().getString(R.string.statistic_type_music);
                break;
            case ITEM_TYPE_ENGLISH:
                value = getResources().getString(R.string.statistic_type_english);
                break;
            case ITEM_TYPE_SINOLOGY:
                value = getResources().getString(R.string.statistic_type_sinology);
                break;
            case ITEM_TYPE_SCIENCE:
                value = getResources().getString(R.string.statistic_type_science);
                break;
            case ITEM_TYPE_GAME:
                value = getResources().getString(R.string.statistic_type_game);
                break;
            case ITEM_TYPE_MATH:
                value = getResources().getString(R.string.statistic_type_science);
                break;
            case ITEM_TYPE_STORY:
                value = getResources().getString(R.string.statistic_type_story);
                break;
            case ITEM_TYPE_PAINT:
                value = getResources().getString(R.string.statistic_type_paint);
                break;
            case ITEM_TYPE_F_GAME:
                value = getResources().getString(R.string.statistic_type_f_game);
                break;
            default:
                value = getResources().getString(R.string.statistic_type_science);
                break;
        }
        return value;
    }

    /**
     * 通过开始颜色和终点颜色计算变更颜色
     *
     * @param startColor 开始颜色值
     * @param endColor   结束颜色值
     * @param ratio      变更百分比
     * @return 最新颜色值
     */
    private int getColorFrom(int startColor, int endColor, float ratio) {
        //获取开始与结束颜色的RGB分量
        int redStart = Color.red(startColor);
        int greenStart = Color.green(startColor);
        int blueStart = Color.blue(startColor);
        int redEnd = Color.red(endColor);
        int blueEnd = Color.blue(endColor);
        int greenEnd = Color.green(endColor);
        // Each channel is interpolated linearly and rounded by adding 0.5 before truncating.
        // Example: red from 10 to 20 at ratio 0.55 gives 10 + 5.5 + 0.5 → 16. Alpha is always set
        // to 255, so any alpha in the inputs is dropped.
        int red = (int) (redStart + ((redEnd - redStart) * ratio + 0.5));
        int green = (int) (greenStart + ((greenEnd - greenStart) * ratio + 0.5));
        int blue = (int) (blueStart + ((blueEnd - blueStart) * ratio + 0.5));
        //根据上边三个值返回对应的颜色值
        return Color.argb(255, red, green, blue);
    }
}
