/*
 * Shows one photo or recording image in a zoomable PhotoView. newInstance stores the media item as
 * a Serializable argument, and onCreate reads it back into mBaseMediaInfo. onCreateView inflates
 * the layout and makes a tap post a ShowOrHideEvent with the item's id on the default EventBus.
 * onViewCreated then chooses a URL by the item's subtype and loads it through ImageLoaderHelper,
 * using a 16:9 placeholder and the item's decode code.
 */
package com.lorreno.x.robot.phone.record;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseMediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecordInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.record.event.ShowOrHideEvent;
import com.lorreno.x.ui.widget.photoview.PhotoView;
import com.lorreno.x.ui.widget.photoview.PhotoViewAttacher;

import de.greenrobot.event.EventBus;

/**
 * 图片查看
 */
public class ViewImgFragment extends BaseFragment {

    private static final String TAG = "29060-" + ViewImgFragment.class.getSimpleName();
    private static final String ARG_MEDIA_INFO = "media_info";

    private PhotoView mPhotoView;
    private BaseMediaInfo mBaseMediaInfo;

    /**
     * Android needs a public no-argument constructor to recreate the fragment; the item then comes
     * back from the saved arguments.
     */
    public ViewImgFragment() {
    }

    public static ViewImgFragment newInstance(BaseMediaInfo baseMediaInfo) {
        ViewImgFragment fragment = new ViewImgFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MEDIA_INFO, baseMediaInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "[onCreate]");
        // Arguments are null only when the fragment is built with the plain constructor instead of
        // newInstance; mBaseMediaInfo then stays null.
        if (getArguments() != null) {
            mBaseMediaInfo = (BaseMediaInfo) getArguments().getSerializable(ARG_MEDIA_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.record_fragment_view_img, container, false);
        mPhotoView = (PhotoView) view.findViewById(R.id.photoView);
        mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                LogUtil.d(TAG,"Click fragment");
                // Listeners get the id of the tapped item, not the fragment itself.
                EventBus.getDefault().post(new ShowOrHideEvent(mBaseMediaInfo.getId()));
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d(TAG, "[onViewCreated]");
        // With no item, nothing is loaded and the view stays empty apart from the warning log.
        if (mBaseMediaInfo != null) {
            LogUtil.d("Show img: " + mBaseMediaInfo.toString());
            if (mBaseMediaInfo instanceof RecordInfo) {
                String srcUrl = ((RecordInfo) mBaseMediaInfo).getSrcUrl();
                if (!TextUtils.isEmpty(srcUrl) && !srcUrl.startsWith("http")) {
                    srcUrl = "file://" + srcUrl;
                }
                ImageLoaderHelper.getInstance().GlideImageLoader(getActivity(), srcUrl,mPhotoView, R.mipmap.public_pic_default16_9, mBaseMediaInfo.getDecCode(), true);
            } else if (mBaseMediaInfo instanceof CloudPhotoInfo) {
                // Cloud photos load their full photo URL instead of a thumbnail.
                ImageLoaderHelper.getInstance().GlideImageLoader(getActivity(), ((CloudPhotoInfo) mBaseMediaInfo).getPhotoUrl(),mPhotoView, R.mipmap.public_pic_default16_9, mBaseMediaInfo.getDecCode(), true);
            } else {
                // Any other media type falls back to its thumbnail URL.
                ImageLoaderHelper.getInstance().GlideImageLoader(getActivity(), mBaseMediaInfo.getThumbUrl(),mPhotoView, R.mipmap.public_pic_default16_9, mBaseMediaInfo.getDecCode(), true);
            }
        } else {
            LogUtil.w("Record is null!");
        }
    }
}
