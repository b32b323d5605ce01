/*
 * Drives a three-row list on the rear home page, one row each for articles, a grid of hot cartoons
 * and a short story ranking, where each row wraps its own inner list or grid adapter. Callers push
 * data through the three set...Datas methods. Each copies the data into this adapter's own lists
 * and, once that row's view exists, refreshes it at once through the ViewHolder kept in the view's
 * tag. getView builds each row once and then caches it by type in viewaMap, so later calls return
 * the same view and inner adapter. Item clicks and see-all clicks reach the RearGroupItemOnClick
 * listener with the row's group type.
 */
package com.lorreno.x.robot.phone.rear;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.rear.babywatch.VideoTypeAdapter;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.BabyCartoonHotItem;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.GridViewAdapter;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.ChildHotAdapter;
import com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.ChildRankItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RearPageMainAdapter extends BaseAdapter {

    /**
     * Receives item and see-all clicks; while it is null those clicks are dropped.
     */
    private RearGroupItemOnClick rearGroupItemOnClick;

    /**
     * Group type ids. They serve as the row view types, as the keys of viewaMap and as the value
     * passed back to the click listener.
     */
    public static final int REAR_GROUP_ARTICLE = 1;
    public static final int REAR_GROUP_CARTOON = 2;
    public static final int REAR_GROUP_MUSIC = 3;

    public static final int REAR_HOME_GROUP_NUM = 3;

    /**
     * Inner adapters for the three rows. Each is created in bindGroupDatas when its row is first
     * built, so it stays null until getView has run for that row.
     */
    private RearArticleAdapter mRearArticleAdapter;
    private GridViewAdapter mGridViewAdapter;
    private ChildHotAdapter mChildHotAdapter;

    private Context mContext;
    /**
     * Fixed row order: position 0 is articles, 1 is cartoons and 2 is stories; getCount and
     * getItemViewType read it.
     */
    private static final int[] Group_Items = {REAR_GROUP_ARTICLE, REAR_GROUP_CARTOON, REAR_GROUP_MUSIC};
    private List<RearArticleItem> mArticleItems;
    private List<BabyCartoonHotItem> mBabyCartoonHotItems;
    private List<ChildRankItem> mChildRankItems;

    /**
     * Number of story items kept, from 0 to 3; initChildStoryDatas chooses between the list and
     * the placeholder from this count.
     */
    private int rankItemSize = 0;

    /**
     * Row views by group type, added in getView after binding. A key is present only once that
     * row's holder and inner adapter exist, which the setters rely on before they refresh a row.
     */
    private HashMap<Integer,View> viewaMap = new HashMap<>();

    public RearPageMainAdapter(Context context){
        this.mContext = context;
        mArticleItems = new ArrayList<>();
        mBabyCartoonHotItems = new ArrayList<>();
        mCurrentCartoonHotPos = new ArrayList<>();
        mChildRankItems = new ArrayList<>();
    }

    public void setRearGroupItemOnClick(RearGroupItemOnClick rearGroupItemOnClick) {
        this.rearGroupItemOnClick = rearGroupItemOnClick;
    }

    /**
     * Replaces the article list, and a null argument leaves it empty so the row shows its
     * placeholder image. The row is refreshed now only if it has been built; otherwise getView
     * binds the stored data later.
     */
    public void setArticleDatas(ArrayList<RearArticleItem> articleList){
        mArticleItems.clear();
        if(articleList != null){
            mArticleItems.addAll(articleList);
        }
        if (viewaMap.containsKey(REAR_GROUP_ARTICLE)) {
            View contentView = viewaMap.get(REAR_GROUP_ARTICLE);
            ViewHolder viewHolder = (ViewHolder) contentView.getTag();
            initArticleDatas(viewHolder);

        }
    }

    /**
     * Indices into mBabyCartoonHotItems of the items shown in the cartoon grid, in grid order. A
     * grid click at position p reports the index stored at p, and the next batch starts after the
     * last entry.
     */
    private ArrayList<Integer> mCurrentCartoonHotPos;
    /**
     * Replacing the cartoon list also clears the shown indices. initCartoonHotAlbums then starts
     * again from index 0 and does not read old indices that could fall outside the new list.
     */
    public void setBabyCartoonDatas(ArrayList<BabyCartoonHotItem> hotList){
        mBabyCartoonHotItems.clear();
        mCurrentCartoonHotPos.clear();
        if(hotList != null){
            mBabyCartoonHotItems.addAll(hotList);
        }
        if(viewaMap.containsKey(REAR_GROUP_CARTOON)){
            View contentView = viewaMap.get(REAR_GROUP_CARTOON);
            initCartoonHotAlbums((ViewHolder) contentView.getTag());
        }
    }

    /**
     * Keeps at most the first three story items, and null or empty input leaves the list empty
     * with rankItemSize 0. For example, five items keep indices 0 to 2 and set rankItemSize to 3.
     */
    public void setBabyStoryDatas(ArrayList<ChildRankItem> rankItems){
        mChildRankItems.clear();
        rankItemSize = 0;
        if(rankItems != null && rankItems.size() > 0){
            if(rankItems.size() > 3){
                // The items are copied, so later changes to the caller's list do not show through
                // here, and clear() only ever acts on this adapter's own list.
                mChildRankItems = new ArrayList<>(rankItems.subList(0,3));
                Log.e("25837", "mChildRankItems  reset!");
                rankItemSize = 3;
            }else{
                mChildRankItems = new ArrayList<>(rankItems);
                rankItemSize = rankItems.size();
            }
        }
        if(viewaMap.containsKey(REAR_GROUP_MUSIC)){
            View contentView = viewaMap.get(REAR_GROUP_MUSIC);
            ViewHolder viewHolder = (ViewHolder) contentView.getTag();
            initChildStoryDatas(viewHolder);
        }
    }


    @Override
    public int getCount() {
        return Group_Items.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no single data item; their content lives in the inner adapters.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the group type, 1 to 3, for the row.
     */
    @Override
    public int getItemViewType(int position) {
        return Group_Items[position];
    }


    /**
     * The first call for a type inflates a view, or reuses a convertView whose holder has the same
     * type, then wires the clicks, binds the data and caches the view. Later calls return the
     * cached view and ignore convertView, so the inner adapter and the shown cartoon batch survive
     * scrolling.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int itemType = getItemViewType(position);
        if (viewaMap.containsKey(itemType)) {
            view = viewaMap.get(itemType);
        } else {
            ViewHolder viewHolder;
            // A recycled view is reused only when its tag is a holder for this same type, because
            // the three rows inflate different layouts.
            if (convertView == null
                    || convertView.getTag() == null
                    || ((ViewHolder) convertView.getTag()).type != itemType) {
                convertView = createContentViewByType(itemType, parent);
                viewHolder = createViewHolder(itemType, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // One shared listener serves all three rows and tells them apart by the button's view
            // id.
            viewHolder.toMoreBtn.setOnClickListener(moreOnClick);
            // Only the cartoon row has the change-batch button. The debounce keeps a double tap
            // from skipping two batches.
            if(itemType == REAR_GROUP_CARTOON && viewHolder.changeAnotherBtn != null){
                viewHolder.changeAnotherBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utils.isFastDoubleClick()) {
                            updateCartoonHotAlbums();
                        }
                    }
                });
            }

            bindGroupDatas(viewHolder, itemType);

            // Cached after binding, so a setter that finds this key can rely on the holder and the
            // inner adapter being set.
            viewaMap.put(itemType, convertView);
            view = convertView;
        }
        return view;
    }


    /**
     * Creates a fresh inner adapter for the row, hooks up its item click and fills it with the
     * current data. getView calls this only while the row is not yet cached, so in practice it
     * runs once per type.
     */
    private void bindGroupDatas(ViewHolder viewHolder, int itemType){
        switch (itemType) {
            case REAR_GROUP_ARTICLE: {
                //init adapter
                mRearArticleAdapter = new RearArticleAdapter(mContext);
                viewHolder.contentList.setAdapter(mRearArticleAdapter);
                mRearArticleAdapter.setOnItemClickLitener(new VideoTypeAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A click that follows another too quickly is ignored. Without a network a
                        // toast is shown and nothing is forwarded.
                        if (!Utils.isFastDoubleClick()) {
                            if(!Utils.isNetworkAvailable(mContext)){
                                Log.i("25837", "Network is not available!");
                                Toast.makeText(mContext, R.string.common_net_connect, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (null != rearGroupItemOnClick) {
                                rearGroupItemOnClick.onItemClick(REAR_GROUP_ARTICLE, position);
                            }
                        }
                    }
                });

                //set datas
                initArticleDatas(viewHolder);
            }
            break;
            case REAR_GROUP_CARTOON: {
                //init adapter
                mGridViewAdapter = new GridViewAdapter(RearPageMainAdapter.this.mContext);
                viewHolder.contentGrid.setAdapter(mGridViewAdapter);
                viewHolder.contentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (!Utils.isFastDoubleClick()) {
                            if(!Utils.isNetworkAvailable(mContext)){
                                Log.i("25837", "Network is not available!");
                                Toast.makeText(mContext, R.string.common_net_connect, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Translates the grid position into an index in the full cartoon list.
                            // For example, after a batch starting at index 4, grid position 1
                            // reports index 5. Nothing is sent while no batch has been recorded.
                            if (mCurrentCartoonHotPos.size() > 0 && null != rearGroupItemOnClick) {
                                rearGroupItemOnClick.onItemClick(REAR_GROUP_CARTOON, mCurrentCartoonHotPos.get(position));
                            }
                        }
                    }
                });
                //set datas
                initCartoonHotAlbums(viewHolder);
            }
            break;
            case REAR_GROUP_MUSIC:{
                //init adapter
                mChildHotAdapter = new ChildHotAdapter(RearPageMainAdapter.this.mContext);
                viewHolder.contentList.setAdapter(mChildHotAdapter);
                mChildHotAdapter.setOnItemClickLitener(new ChildHotAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(int position) {
                        if (!Utils.isFastDoubleClick()) {
                            if(!Utils.isNetworkAvailable(mContext)){
                                Log.i("25837", "Network is not available!");
                                Toast.makeText(mContext, R.string.common_net_connect, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (null != rearGroupItemOnClick) {
                                rearGroupItemOnClick.onItemClick(REAR_GROUP_MUSIC, position);
                            }
                        }
                    }
                });

                //set datas
                initChildStoryDatas(viewHolder);

            }
            break;
            default:{

            }
            break;
        }
    }


    /**
     * Precondition: the article row must already be bound, because a non-empty list is pushed into
     * mRearArticleAdapter. Empty data hides the list and shows the placeholder image instead.
     */
    public void initArticleDatas(ViewHolder viewHolder){
        if(mArticleItems.size()>0){
            viewHolder.contentList.setVisibility(View.VISIBLE);
            viewHolder.contentDefautImg.setVisibility(View.INVISIBLE);
            mRearArticleAdapter.setData(mArticleItems);
            mRearArticleAdapter.notifyDataSetChanged();
        }else{
            viewHolder.contentList.setVisibility(View.GONE);
            viewHolder.contentDefautImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the divider and the list when at least one story is kept, and otherwise hides both and
     * shows the placeholder. Like the article row, it needs mChildHotAdapter to exist.
     */
    public void initChildStoryDatas(ViewHolder viewHolder){
        if(rankItemSize > 0){
            viewHolder.topDividerView.setVisibility(View.VISIBLE);
            viewHolder.contentList.setVisibility(View.VISIBLE);
            viewHolder.contentDefautImg.setVisibility(View.GONE);
            mChildHotAdapter.setData(mChildRankItems);
            mChildHotAdapter.notifyDataSetChanged();
        }else{
            viewHolder.topDividerView.setVisibility(View.GONE);
            viewHolder.contentList.setVisibility(View.GONE);
            viewHolder.contentDefautImg.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Advances the cartoon grid by one batch of four, wrapping around the list. With fewer than
     * four items, all of them are shown again and the stored indices stay as they are. Example
     * with six items: if 0 to 3 are shown, the last is 3, so the next batch is 4, 5, 0, 1; the
     * press after that starts at 2 and shows 2 to 5. An empty list does nothing.
     */
    private void updateCartoonHotAlbums(){
        LogUtil.d("25837","rear onClick change_another_batch ");
        if(mBabyCartoonHotItems.size() > 0){
           ArrayList<BabyCartoonHotItem> cartoonHotData = new ArrayList<>();
            if(mBabyCartoonHotItems.size() < 4){
                cartoonHotData.addAll(mBabyCartoonHotItems);
            }else{

                int startPos = 0;
                if(mCurrentCartoonHotPos.size() > 0) {
                    startPos = mCurrentCartoonHotPos.get(mCurrentCartoonHotPos.size()-1) + 1;
                    // Every stored index is below the list size, so the start can reach the size
                    // at most, and this wraps it to 0.
                    if(startPos >= mBabyCartoonHotItems.size()){
                        startPos = startPos % mBabyCartoonHotItems.size();
                    }
                }
                mCurrentCartoonHotPos.clear();
                for(int i = 0; i < 4; i++){
                    cartoonHotData.add(mBabyCartoonHotItems.get(startPos));
                    mCurrentCartoonHotPos.add(startPos);
                    startPos = (startPos + 1) % mBabyCartoonHotItems.size();
                }
            }
            LogUtil.d("25837","rear cartoonHotData size : " + cartoonHotData.size());
            mGridViewAdapter.setData(cartoonHotData);
            mGridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the cartoon grid from the stored indices. On first use it takes the first four items,
     * or all of them if there are fewer, and records their indices from 0 upward. Reusing the
     * stored indices keeps the same batch on screen when the view is only refreshed. An empty list
     * shows the placeholder and leaves the indices empty.
     */
    private void initCartoonHotAlbums(ViewHolder viewHolder){
        if(mBabyCartoonHotItems.size() > 0) {
            viewHolder.contentDefautImg.setVisibility(View.GONE);
            viewHolder.topDividerView.setVisibility(View.VISIBLE);
            viewHolder.contentGrid.setVisibility(View.VISIBLE);
            ArrayList<BabyCartoonHotItem> cartoonHotData = new ArrayList<>();
            if (mCurrentCartoonHotPos.size() == 0){
                if (mBabyCartoonHotItems.size() < 4) {
                    cartoonHotData.addAll(mBabyCartoonHotItems);
                    for(int i = 0; i < mBabyCartoonHotItems.size(); i++){
                        mCurrentCartoonHotPos.add(i);
                    }
                } else { //四个数据
                    cartoonHotData.addAll(mBabyCartoonHotItems.subList(0, 4));
                    mCurrentCartoonHotPos.add(0);
                    mCurrentCartoonHotPos.add(1);
                    mCurrentCartoonHotPos.add(2);
                    mCurrentCartoonHotPos.add(3);
                }
            }else{
                for(int i : mCurrentCartoonHotPos) {
                    cartoonHotData.add(mBabyCartoonHotItems.get(i));
                }
            }
            mGridViewAdapter.setData(cartoonHotData);
            mGridViewAdapter.notifyDataSetChanged();
        }else{
            viewHolder.contentDefautImg.setVisibility(View.VISIBLE);
            viewHolder.topDividerView.setVisibility(View.GONE);
            viewHolder.contentGrid.setVisibility(View.GONE);
        }
    }


    /**
     * Maps the pressed see-all link to its group type by view id. An id not listed here leaves 0,
     * and nothing is reported.
     */
    private View.OnClickListener moreOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != v) {
                int viewTag = 0;
                switch (v.getId()){
                    case R.id.tv_rear_article_more: viewTag = REAR_GROUP_ARTICLE; break;
                    case R.id.tv_cartoon_more: viewTag = REAR_GROUP_CARTOON; break;
                    case R.id.tv_hot_more: viewTag = REAR_GROUP_MUSIC; break;
                    default: break;
                }
                if(null != RearPageMainAdapter.this.rearGroupItemOnClick && viewTag > 0){
                    RearPageMainAdapter.this.rearGroupItemOnClick.onMoreClick(viewTag);
                }
            }
        }
    };


    /**
     * Looks up the widgets of one row's layout and, for the cartoon and story rows, sets their
     * fixed icon, title and see-all text. Fields that a row's layout lacks stay null: only the
     * cartoon holder has contentGrid and changeAnotherBtn, and the article holder has no divider
     * or title.
     */
    private ViewHolder createViewHolder(int itemType, View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        switch (itemType) {
            case REAR_GROUP_ARTICLE: {
                viewHolder.type = REAR_GROUP_ARTICLE;
                viewHolder.toMoreBtn = (TextView) convertView.findViewById(R.id.tv_rear_article_more);
                viewHolder.contentList = (ListView) convertView.findViewById(R.id.rear_acticle_list);
                viewHolder.contentDefautImg = (ImageView) convertView.findViewById(R.id.empty_list_img);
            }
            break;
            case REAR_GROUP_CARTOON: {
                viewHolder.type = REAR_GROUP_CARTOON;
                viewHolder.topMarginView = convertView.findViewById(R.id.margin_top_view);
                viewHolder.groupTitleIcon = (ImageView) convertView.findViewById(R.id.iv_recommend_thumburl);
                viewHolder.groupTitleText = (TextView) convertView.findViewById(R.id.iv_recommend_group_name);

                viewHolder.toMoreBtn = (TextView) convertView.findViewById(R.id.tv_cartoon_more);
                viewHolder.topDividerView = convertView.findViewById(R.id.gridview_top_divider);
                viewHolder.contentGrid = (GridView) convertView.findViewById(R.id.baby_cartoon_gridview);
                viewHolder.contentDefautImg = (ImageView) convertView.findViewById(R.id.baby_cartoon_hot_default);
                viewHolder.changeAnotherBtn = convertView.findViewById(R.id.change_another_batch);

                viewHolder.groupTitleIcon.setImageResource(R.mipmap.parenting_icon_baobeidonghua);
                viewHolder.topMarginView.setVisibility(View.VISIBLE);
                viewHolder.groupTitleText.setText(R.string.babyCartoon);
                viewHolder.toMoreBtn.setText(R.string.seeAll);

                //计算item高度
                int picWidth = (Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 7 * 5)) / 2;
                int picHeight = picWidth / 2;
                ViewGroup.LayoutParams layoutParams = viewHolder.contentGrid.getLayoutParams();
                layoutParams.height = (Utils.dp2px(mContext, 35 + 20) + picHeight) * 2 + Utils.dp2px(mContext, 20);
                viewHolder.contentGrid.setLayoutParams(layoutParams);
            }
            break;
            case REAR_GROUP_MUSIC: {
                viewHolder.type = REAR_GROUP_MUSIC;
                viewHolder.topMarginView = convertView.findViewById(R.id.margin_top_view);
                viewHolder.groupTitleIcon = (ImageView) convertView.findViewById(R.id.iv_hot_thumburl);
                viewHolder.groupTitleText = (TextView) convertView.findViewById(R.id.iv_hot_name);

                viewHolder.toMoreBtn = (TextView) convertView.findViewById(R.id.tv_hot_more);
                viewHolder.topDividerView = convertView.findViewById(R.id.listview_top_divider);
                viewHolder.contentList = (ListView) convertView.findViewById(R.id.child_hot_rank_lv);
                viewHolder.contentDefautImg = (ImageView) convertView.findViewById(R.id.child_hot_default);

                viewHolder.groupTitleIcon.setImageResource(R.mipmap.parenting_icon_ergegushi);
                viewHolder.topMarginView.setVisibility(View.VISIBLE);
                viewHolder.groupTitleText.setText(R.string.childStory);
                viewHolder.toMoreBtn.setText(R.string.seeAll);
            }
            break;
            // Unknown types get no holder; getView only passes the three group types, so this
            // branch is not reached from there.
            default: {
                viewHolder = null;
            }
            break;
        }
        return viewHolder;
    }


    /**
     * Inflates the row's layout without attaching it, because the list attaches the returned view
     * itself. Any other type gets a blank View.
     */
    private View createContentViewByType(int itemType, ViewGroup parent) {
        View view;
        switch (itemType) {
            case REAR_GROUP_ARTICLE:
                view = LayoutInflater.from(mContext).inflate(R.layout.rear_home_article_group_item_layout, parent, false);
                break;
            case REAR_GROUP_CARTOON:
                view = LayoutInflater.from(mContext).inflate(R.layout.baby_cartoon_header_layout, parent, false);
                break;
            case REAR_GROUP_MUSIC:
                view = LayoutInflater.from(mContext).inflate(R.layout.child_story_hot_layout, parent, false);
                break;
            default:
                view = new View(mContext);
                break;
        }
        return view;
    }

    /**
     * Widgets of one row, kept in the row view's tag. The type field lets getView check whether a
     * recycled view matches.
     */
    class ViewHolder {
        int type;

        View topMarginView;
        ImageView groupTitleIcon;
        TextView groupTitleText;

        TextView toMoreBtn;
        View topDividerView;
        ListView contentList;
        GridView contentGrid;
        View changeAnotherBtn;
        ImageView contentDefautImg;
    }
    /**
     * Implemented by the host screen. groupType is one of the REAR_GROUP constants. position comes
     * from the row's inner adapter, except for cartoons, where it is an index into the full
     * cartoon list.
     */
    public interface RearGroupItemOnClick{
        public void onItemClick(int groupType, int position);
        public void onMoreClick(int groupType);
    }
}
