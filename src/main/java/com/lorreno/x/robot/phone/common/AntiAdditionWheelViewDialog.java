/*
 * Bottom dialog that lets the user pick one anti-addiction limit (play duration, rest interval or
 * play count) from a wheel. newInstance(type, value) stores the limit type and current value as
 * arguments. onCreateView reads them back, fills mResourceList from the string array for that
 * type, sets the unit label and scrolls the wheel to the current value. OK sends the type and the
 * picked string to the listener set with setOnItemClickListener and then dismisses. Cancel only
 * dismisses.
 */
package com.lorreno.x.robot.phone.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;
import com.lorreno.x.robot.phone.common.loopView.LoopView;
import com.lorreno.x.robot.phone.common.loopView.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AntiAdditionWheelViewDialog extends BaseDialogFragment implements View.OnClickListener
{
    private Dialog mDialog;
    private OnItemClickListener mListener;

    private LoopView mLoopView;

    //规格值选项：回放时长、回放间隔、回放次数
    //单位：时长和间隔单位：分钟，次数单位：次
    private static final int mPlayTimeType = 0;
    private static final int mPlayIntervalType = 1;
    private static final int mPlayCountType = 2;

    private String[] playTimeArray;
    private String[] playCountsArray;
    private String[] playIntervalArray;

    TextView mCancel;
    TextView mSelectOk;

    /**
     * -1 means no type was passed. None of the three branches then matches, so the wheel list
     * stays empty.
     */
    private int mPackageType = -1;
    private String mPackageValue = "";
    /**
     * Index of the current value in mResourceList; it is -1 when the value is not in the list.
     */
    private int mVaulePosition = -1;
    private ArrayList<String> mResourceList = new ArrayList<>();


    public static AntiAdditionWheelViewDialog newInstance()
    {
        return new AntiAdditionWheelViewDialog();
    }

    /**
     * The two argument keys must match the ones read in onCreateView.
     */
    public static AntiAdditionWheelViewDialog newInstance(int packageType, String packageValue)
    {
        AntiAdditionWheelViewDialog fragment = new AntiAdditionWheelViewDialog();
        Bundle args = new Bundle();
        args.putInt("anti_addition_package_type", packageType);
        args.putString("anti_addition_package_value", packageValue);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Anchored to the bottom of the window, and closed by back or by an outside touch.
        mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        return mDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mView = inflater.inflate(R.layout.anti_addition_wheel_dialog_layout, container, false);
        // Made at least mScreenWidth wide so the sheet spans the screen.
        mView.setMinimumWidth(mScreenWidth);


        Bundle b = getArguments();
        if (b != null)
        {
            mPackageType = b.getInt("anti_addition_package_type", -1);
            mPackageValue = b.getString("anti_addition_package_value");
        }

        mCancel = (TextView) mView.findViewById(R.id.wheel_view_cancel);
        mSelectOk = (TextView) mView.findViewById(R.id.wheel_view_ok);

        TextView danweiTv = (TextView) mView.findViewById(R.id.tv_danwei);

        playTimeArray = getResources().getStringArray(R.array.antiAddictionDurationLimit);
        playCountsArray = getResources().getStringArray(R.array.antiAddictionTimesLimit);
        playIntervalArray = getResources().getStringArray(R.array.antiAddictionRestLimit);

        // The type picks both the items and the unit: duration and interval use the minute label,
        // count uses the times label. Each branch clears the list first, so a second onCreateView
        // does not append to old items.
        if(mPackageType == mPlayTimeType){
            danweiTv.setText(getString(R.string.anti_addition_minute));
            mResourceList.clear();
            for(int i=0; i< playTimeArray.length; i++){
                mResourceList.add(playTimeArray[i]);
            }
        }else if(mPackageType == mPlayIntervalType){
            danweiTv.setText(getString(R.string.anti_addition_minute));
            mResourceList.clear();
            for(int i=0; i< playIntervalArray.length; i++){
                mResourceList.add(playIntervalArray[i]);
            }
        }else if(mPackageType == mPlayCountType){
            danweiTv.setText(getString(R.string.anti_addition_times));
            mResourceList.clear();
            for(int i=0; i< playCountsArray.length; i++){
                mResourceList.add(playCountsArray[i]);
            }
        }
        mLoopView = (LoopView) mView.findViewById(R.id.loopView);

        mLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index)
            {
            }
        });

        /**
         * 还可以使用setItems()直接添加一个ArrayList进来
         */
        mLoopView.setItems(mResourceList);
        // A value equal to the unlimited string is looked up as it is. Any other value is first
        // passed through Utils.matchResult with a [0-9] pattern and the result is looked up.
        // Either way, a value not in the list gives -1.
        if (mPackageValue.equals(getResources().getString(R.string.anti_addition_unlimit))) {
            mVaulePosition = mResourceList.indexOf(mPackageValue);
        } else {
            mPackageValue = Utils.matchResult(Pattern.compile("[0-9]"), mPackageValue);
            mVaulePosition = mResourceList.indexOf(mPackageValue);
        }
        mLoopView.setInitPosition(mVaulePosition);
        mSelectOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Outside-touch cancel is set again on the dialog once the view exists.
        getDialog().setCanceledOnTouchOutside(true);
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.wheel_view_cancel:
                //取消
                dismiss();
                break;

            case R.id.wheel_view_ok:
                //提交选定值
                int selectionPosition = mLoopView.getSelectedItem();
                // The bounds check means an empty list or an out-of-range index skips the listener
                // but still dismisses.
                if (selectionPosition >= 0 && selectionPosition < mResourceList.size())
                {
                    mListener.fromOkClick(mPackageType, mResourceList.get(selectionPosition));
                }
                dismiss();
                break;
        }

    }


    /**
     * True only after onCreateDialog has run and while that dialog is shown.
     */
    public boolean isShowing()
    {
        return (mDialog != null && mDialog.isShowing());
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mListener = listener;
    }


    public interface OnItemClickListener
    {
        void fromOkClick(int packageType, String packageValue);
    }
}
