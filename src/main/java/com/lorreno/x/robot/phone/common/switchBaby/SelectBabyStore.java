/*
 * Holds the baby picker's state. The init action copies BabyManager's cached babies into babyList
 * with main babies first and rebuilds the grouped items. The select action takes a flat index from
 * the dialog, makes that baby current in BabyManager if it is not already, and rebuilds so the
 * mark moves. Each rebuild ends with notifyDataChanged, after which update listeners such as the
 * dialog re-read getBabyGroupItemList.
 */
package com.lorreno.x.robot.phone.common.switchBaby;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.handler.UIHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.LCMemory;
import com.lorreno.x.robot.lc.bussinessrestapi.memory.BabyManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;

import java.util.ArrayList;

/**
 * Keeps babyList main babies first, each part in server order, and the group lists are built from it, so the dialog's flat
 * index maps straight into babyList.
 */
public class SelectBabyStore extends Store implements SelectBabyViewData{

    public static final String ACTION_INIT_BABY_DATA = "init_baby_data";
    public static final String ACTION_BABY_CHANGE = "baby_change";
    public static final String ACTION_SELECT_BABY = "select_baby";

    /**
     * Ordered main babies then the others; the select action indexes it with the dialog's flat
     * position.
     */
    private ArrayList<BabyResponse> babyList = new ArrayList<>();

    /**
     * Rebuilt from scratch on every refresh and handed out as is; the adapter keeps its own copy.
     */
    private ArrayList<BabyGroupItem> babyGroupItemList = new ArrayList<>();

    public SelectBabyStore(){

        addActionHandler(initBabyDataHandler);//ACTION_INIT_BABY_DATA

        addActionHandler(selectBabyHandler);//ACTION_SELECT_BABY
    }

    /**
     * Groups that would be empty are left out, so with only non-main babies the OTHER group sits
     * at position 0. Example: babyList [M1, M2, V1] with V1 current gives MINE [M1, M2] and OTHER
     * [V1 marked].
     */
    private void refreshBabyItemList(){
        //清除当前的列表
        babyGroupItemList.clear();

        ArrayList<BabyItem> mainBabyItemList = new ArrayList<>();
        ArrayList<BabyItem> viceBabyItemList = new ArrayList<>();

        BabyManager babyManager = LCMemory.getManager(BabyManager.class);
        BabyResponse curBaby = babyManager.getCurrentBaby();
        BabyItem babyItem;
        for(BabyResponse baby:babyList){
            // Marks a baby by equals against BabyManager's current baby; when getCurrentBaby
            // returns null, no baby is marked.
            babyItem = new BabyItemEntity(baby.getAvatarUrl(),baby.getBabyName(),baby.equals(curBaby));
            // Each group keeps babyList's order, so summing earlier group sizes and adding the row
            // position maps a tap back to the same baby.
            if(baby.isMainBaby()){
                mainBabyItemList.add(babyItem);
            }else{
                viceBabyItemList.add(babyItem);
            }
        }

        if(!mainBabyItemList.isEmpty()){
            BabyGroupItemEntity babyGroupItemEntity = new BabyGroupItemEntity(BabyGroupItem.TYPE_BABY_GROUP_MINE,mainBabyItemList);
            babyGroupItemList.add(babyGroupItemEntity);
        }
        if(!viceBabyItemList.isEmpty()){
            BabyGroupItemEntity babyGroupItemEntity = new BabyGroupItemEntity(BabyGroupItem.TYPE_BABY_GROUP_OTHER,viceBabyItemList);
            babyGroupItemList.add(babyGroupItemEntity);
        }

        notifyDataChanged();
    }

    //处理宝贝List数据的初始化
    private UIHandler initBabyDataHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_INIT_BABY_DATA.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            //从LCMemory中获取最新的宝贝列表
            BabyManager babyManager = LCMemory.getManager(BabyManager.class);
            ArrayList<BabyResponse> cacheList = babyManager.getBabyList();
            // With a null or empty cache, babyList and the groups stay as they were and no update
            // is sent.
            if(cacheList!=null && !cacheList.isEmpty()){
                babyList.clear();
                // Two passes put the main babies first and keep the cache order within each part.
                // Example: cache [V1, M1, V2, M2] gives [M1, M2, V1, V2].
                for(BabyResponse baby:cacheList){
                    if(baby.isMainBaby()){
                        babyList.add(baby);
                    }
                }
                for(BabyResponse baby:cacheList){
                    if(!baby.isMainBaby()){
                        babyList.add(baby);
                    }
                }

                //刷新数据
                refreshBabyItemList();
            }
            return true;
        }
    };


    //处理用户切换宝贝
    private UIHandler selectBabyHandler = new UIHandler() {
        @Override
        public boolean canHandle(Action action) {
            return ACTION_SELECT_BABY.equals(action.getActionName());
        }

        @Override
        public boolean handle(Action action) {
            // Argument 0 is the flat index built by the dialog and must be within babyList.
            int intSelectIndex = action.getIntArg(0);
            BabyManager babyManager = LCMemory.getManager(BabyManager.class);

            BabyResponse curBaby = babyManager.getCurrentBaby();
            BabyResponse willSetBaby = babyList.get(intSelectIndex);

            //如果不相同，则切换宝贝，
            if(!willSetBaby.equals(curBaby)){
                //1-保存宝贝到本地
                babyManager.setCurrentBaby(willSetBaby);
                //2-更新宝贝
                refreshBabyItemList();
            }
            return true;
        }
    };

    @Override
    public ArrayList<BabyGroupItem> getBabyGroupItemList() {
        // Returns the live list; callers see the next refresh's contents.
        return babyGroupItemList;
    }
}
