/*
 * Shows a four-page image walkthrough with a row of dots marking the current page, then leads to
 * LoginActivity. initData reads the intent extras first: it may open an ad URL and records the
 * auto-login flag. It then marks the guide as seen in preferences and builds one page and one dot
 * per image. It wires the ViewPager through GuidePagerAdapter, and its page listener swaps the
 * dots for the "go" button on the last page. The button's click handler uses the stored
 * isAutoLogin flag and the cached user to decide how LoginActivity is started.
 */
package com.lorreno.x.robot.phone.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.lc.bussinessrestapi.utils.PreferencesHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * 欢迎页面
 *
 */
public class GuideActivity extends BaseFragmentActivity {
	private ViewPager guide_viewpager;
	private TextView guide_goto;
	private LinearLayout guide_viewpoint;
	private ArrayList<View> pageviews;
	private GuidePagerAdapter adapter;
	/**
	 * The order of this array sets the page order, and its length sets the number of pages and
	 * dots.
	 */
	private int[] images = {R.mipmap.guide_rear,R.mipmap.guide_reminder,R.mipmap.guide_device_use,R.mipmap.guide_anti_addition};
	private ImageView[] imageViews;
	/**
	 * Set from the "isautologin" extra in initData and read by the button's click handler.
	 */
	private boolean isAutoLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guide_activity);
		initView();
		initData();
	}

	private void initView() {
		guide_viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
		guide_goto = (TextView) findViewById(R.id.guide_goto);
		guide_viewpoint = (LinearLayout) findViewById(R.id.guide_viewpoint);
		guide_goto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A plain login is started only when auto-login was not requested and no user is
				// cached; otherwise LoginActivity gets "isautologin". The guide then finishes, so
				// Back does not return to it.
				if(!isAutoLogin && UserModuleCacheManager.getInstance().getUserInfo() == null){
					startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				}else{
					startActivity(new Intent(GuideActivity.this, LoginActivity.class).putExtra("isautologin", true));
				}

				finish();
			}
		});
	}

	
	private void initData() {
		if (getIntent().hasExtra("isautologin")) {
			isAutoLogin = getIntent().getBooleanExtra("isautologin", false);
		}

		// The ad opens only when both extras are present and "goto_adpage" is true; the URL is
		// parsed as given and launched with ACTION_VIEW while the guide stays underneath.
		if (getIntent().hasExtra("goto_adpage") && getIntent().hasExtra("adpage_url")) {
			boolean goToAdPage = getIntent().getBooleanExtra("goto_adpage", false);
			String adPageUrl = getIntent().getStringExtra("adpage_url");
			LogUtil.d("50339", " guide activity initData goToAdPage : " + goToAdPage);

			if (goToAdPage) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(adPageUrl);
				LogUtil.d("50339", " guide activity adPageUrl :" + adPageUrl +
						" \n uri : " + content_url);
				intent.setData(content_url);
				startActivity(intent);
			}
		}

		// The seen flag is written as soon as the guide is shown, before the user reaches the last
		// page.
		PreferencesHelper.getInstance(this).set("isGuideLoad", true);

		pageviews = new ArrayList<>(images.length);
		for (int i = 0; i < images.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(images[i]);
			pageviews.add(imageView);
		}
		imageViews = new ImageView[pageviews.size()];
		for (int i = 0; i < imageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			// LayoutParams take raw pixels, so each dot is 20x20 px with 10 px side margins
			// whatever the screen density.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
			layoutParams.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundResource(R.mipmap.guide_normal_point);
			imageViews[i] = imageView;
			guide_viewpoint.addView(imageView);
		}
		adapter = new GuidePagerAdapter();
		guide_viewpager.setAdapter(adapter);
		guide_viewpager.setCurrentItem(0);
		// The page listener is added afterwards and is not called for the starting page, so the
		// first dot is highlighted here.
		imageViews[0].setBackgroundResource(R.mipmap.guide_current_point);
		// The offscreen limit equals the page count, so all four pages stay attached once created.
		guide_viewpager.setOffscreenPageLimit(pageviews.size());
		guide_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				guide_viewpager.setCurrentItem(position);
				for (int i = 0; i < imageViews.length; i++) {
					if (i == position) {
						imageViews[position].setBackgroundResource(R.mipmap.guide_current_point);
					} else {
						imageViews[i].setBackgroundResource(R.mipmap.guide_normal_point);
					}

				}
				// Example: with four pages, position 3 hides the dots and shows the go button;
				// going back to any earlier page reverses this.
				if (position == pageviews.size() - 1) {
					guide_viewpoint.setVisibility(View.GONE);
					guide_goto.setVisibility(View.VISIBLE);
				} else {
					guide_viewpoint.setVisibility(View.VISIBLE);
					guide_goto.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}



	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageviews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself is returned as the key, which isViewFromObject matches by
			// identity.
			container.addView(pageviews.get(position));
			return pageviews.get(position);

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			container.removeView(pageviews.get(position));
		}

	}

}
