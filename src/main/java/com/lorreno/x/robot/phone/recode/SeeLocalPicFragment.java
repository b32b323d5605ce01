/*
 * Each page reads its picture's info from its arguments, shows it in a PhotoView and reports taps
 * over EventBus. What registers with EventBus is the host activity, not the fragment: the first
 * page to create its view registers it, later pages skip that step, and the activity is
 * unregistered only when it is finishing or changing configuration.
 */
package com.lorreno.x.robot.phone.recode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.ui.widget.photoview.PhotoView;
import com.lorreno.x.ui.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * Shows one local picture from info.picUrl (a file path) in SeeLocalActivity's pager; a tap posts
 * hideLayout so the host toggles its bars, as SeeLocalVideoFragment does for videos.
 */
public class SeeLocalPicFragment extends BaseFragment {
    private PhotoView mPhotoView;
    private VideoAndPicInfo info;

    /**
     * Arguments survive the fragment being recreated, so onCreateView reads the info back from
     * them.
     */
    public static SeeLocalPicFragment newInstance(VideoAndPicInfo info, boolean isAlarm) {
        SeeLocalPicFragment fragment = new SeeLocalPicFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", info);
        args.putBoolean("isAlarm", isAlarm);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.seepicfragment, container, false);
        // The check keeps several pages of the same activity from registering it more than once.
        if (!EventBus.getDefault().isRegistered(getActivity())) {
            EventBus.getDefault().register(getActivity());
        }
        info = (VideoAndPicInfo) getArguments().getSerializable("param1");
        mPhotoView = (PhotoView) view.findViewById(R.id.photoView);
        mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                MyEvent myEvent = new MyEvent();
                myEvent.hideLayout = true;
                EventBus.getDefault().post(myEvent);
            }
        });
        ImageLoader.getInstance().displayImage("file://" + info.picUrl, mPhotoView, LCConstant.getOptions());
        return view;
    }

    /**
     * Left empty, because the hideLayout event is meant for the activity, which is the registered
     * subscriber, not for this fragment.
     */
    @Override
    public void onEvent(MyEvent eventData) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When a page's view is destroyed while the activity carries on, the registration stays,
        // so the other pages' taps still reach the activity.
        if (getActivity() != null && (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
            EventBus.getDefault().unregister(getActivity());
        }
    }
}
