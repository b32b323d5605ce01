/*
 * Each fragment builds one full-screen SmoothImageView from its arguments. It loads the picture
 * through ImageLoaderHelper with a default placeholder and hands the thumbnail bounds to the view.
 * transformIn and transformOut let the host run the grow and shrink animations, and a tap asks the
 * hosting PhotoActivity to close through its own transformOut.
 */
package com.lorreno.x.robot.phone.picviewer;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.phone.R;

/**
 * One page of PhotoActivity: shows the image under "img" (a file:// or http address) and animates
 * it from and to the "startBounds" rectangle. A tap on the image leaves the viewer.
 */
public class PhotoFragment extends Fragment {

    private SmoothImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new SmoothImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Bundle args = getArguments();
        if (args != null) {
            // May be null when no bounds were passed; SmoothImageView then finishes its transforms
            // at once without animating.
            Rect startBounds = args.getParcelable("startBounds");
            imageView.setStartBounds(startBounds);
            String img = args.getString("img");
            // With no address nothing is loaded and the view stays empty.
            if (!TextUtils.isEmpty(img)) {
                ImageLoaderHelper.getInstance().GlideImageLoadFitCenter(getActivity(), img, imageView,
                        R.mipmap.public_pic_default1_1, null, true);
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a PhotoActivity host reacts; in any other activity the tap does nothing.
                if (getActivity() instanceof PhotoActivity) {
                    ((PhotoActivity) getActivity()).transformOut();
                }
            }
        });
        return imageView;
    }

    public void transformIn(SmoothImageView.onTransformListener listener) {
        // Before onCreateView has run there is no view to animate, so the listener is told at
        // once, with the status it expects, and the caller's flow goes on.
        if (imageView == null) {
            if (listener != null) {
                listener.onTransformCompleted(SmoothImageView.Status.STATE_IN);
            }
            return;
        }
        imageView.transformIn(listener);
    }

    public void transformOut(SmoothImageView.onTransformListener listener) {
        if (imageView == null) {
            if (listener != null) {
                listener.onTransformCompleted(SmoothImageView.Status.STATE_OUT);
            }
            return;
        }
        imageView.transformOut(listener);
    }
}
