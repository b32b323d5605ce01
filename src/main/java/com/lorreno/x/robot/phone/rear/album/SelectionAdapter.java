/*
 * Turns an episode count into grid labels covering twenty episodes each, such as "1~20", and shows
 * each label in a text cell. setEpisodeCount must be called before the grid reads the adapter,
 * because getCount uses mTextBox, which is null until then. A cell is inflated only when there is
 * no recycled view; its width is a quarter of the screen width minus 60 pixels, its height is half
 * that width, and it is cached in a ViewHolder tag.
 */
package com.lorreno.x.robot.phone.rear.album;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;

public class SelectionAdapter extends BaseAdapter {
    private ArrayList<String> mTextBox;
    private Context mContext;

    public SelectionAdapter(Context context) {
        this.mContext = context;
    }

    public void setEpisodeCount(int count) {
        mTextBox = splitSelection(count);
    }

    @Override
    public int getCount() {
        return mTextBox.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_textview_item, null);

            holder.mSelectionTv = (TextView) convertView.findViewById(R.id.selecton_tv);

            RelativeLayout.LayoutParams llparampicture =
                    (RelativeLayout.LayoutParams) holder.mSelectionTv
                            .getLayoutParams();
            // For example, on a 1080-pixel screen the width is (1080 - 60) / 4 = 255 and the
            // height is 127, using integer division.
            llparampicture.width = (this.getScreenWidth(mContext) - 60) / 4;
            llparampicture.height = llparampicture.width / 2;
            holder.mSelectionTv.setLayoutParams(llparampicture);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mSelectionTv.setText(mTextBox.get(position));
        return convertView;
    }

    public ArrayList<String> splitSelection(int count) {

        ArrayList<String> list = new ArrayList<String>();

        // For example, 45 gives cycleCount 2 with a remainder, so three labels: "1~20", "21~40"
        // and "41~45". A count of 40 gives exactly "1~20" and "21~40", and 0 gives an empty list.
        int cycleCount = count / 20;

        if (count % 20 != 0) {
            for (int i = 0; i < cycleCount + 1; i++) {
                int start = i * 20 + 1;
                int end = (i + 1) * 20;
                if (end > count) {
                    end = count;
                }
                // A last range holding a single episode, for example 41 of 41, shows just the
                // number.
                if (start == end) {
                    list.add("" + start);
                } else   {
                    list.add(start + "~" + end);
                }
            }
        } else {
            for (int i = 0; i < cycleCount; i++) {
                int start = i * 20 + 1;
                int end = (i + 1) * 20;
                list.add(start + "~" + end);
            }
        }
        return list;
    }

    public class ViewHolder {
        private TextView mSelectionTv;

    }

    /**
     * 获得屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // The context must be an Activity, because the window manager is reached through the cast.
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(localDisplayMetrics);
        return localDisplayMetrics.widthPixels;
    }
}
