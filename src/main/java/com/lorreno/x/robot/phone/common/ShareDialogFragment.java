/*
 * Shows a bottom share sheet from share_fragment with wechat, friends, Sina, record and cancel
 * rows. newInstance stores which optional rows to show in the arguments, and onCreate reads them
 * back. onCreateView wires every row to onClick, and onViewCreated applies the visibility flags.
 * onClick checks that WeChat is installed for the wechat and friends rows, then calls the matching
 * listener method and dismisses. Cancel only dismisses.
 */
package com.lorreno.x.robot.phone.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;

public class ShareDialogFragment extends BaseDialogFragment implements View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Read from ARG_PARAM1 in onCreate; true makes the record row and its divider visible.
     */
    private Boolean isShowShareToRecord;
    private TextView mShareToWeChat;
    private TextView mShareToFriends;
    private TextView mShareToSina;
    private TextView mShareToRecord;
    private TextView mShareCancel;
    private View shareToRecordLine;
    private OnItemClickListener mListener;
    /**
     * Read from ARG_PARAM2 with true as the fallback, so the Sina row is hidden only on an
     * explicit false.
     */
    private boolean isShowShareToSina;

    /**
     * Stores only ARG_PARAM1, so the Sina row stays visible.
     */
    public static ShareDialogFragment newInstance(boolean isShowShareToRecord) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, isShowShareToRecord);
        fragment.setArguments(args);
        return fragment;
    }

    public static ShareDialogFragment newInstance(boolean isShowShareToRecord, boolean shareToSina) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, isShowShareToRecord);
        args.putBoolean(ARG_PARAM2, shareToSina);
        fragment.setArguments(args);
        return fragment;
    }

    public ShareDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isShowShareToRecord = getArguments().getBoolean(ARG_PARAM1);
            // Example: newInstance(false) stores no ARG_PARAM2, so getBoolean returns true and the
            // Sina row shows; newInstance(false, false) hides it.
            isShowShareToSina = getArguments().getBoolean(ARG_PARAM2, true);
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.share_fragment, container, false );
        // At least mScreenWidth wide, a field inherited from BaseDialogFragment.
        view.setMinimumWidth(mScreenWidth);

        mShareToWeChat = view.findViewById(R.id.share_dialog_wechat);
        mShareToFriends = view.findViewById(R.id.share_dialog_friends);
        mShareToSina = view.findViewById(R.id.share_dialog_sina);
        mShareToRecord = view.findViewById( R.id.share_dialog_share_to_record );
        mShareCancel = view.findViewById(R.id.share_dialog_cancel);

        shareToRecordLine = view.findViewById( R.id.share_dialog_share_to_record_line );

        mShareToWeChat.setOnClickListener(this);
        mShareToFriends.setOnClickListener(this);
        mShareToSina.setOnClickListener(this);
        mShareToRecord.setOnClickListener(this);
        mShareCancel.setOnClickListener(this);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.setCancelable(false);

        // BOTTOM gravity places the sheet at the bottom of the screen.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        return mDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping outside is allowed to dismiss this sheet, unlike the other dialogs in this
        // package.
        getDialog().setCanceledOnTouchOutside(true);

        // The record row and its divider are only ever made visible here; when the flag is false,
        // the layout's own visibility stands.
        if (isShowShareToRecord){
            mShareToRecord.setVisibility( View.VISIBLE );
            shareToRecordLine.setVisibility( View.VISIBLE );
        }
        if (!isShowShareToSina) {
            mShareToSina.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    /**
     * Expects a listener set through setOnItemClickListener before a share row is tapped.
     */
    @Override
    public void onClick( View view ) {
        switch (view.getId()){
            case R.id.share_dialog_wechat:
                // Without WeChat installed, a share_no_wechat toast appears and the return skips
                // both the listener and dismiss, leaving the sheet open.
                if ( !Utils.checkWeChatInstall(getActivity().getApplicationContext())) {
                    Toast.makeText(getActivity(), R.string.share_no_wechat, Toast.LENGTH_SHORT).show();
                    return;
                }
                mListener.shareToWeChatClick();
                dismiss();
                break;
            case R.id.share_dialog_friends:
                // Same installation check as the wechat row.
                if ( !Utils.checkWeChatInstall(getActivity().getApplicationContext())) {
                    Toast.makeText(getActivity(), R.string.share_no_wechat, Toast.LENGTH_SHORT).show();
                    return;
                }
                mListener.shareToFriendsClick();
                dismiss();
                break;
            // The Sina and record rows skip any installation check and go straight to the
            // listener.
            case R.id.share_dialog_sina:
                mListener.shareToSinaClick();
                dismiss();
                break;
            case R.id.share_dialog_share_to_record:
                mListener.shareToRecordClick();
                dismiss();
                break;
            case R.id.share_dialog_cancel:
                dismiss();
                break;
        }
    }

    /**
     * One callback per share target; cancel has none.
     */
    public interface OnItemClickListener{
        void shareToWeChatClick();
        void shareToFriendsClick();
        void shareToSinaClick();
        void shareToRecordClick();
    }
}
