/*
 * Feeds an ExpandableListView with babies split into groups: each group row shows a label chosen
 * by the group's type code, and each child row shows one baby's avatar, name and a mark for the
 * current baby. setDataSource copies the caller's groups into the adapter's own list and triggers
 * a redraw, so adding or removing groups in the caller's list has no effect until it is called
 * again. Rows are recycled, and each inflated view carries a holder in its tag so its subviews are
 * looked up only once.
 */
package com.lorreno.x.robot.phone.common.switchBaby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;

public class BabyGroupAdapter extends BaseExpandableListAdapter{

    /**
     * Only ever cleared and refilled, never replaced, so it is never null and the list keeps
     * reading the same object.
     */
    private ArrayList<BabyGroupItem> babyGroupItemList = new ArrayList<>();
    private Context mContext;


    public BabyGroupAdapter(Context context){
        mContext = context;
    }

    /**
     * Clearing first makes this a full replacement, and notifyDataSetChanged makes the list ask
     * again for counts and row views.
     */
    public void setDataSource(ArrayList<BabyGroupItem> babyGroupItemList){
        this.babyGroupItemList.clear();
        this.babyGroupItemList.addAll(babyGroupItemList);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return babyGroupItemList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int childCount = 0;
        if(groupPosition>=0 && groupPosition<=babyGroupItemList.size()){
            BabyGroupItem babyGroupItem = babyGroupItemList.get(groupPosition);
            if(babyGroupItem!=null){
                childCount = babyGroupItem.getBabyItemList().size();
            }
        }
        return childCount;
    }

    @Override
    public BabyGroupItem getGroup(int groupPosition) {
        BabyGroupItem group = null;
        if(groupPosition>=0 && groupPosition<=babyGroupItemList.size()){
            group = babyGroupItemList.get(groupPosition);
        }
        return group;
    }

    @Override
    public BabyItem getChild(int groupPosition, int childPosition) {
        BabyItem childItem = null;
        if(groupPosition>=0 && groupPosition<=babyGroupItemList.size()){
            BabyGroupItem babyGroupItem = babyGroupItemList.get(groupPosition);
            if(babyGroupItem!=null) {
                childItem = babyGroupItem.getBabyItemList().get(childPosition);
            }
        }
        return childItem;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupView = null;
        if(groupPosition<=getGroupCount()){
            BabyGroupItem babyGroupItem = getGroup(groupPosition);
            if(babyGroupItem!=null){
                GroupHolder groupHolder;
                if(convertView == null){
                    groupView = LayoutInflater.from(mContext).inflate(R.layout.select_baby_group_item_layout,parent,false);
                    groupHolder = new GroupHolder(groupView);
                    groupView.setTag(groupHolder);
                }else{
                    groupView = convertView;
                    groupHolder = (GroupHolder) groupView.getTag();
                }
                // Type 1 shows the mine_baby text and type 2 the other_baby text; any other code
                // clears the text so a recycled row does not keep an old label.
                int groupType = babyGroupItem.getBabyGroupType();
                switch (groupType){
                    case BabyGroupItem.TYPE_BABY_GROUP_MINE:
                        groupHolder.groupName.setText(R.string.mine_baby);
                        break;
                    case BabyGroupItem.TYPE_BABY_GROUP_OTHER:
                        groupHolder.groupName.setText(R.string.other_baby);
                        break;
                    default:
                        groupHolder.groupName.setText("");
                        break;
                }
            }
        }
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = null;
        if(groupPosition<=getGroupCount()) {
            BabyGroupItem babyGroupItem = getGroup(groupPosition);
            if(babyGroupItem!=null){
                if(childPosition>getChildrenCount(groupPosition)){
                    return childView;
                }
                BabyItem babyItem = getChild(groupPosition,childPosition);
                if(babyItem==null){
                    return childView;
                }

                ChildHolder childHolder;
                if(convertView == null){
                    childView = LayoutInflater.from(mContext).inflate(R.layout.select_baby_child_item_layout,parent,false);
                    childHolder = new ChildHolder(childView);
                    childView.setTag(childHolder);
                }else{
                    childView = convertView;
                    childHolder = (ChildHolder) childView.getTag();
                }
                //load avatar
                ImageLoaderHelper.getInstance().GlideCircleImageLoader(mContext,babyItem.getAvatarUrl(),childHolder.babyAvatar,R.mipmap.common_babyicon_default);
                childHolder.babyName.setText(babyItem.getBabyName());
                // Set in both directions because rows are recycled; INVISIBLE rather than GONE
                // keeps the mark's space, so names line up in every row.
                childHolder.selected.setVisibility(babyItem.isCurrentBaby()?View.VISIBLE:View.INVISIBLE);
            }
        }
        return childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the label view found once per inflated group row.
     */
    private static class GroupHolder{
        private TextView groupName;

        public GroupHolder(View groupItemView){
            groupName = (TextView) groupItemView.findViewById(R.id.groupName);
        }
    }

    /**
     * Caches the avatar, name and mark views found once per inflated child row.
     */
    private static class ChildHolder{
        private ImageView babyAvatar;
        private TextView babyName;
        private ImageView selected;

        public ChildHolder(View itemView){
            babyAvatar = (ImageView) itemView.findViewById(R.id.babyAvatar);
            babyName = (TextView) itemView.findViewById(R.id.babyName);
            selected = (ImageView) itemView.findViewById(R.id.selected);
        }
    }
}
