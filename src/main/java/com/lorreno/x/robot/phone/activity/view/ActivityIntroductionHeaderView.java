/*
 * Builds the list header for an activity introduction page: it shows a thumbnail, a status icon, a
 * title, tag chips, a summary, a date range, join counts and a two-tab order switcher. getView
 * inflates the layout, attaches it to the ListView and caches every child view in fields.
 * bindHeaderViewData fills those fields from an ActivityIntroduction, so it relies on getView
 * having run first. Clicks on the thumbnail and on the description area both reach one listener,
 * OnClickActivityDescriptionListener.
 */
package com.lorreno.x.robot.phone.activity.view;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.oAuth2.EnvironmentConfig;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.activityintroduction.ActivityIntroduction;
import com.lorreno.x.robot.phone.common.expandtextview.ExpandTextView;
import com.lorreno.x.ui.widget.FlowLayout;
import com.lorreno.x.ui.widget.smoonthlistview.headerview.HeaderViewInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;

public class ActivityIntroductionHeaderView extends HeaderViewInterface implements View.OnClickListener {

    /**
     * Set once in the constructor to a 16:9 height based on the screen width.
     */
    private int headerHeight;
    private View activityDiscreptionArea;
    private View activityTagArea;
    private ImageView activityThumb;
    private TextView isGoingIcon;
    private TextView activityTitle;
    private ExpandTextView activityDiscreption;
    private TextView durationPeriod;
    private LinearLayout joinPeopleAreaTop;
    private TextView joinNumberTop;
    private LinearLayout joinPeopleAreaBottom;
    private TextView joinNumberBottom;
    private View noJoinUserLayout;
    private LinearLayout orderTabLayout;
    private OrderTabWidget orderTabWidget;
    private SimpleDateFormat formator = new SimpleDateFormat("yyyy.MM.dd");
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.mipmap.rear_video_music_type_default).build();
    private FlowLayout activityTagsLayout;
    private OnClickActivityDescriptionListener onClickActivityDescriptionListener;


    public ActivityIntroductionHeaderView(Activity activity) {
        super(activity);
        // Integer arithmetic truncates: a 1080-pixel-wide screen gives 1080 * 9 / 16 = 9720 / 16 =
        // 607.
        headerHeight = Utils.getScreenWidth(activity) * 9 / 16;
    }

    @Override
    protected void getView(ListView listView) {
        // Passing the ListView as parent with attachToRoot false gives the root layout params
        // suited to the list without adding it as a child. addHeaderView then attaches it with no
        // data object and as selectable.
        View headerContainer = mInflater.inflate(R.layout.activity_introduction_header_layout, listView, false);
        listView.addHeaderView(headerContainer, null, true);
        listView.setHeaderDividersEnabled(false);
        activityDiscreptionArea = headerContainer.findViewById(R.id.activityDiscreptionArea);
        // The description area and the thumbnail both use this object as their click listener, and
        // onClick does not tell them apart, so a click on either one fires
        // onClickActivityDescription.
        activityDiscreptionArea.setOnClickListener(this);
        activityTagArea = headerContainer.findViewById(R.id.activityTagArea);
        activityThumb = (ImageView) headerContainer.findViewById(R.id.activityThumb);
        // The cast requires the thumbnail's parent in the inflated layout to be a RelativeLayout.
        // The height becomes half the screen width, for example 540 px on a 1080-pixel-wide
        // screen.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activityThumb.getLayoutParams();
        layoutParams.height = Utils.getScreenWidth(mActivity) / 2;
        activityThumb.setLayoutParams(layoutParams);
        activityThumb.setOnClickListener(this);
        isGoingIcon = (TextView) headerContainer.findViewById(R.id.isGoingIcon);
        activityTitle = (TextView) headerContainer.findViewById(R.id.activityTitle);
        activityTagsLayout = (FlowLayout) headerContainer.findViewById(R.id.activityTagsLayout);
        activityDiscreption = (ExpandTextView) headerContainer.findViewById(R.id.activityDiscreption);
        durationPeriod = (TextView) headerContainer.findViewById(R.id.durationPeriod);
        joinPeopleAreaTop = (LinearLayout) headerContainer.findViewById(R.id.joinPeopleAreaTop);
        joinNumberTop = (TextView) headerContainer.findViewById(R.id.joinNumberTop);
        joinPeopleAreaBottom = (LinearLayout) headerContainer.findViewById(R.id.joinPeopleAreaBottom);
        joinNumberBottom = (TextView) headerContainer.findViewById(R.id.joinNumberBottom);
        noJoinUserLayout = headerContainer.findViewById(R.id.noJoinUserLayout);
        orderTabLayout = (LinearLayout) headerContainer.findViewById(R.id.orderTabLayout);
        orderTabWidget = (OrderTabWidget) headerContainer.findViewById(R.id.orderTabWidget);
    }

    /**
     * Binding can be repeated on the same header, because the tag chips are cleared before they
     * are rebuilt. isCurrentActivityUploading only affects the no-join layout. currentOrderType
     * chooses the highlighted tab, with 0 meaning the first tab.
     */
    public void bindHeaderViewData(ActivityIntroduction activityIntroduction, boolean isCurrentActivityUploading, int currentOrderType) {
        ImageLoaderHelper.getInstance().GlideImageLoader(EnvironmentConfig.mContext, activityIntroduction.getThumbUrl(), activityThumb, R.mipmap.public_pic_default1_2, "", false);
        isGoingIcon.setBackgroundResource(activityIntroduction.isGoing() ? R.mipmap.parenting_icon_ing : R.mipmap.parenting_icon_ed);
        activityTitle.setText(activityIntroduction.getTitle());
        // Without this, chips from an earlier bind would stay in place ahead of the new ones.
        activityTagsLayout.removeAllViews();
        // String.split never returns null. It drops trailing empty strings but keeps inner ones,
        // so "a;;b;" gives ["a", "", "b"], and the empty entry is skipped below, leaving two
        // chips. An empty tag string gives [""], which enters this branch but adds no chip.
        String[] tagArray = activityIntroduction.getTag().split(";");
        LogUtil.d("50339", " bindHeaderViewData tagArray : " + tagArray);
        if (tagArray != null && tagArray.length > 0) {
            activityTagArea.setVisibility(View.VISIBLE);
            for (int i = 0; i < tagArray.length; i++) {
                String tag = tagArray[i];
                if (!TextUtils.isEmpty(tag)) {
                    TextView textView = new TextView(EnvironmentConfig.mContext);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(layoutParams);
                    textView.setTextColor(EnvironmentConfig.mContext.getResources().getColor(R.color.timeline_title_baby_year_color));
                    // The single-argument setTextSize takes scaled pixels (sp), so the chips use
                    // 12sp text.
                    textView.setTextSize(12);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(tagArray[i]);
                    activityTagsLayout.addView(textView);
                }
            }
        } else {
            LogUtil.d("50339", " bindHeaderViewData no tag ");
            activityTagArea.setVisibility(View.GONE);
        }
        LogUtil.d("50339", " bindHeaderViewData activityTagsLayout.getChildCount : " + activityTagsLayout.getChildCount());
        // The final visibility comes from the chip count and overrides the branch above. This
        // covers a tag string whose entries are all empty, which still produces a non-empty array.
        if (activityTagsLayout.getChildCount() == 0) {
            activityTagArea.setVisibility(View.GONE);
        } else {
            activityTagArea.setVisibility(View.VISIBLE);
        }
        activityDiscreption.setText(activityIntroduction.getSummary());
        durationPeriod.setText(activityIntroduction.getBeginTime() + "-" + activityIntroduction.getEndTime());
        // An offline activity hides the top count and shows the bottom count only when the join
        // number is above zero. Any other type shows the top count and hides the bottom one.
        boolean isOfflineActivity = activityIntroduction.getType() == ActivityIntroduction.ACTIVITY_TYPE_OFFLINE;
        joinPeopleAreaTop.setVisibility(isOfflineActivity ? View.GONE : View.VISIBLE);
        joinPeopleAreaBottom.setVisibility(isOfflineActivity && (activityIntroduction.getJoinNumber() > 0) ? View.VISIBLE : View.GONE);
        joinNumberTop.setText(EnvironmentConfig.mContext.getString(R.string.join_number, activityIntroduction.getJoinNumber()));
        joinNumberBottom.setText(EnvironmentConfig.mContext.getString(R.string.join_number_them, activityIntroduction.getJoinNumber()));
        // The no-join layout needs showNoJoinUserlayout to be true, while the order tabs need it
        // to be false, so the two are never visible together. The order tabs additionally appear
        // only for the contribute type.
        noJoinUserLayout.setVisibility(activityIntroduction.showNoJoinUserlayout() && !isCurrentActivityUploading ? View.VISIBLE : View.GONE);
        boolean isContributeActivity = activityIntroduction.getType() == ActivityIntroduction.ACTIVITY_TYPE_CONTRIBUTE;
        orderTabLayout.setVisibility(isContributeActivity && !activityIntroduction.showNoJoinUserlayout() ? View.VISIBLE : View.GONE);
        // The first label is always the latest tab. The second is the hottest tab while the
        // activity is going and the prize tab otherwise. A currentOrderType of 0 highlights the
        // first tab, and any other value highlights the second.
        Pair<Integer, Integer> tabPair = null;
        if (activityIntroduction.isGoing()) {
            tabPair = new Pair<>(R.string.activity_tab_latest, R.string.activity_tab_hotest);
        } else {
            tabPair = new Pair<>(R.string.activity_tab_latest, R.string.activity_tab_prize);
        }
        orderTabWidget.setTabPair(tabPair, currentOrderType == 0);
    }

    /**
     * Returns null until getView has run.
     */
    public ImageView getActivityThumb() {
        return activityThumb;
    }

    public ExpandTextView getActivityDiscreption() {
        return activityDiscreption;
    }

    public OrderTabWidget getOrderTabWidget() {
        return orderTabWidget;
    }

    public void setOnClickActivityDescriptionListener(OnClickActivityDescriptionListener onClickActivityDescriptionListener) {
        // With no listener set, which is also the initial state, clicks on the thumbnail and the
        // description are ignored.
        this.onClickActivityDescriptionListener = onClickActivityDescriptionListener;
    }

    @Override
    public void onClick(View v) {
        if (onClickActivityDescriptionListener != null) {
            onClickActivityDescriptionListener.onClickActivityDescription();
        }
    }

    public interface OnClickActivityDescriptionListener {
        public void onClickActivityDescription();
    }
}
