/*
 * Builds the full-size picture page for one alarm message. newInstance stores the message in the
 * fragment's arguments, and onCreateView reads it back and hands its picture address to the shared
 * image loader, which fills a full-screen ImageView. Keeping the message in the argument bundle
 * rather than in a field lets it come back when the system recreates the fragment.
 */
package com.lorreno.x.robot.phone.alarmmessage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MessageInfo;
import com.lorreno.x.robot.phone.R;

/**
 * One page of AlarmMsgDetailActivity: the full picture of one alarm message. A picture stored
 * encrypted (non-empty decode) is decrypted with its device's key, as in the alarm list.
 */
public class AlarmImgFragment extends Fragment {

    /**
     * Key of the MessageInfo in the arguments; newInstance and onCreateView must use the same one.
     */
    private static final String ARG_MESSAGE_INFO = "message_info";

    public static AlarmImgFragment newInstance(MessageInfo messageInfo) {
        AlarmImgFragment fragment = new AlarmImgFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MESSAGE_INFO, messageInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is built in code with no layout, so the container is not used for inflation.
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_CENTER keeps the picture's aspect ratio and shows all of it.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Missing arguments or a missing message fall through to the default picture.
        MessageInfo messageInfo = getArguments() == null ? null
                : (MessageInfo) getArguments().getSerializable(ARG_MESSAGE_INFO);
        if (messageInfo != null) {
            // An empty or null decode gives a null key, so the picture is loaded as stored; any
            // other decode passes the device id.
            String decCode = TextUtils.isEmpty(messageInfo.getDecode()) ? null : messageInfo.getDeviceId();
            ImageLoaderHelper.getInstance().GlideImageLoader(getActivity(), messageInfo.getPicUrl(), imageView,
                    R.mipmap.img_424x236_2, decCode, true);
        } else {
            // The same default picture the loader is given when a message exists.
            imageView.setImageResource(R.mipmap.img_424x236_2);
        }
        return imageView;
    }
}
