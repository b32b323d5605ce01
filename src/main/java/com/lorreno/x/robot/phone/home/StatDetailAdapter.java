/*
 * Builds a list where each row is one statistics group: a title whose icon and name depend on the
 * group's type, and a nested non-scrolling list of that group's items shown through a
 * StatGroupAdapter. The first row also carries a prompt built from the baby name. With no groups,
 * the adapter still reports one row so the prompt appears alone. Groups with more than three items
 * get a button that toggles the group's stored expanded state. The click listener given to the
 * constructor is handed to each nested adapter.
 */
package com.lorreno.x.robot.phone.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FunStatGroupInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.home.view.NoScrollListView;

import java.util.ArrayList;

public class StatDetailAdapter extends BaseAdapter{
    private Context mContext;
    private String babyName;
    ArrayList<FunStatGroupInfo> dataList;
    private StatDetailItemOnClickListener itemOnClickListener;

    public StatDetailAdapter(Context context, String babyName,
                             StatDetailItemOnClickListener itemOnClickListener) {
        this.mContext = context;
        this.babyName = babyName;
        this.itemOnClickListener = itemOnClickListener;
        dataList = new ArrayList<FunStatGroupInfo>();;
    }

    /**
     * Null or empty input leaves an empty list, which getCount turns into a single prompt-only
     * row. Otherwise the caller's list is used directly, and no refresh happens here.
     */
    public void setData(ArrayList<FunStatGroupInfo> data){
        dataList = new ArrayList<FunStatGroupInfo>();
        if (data != null && !data.isEmpty()) {
            dataList = data;
        }
    }

    @Override
    public int getCount() {
        // For example, no groups gives 1, so the prompt row is still drawn, and 4 groups give 4.
        return dataList.size() > 0 ? dataList.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the single placeholder row shown when there are no groups.
        return dataList.size() > 0 ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold holder = null;
        if (convertView == null) {
            holder = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fun_stat_group_layout, null);
            holder.toastView = convertView.findViewById(R.id.stat_toast_layout);
            holder.toastText = (TextView) convertView.findViewById(R.id.stat_text);
            holder.childList = (NoScrollListView) convertView.findViewById(R.id.group_list);
            holder.furlExpandBtn = (ImageView) convertView.findViewById(R.id.furl_expand_btn);

            holder.groupTitleView = convertView.findViewById(R.id.group_title_layout);
            holder.groupIcon = (ImageView) convertView.findViewById(R.id.group_icon);
            holder.groupName = (TextView) convertView.findViewById(R.id.group_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }


        // The prompt is shown or hidden on every call because recycled views may come from other
        // rows.
        if (position == 0) {
            // 展示默认的toast提示
            holder.toastView.setVisibility(View.VISIBLE);
            holder.toastText.setText(mContext.getString(R.string.baby_fun_toast_text, babyName));

            if (dataList.isEmpty()) { // 查询的结果为空
                // INVISIBLE rather than GONE keeps the title's space in the layout. Returning here
                // avoids reading the empty dataList.
                holder.groupTitleView.setVisibility(View.INVISIBLE);

                holder.childList.setVisibility(View.GONE);
                holder.furlExpandBtn.setVisibility(View.GONE);
                return convertView;
            }

        } else {
            holder.toastView.setVisibility(View.GONE);
        }

        // 从0开始
        final FunStatGroupInfo groupInfo = dataList.get(position);
        holder.groupTitleView.setVisibility(View.VISIBLE);
        // Row position maps straight to a group index. setGroupTitleData and getCoverByType switch
        // on the type string, so a null type throws NullPointerException.
        setGroupTitleData(holder.groupIcon, holder.groupName, groupInfo.getType());

        holder.childList.setVisibility(View.VISIBLE);
        // 显示横向一排的item
        final StatGroupAdapter groupAdapter = new StatGroupAdapter(mContext, itemOnClickListener);
        // A new nested adapter is built on every getView call, so the expanded state lives in
        // groupInfo rather than in the adapter.
        groupAdapter.setScheduleDefaultCoverId(getCoverByType(groupInfo.getType()));

        holder.childList.setAdapter(groupAdapter);

        // More than three items shows the button: 5 items show it, 3 items hide it. The icon is
        // set from the stored state because a recycled button may still show another group's icon.
        if (groupInfo.getFunStatInfos().size() > 3) {
            // 收起展开功能
            if (groupInfo.isExpand()) {
                holder.furlExpandBtn.setImageResource(R.mipmap.public_icon_shouqi);
            } else {
                holder.furlExpandBtn.setImageResource(R.mipmap.public_icon_xiala);
            }
            holder.furlExpandBtn.setVisibility(View.VISIBLE);
            groupAdapter.setFurlOrExpand(groupInfo.isExpand());
            holder.furlExpandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group is read again by position at click time and its stored flag is
                    // flipped, so the state survives the row being redrawn. The button icon and
                    // the nested adapter are updated directly, without refreshing the outer list.
                    FunStatGroupInfo groupInfo = dataList.get(position);
                    boolean isExpand = groupInfo.isExpand();
                    if (isExpand) {
                        ((ImageView) v).setImageResource(R.mipmap.public_icon_xiala);
                    } else {
                        ((ImageView) v).setImageResource(R.mipmap.public_icon_shouqi);
                    }

                    groupInfo.setExpand(!isExpand);
                    groupAdapter.setFurlOrExpand(!isExpand);
                    groupAdapter.notifyDataSetChanged();
                }
            });
        } else {
            holder.furlExpandBtn.setVisibility(View.GONE);
        }

        groupAdapter.setData(groupInfo);

        return convertView;
    }

    /**
     * Maps a group type to the nested adapter's default cover. Science and math share one cover,
     * and types not listed, such as game or cartoon, give -1.
     */
    private int getCoverByType(String type) {
        int coverId = -1;
        switch (type) {
            case "english": {
                coverId = R.mipmap.home_bgpic_ketang_english;
                break;
            }

            case "music": {
                coverId = R.mipmap.home_bgpic_ketang_yinyue;
                break;
            }

            case "science":
            case "math":
            {
                coverId = R.mipmap.home_bgpic_ketang_kexue;
                break;
            }

            case "story": {
                coverId = R.mipmap.home_bgpic_ketang_gushi;
                break;
            }

            case "sinology": {
                coverId = R.mipmap.home_bgpic_ketang_guoxue;
                break;
            }

            case "drawing": {
                coverId = R.mipmap.home_bgpic_ketang_huihua;
                break;
            }

            case "parentgame": {
                coverId = R.mipmap.home_bgpic_ketang_qinzi;
                break;
            }

            default:
                break;
        }
        return coverId;
    }

    /**
     * Starts from the science icon and name, so any type not listed falls back to them. Null views
     * are skipped.
     */
    private void setGroupTitleData(ImageView icon, TextView name, String type){
        int iconMipmap = R.mipmap.home_icon_science;
        int nameId = R.string.statistic_type_science;

        switch (type) {
            case "game": {
                iconMipmap  = R.mipmap.home_icon_game;
                nameId = R.string.statistic_type_game;
                break;
            }

            case "english": {
                iconMipmap  = R.mipmap.home_icon_english;
                nameId = R.string.statistic_type_english;
                break;
            }

            case "parentgame": {
                iconMipmap  = R.mipmap.home_icon_qingziyouxi;
                nameId = R.string.statistic_type_paren_game;
                break;
            }

            case "sinology": {
                iconMipmap  = R.mipmap.home_icon_guoxue;
                nameId = R.string.statistic_type_sinology;
                break;
            }

            case "music": {
                iconMipmap  = R.mipmap.home_icon_music;
                nameId = R.string.statistic_type_music;
                break;
            }

            case "science":
            case "math":
            {
                iconMipmap  = R.mipmap.home_icon_science;
                nameId = R.string.statistic_type_science;
                break;
            }

            case "story": {
                iconMipmap  = R.mipmap.home_icon_story;
                nameId = R.string.statistic_type_story;
                break;
            }

            case "cartoon": {
                iconMipmap  = R.mipmap.home_icon_movie;
                nameId = R.string.statistic_type_cartoon;
                break;
            }

            case "drawing": {
                iconMipmap  = R.mipmap.home_icon_huahua;
                nameId = R.string.statistic_type_paint;
                break;
            }

            default:
                break;
        }

        if (icon != null) {
            icon.setImageResource(iconMipmap);
        }

        if (name != null) {
            name.setText(nameId);
        }
    }

    class ViewHold {
        View groupTitleView;
        ImageView groupIcon;
        TextView groupName;
        ImageView furlExpandBtn;

        View toastView;
        TextView toastText;
        NoScrollListView childList;
    }
}
