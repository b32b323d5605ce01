/*
 * Shows a fixed set of photo thumbnails in the same pull-to-refresh grid layout, with no network
 * paging. initData takes a PhotoListInfo from the "list" Intent extra and hands its list to the
 * adapter. The pull gestures and item taps change nothing, and the time label is always hidden.
 */
package com.lorreno.x.robot.phone.recode;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshGridView;
import com.lorreno.x.robot.dhcommonlib.util.DataCleanManager;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.PhotoListInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.ui.utils.ImageLoaderUtils;

import java.util.List;

public class SeeMoreForCloundActivity extends BaseFragmentActivity implements View.OnClickListener {
    private PullToRefreshGridView gridView;
    private PhotoListInfo mPhotoListInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seemoreactivity);
        initView();
        initLinstener();
        initData();
    }

    void initView() {
        gridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_list);
    }

    void initLinstener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        // Neither direction loads anything; both just end the pull animation right away so the
        // indicator does not stay visible.
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                gridView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                gridView.onRefreshComplete();
            }
        });
    }

    void initData() {
        mPhotoListInfo = new PhotoListInfo();
        mPhotoListInfo = (PhotoListInfo) getIntent().getSerializableExtra("list");
        // Requires the "list" extra to be present; both the adapter's count and getView read
        // mPhotoListInfo.list, which is the same list instance.
        gridView.setAdapter(new SeeMoreAdapter(this, mPhotoListInfo.list));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_cache:
                DataCleanManager.cleanInternalCache(SeeMoreForCloundActivity.this);
                break;
            case R.id.title_img_left:
                finish();
                break;
        }
    }

    class SeeMoreAdapter extends BaseAdapter {
        List<PhotoInfo> recodedInfo;
        Context mContext;

        public SeeMoreAdapter(Context ctx, List<PhotoInfo> lis) {
            recodedInfo = lis;
            mContext = ctx;
        }

        @Override
        public int getCount() {
            return recodedInfo.size();
        }

        @Override
        public Object getItem(int i) {
            return recodedInfo.get(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        class ViewHolder {
            private ImageView img;
            private TextView time;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.seemoreadapter, null);
                holder.img = (ImageView) view.findViewById(R.id.img);
                holder.time = (TextView) view.findViewById(R.id.time);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Reads the thumbnail through the activity's field instead of the adapter's
            // recodedInfo; both refer to the same list, so index i matches getCount.
            ImageLoaderUtils.display(mContext, mPhotoListInfo.list.get(i).thumbUrl, holder.img);
            // Photos have no duration or start time, so the label is always hidden, including on
            // recycled cells.
            holder.time.setVisibility(View.GONE);

            return view;
        }
    }
}
