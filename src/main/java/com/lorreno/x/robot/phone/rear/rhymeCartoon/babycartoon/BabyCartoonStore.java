/*
 * Holds the baby-cartoon page's data: the video types, a hot album list and per-type album lists.
 * Each is kept both as raw service responses and as display wrappers. Loading runs as a chain of
 * posted actions: the type-list result triggers the hot and per-type album fetches plus a
 * type-list refresh, and that refresh then asks for refreshed hot and per-type lists. Listeners
 * store each result and call notifyDataChanged so views can reread the getters. Click actions are
 * answered synchronously by handlers that build an Intent from the stored raw responses.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon;

import android.content.Intent;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.SynHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyVideoAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CartoonAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.VideoTypeResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BabyCartoonStore extends Store implements BabyCartoonViewData {

    /**
     * The click handlers below match these names with equals, so a posted name must equal the
     * constant exactly.
     */
    public static final String ACTION_BABY_CARTOON_MORE_CLICK = "lorreno.action.babycartoon.ACTION_BABY_CARTOON_MORE_CLICK";
    public static final String ACTION_BABY_CARTOON_TYPE_ALBUM_ITEM_CLICK = "lorreno.action.babycartoon.ACTION_BABY_CARTOON_TYPE_ALBUM_ITEM_CLICK";
    public static final String ACTION_BABY_CARTOON_HOT_MORE_CLICK = "lorreno.action,babycartoon.ACTION_BABY_CARTOON_HOT_MORE_CLICK";
    public static final String ACTION_BABY_CARTOON_HOT_ITEM_CLICK = "lorreno.action.babycartoon.ACTION_BABY_CARTOON_HOT_ITEM_CLICK";

    /**
     * The wrappers back getVideoTypeList, and the raw responses are indexed by position when a
     * type's more action arrives. Both lists are rebuilt together, so index i names the same type
     * in each.
     */
    private ArrayList<BabyCartoonTypeItem> mBabyCartoonTypeItems = new ArrayList<>();
    private ArrayList<VideoTypeResponse> mBabyCartoonTypeResponses = new ArrayList<>();

    /**
     * Hot albums are kept as raw responses for the more page and item clicks, and as wrappers for
     * display. They are rebuilt together, so one position names the same album in both.
     */
    private ArrayList<BabyCartoonHotItem> mBabyCartoonHotItems = new ArrayList<>();
    private ArrayList<BabyVideoAlbumResponse> mBabyCartoonHotResponses = new ArrayList<>();

    /**
     * Both maps are keyed by type id. One holds display wrappers and the other the raw lists used
     * by the more page and item clicks.
     */
    private Map<Long, ArrayList<BabyCartoonHotItem>> mTypeAlbumMap= new HashMap<>();
    private Map<Long, ArrayList<BabyVideoAlbumResponse>> mTypeAlbumMapResponses= new HashMap<>();

    @Override
    public void onActivityCreated() {
        // get type list
        post(new ActionBuilder()
                .actionName("lorreno.action.babycartoon.ACTION_GET_TYPE_LIST")
                .build());
        super.onActivityCreated();
    }

    /**
     * Listeners and handlers are registered at construction, so they exist before
     * onActivityCreated posts the first action.
     */
    public BabyCartoonStore() {
        initActionListener();
        initActionHandler();
    }

    /**
     * Registers one listener per result action. Each listener's isListening matches a single
     * action name, and its onHandled copies the result into the fields above.
     */
    public void initActionListener() {
        // get type list
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.babycartoon.ACTION_GET_TYPE_LIST".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // With no error the result is taken to be a non-null list. An empty list keeps the
                // stored types and skips the hot and album fetches.
                if (!action.hasError()) {
                    List<VideoTypeResponse> videoTypeResponseList = (List<VideoTypeResponse>) action.getResult();

                    if (videoTypeResponseList.size() > 0) {

                        mBabyCartoonTypeResponses.clear();
                        mBabyCartoonTypeResponses.addAll(videoTypeResponseList);

                        mBabyCartoonTypeItems.clear();
                        for (VideoTypeResponse response : videoTypeResponseList) {
                            mBabyCartoonTypeItems.add(new BabyCartoonTypeItem(response));
                        }

                        // get hot list
                        post(new ActionBuilder()
                                .actionName("lorreno.action.babycartoon.ACTION_GET_CARTOON_HOT_LIST")
                                .build());

                        // get album list
                        post(new ActionBuilder()
                                .actionName("lorreno.action.babycartoon.ACTION_GET_CARTOON_TYPE_ALBUM_LIST")
                                .build());
                    }

                    // Views are notified even for an empty list. The type-list refresh is posted
                    // for every error-free result.
                    notifyDataChanged();

                    // refresh type list
                    post(new ActionBuilder()
                            .actionName("lorreno.action.babycartoon.ACTION_REFRESH_TYPE_LIST")
                            .build());
                }
                return true;
            }
        });

        // get hot list
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.babycartoon.ACTION_GET_CARTOON_HOT_LIST".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // There is no hasError check here. A null result keeps the old hot lists, while an
                // empty list clears both. This listener doesn't notify views; the later hot-list
                // refresh does.
                List<BabyVideoAlbumResponse> cartoonHotList = (List<BabyVideoAlbumResponse>) action.getResult();

                if (cartoonHotList != null) {

                    mBabyCartoonHotResponses.clear();
                    mBabyCartoonHotResponses.addAll(cartoonHotList);

                    mBabyCartoonHotItems.clear();
                    for (BabyVideoAlbumResponse response : cartoonHotList) {
                        mBabyCartoonHotItems.add(new BabyCartoonHotItem(response));
                    }
                }

                return true;
            }
        });

        // get type album list
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.babycartoon.ACTION_GET_CARTOON_TYPE_ALBUM_LIST".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    // With no error the result is taken to be a non-null map.
                    Map<Long, ArrayList<BabyVideoAlbumResponse>> map = (Map<Long, ArrayList<BabyVideoAlbumResponse>>) action.getResult();

                    // The raw map is replaced outright. mTypeAlbumMap is only written for keys in
                    // the new result, so wrapper lists for other type ids remain from earlier
                    // loads.
                    mTypeAlbumMapResponses.clear();
                    mTypeAlbumMapResponses.putAll(map);

                    if (map.size() > 0) {
                        Iterator iter = map.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<Long, ArrayList<BabyVideoAlbumResponse>> entry = (Map.Entry<Long, ArrayList<BabyVideoAlbumResponse>>) iter.next();
                            ArrayList<BabyVideoAlbumResponse> albumResponses = entry.getValue();

                            // Every album of a type is wrapped here, with no cap, and this
                            // listener doesn't notify views.
                            ArrayList<BabyCartoonHotItem> albumItems = new ArrayList<>();
                            for (BabyVideoAlbumResponse response : albumResponses) {
                                albumItems.add(new BabyCartoonHotItem(response));
                            }

                            mTypeAlbumMap.put(entry.getKey(), albumItems);
                        }
                    }
                }
                return true;
            }
        });

        // refresh type list
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.babycartoon.ACTION_REFRESH_TYPE_LIST".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // There is no hasError check here. A null or empty result keeps the current types
                // and skips the per-type album refresh, but the hot-list refresh is still posted
                // and views are still notified.
                List<VideoTypeResponse> videoTypeResponseList = (List<VideoTypeResponse>) action.getResult();

                if (videoTypeResponseList != null && videoTypeResponseList.size() > 0) {

                    mBabyCartoonTypeResponses.clear();
                    mBabyCartoonTypeResponses.addAll(videoTypeResponseList);

                    mBabyCartoonTypeItems.clear();
                    for (VideoTypeResponse response : videoTypeResponseList) {
                        mBabyCartoonTypeItems.add(new BabyCartoonTypeItem(response));
                    }

                    // Each type id goes into a TypeInfo with the fixed need value, in response
                    // order. The list travels as the refresh action's args.
                    List<TypeInfo> typeInfos = new ArrayList<>();
                    for (int i = 0; i < videoTypeResponseList.size(); i++) {
                        long typeId = videoTypeResponseList.get(i).getTypeId();
                        TypeInfo typeInfo = new TypeInfo();
                        typeInfo.setTypeId(typeId);
                        typeInfo.setNeed("1-20");
                        typeInfos.add(typeInfo);
                    }

                    // refresh videoAlbumsList
                    post(new ActionBuilder()
                            .actionName("lorreno.action.babycartoon.ACTION_REFRESH_CARTOON_TYPE_ALBUM_LIST")
                            .args(typeInfos)
                            .build());
                }

                // refresh hot list
                post(new ActionBuilder()
                        .actionName("lorreno.action.babycartoon.ACTION_REFRESH_CARTOON_HOT_LIST")
                        .build());

                // This is the only listener that passes its action to notifyDataChanged.
                notifyDataChanged(action);
                return true;
            }
        });

        // refresh hot list
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.babycartoon.ACTION_REFRESH_CARTOON_HOT_LIST".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // The result is cast to ArrayList, so it must be an ArrayList or null. A null or
                // empty result keeps the previous hot lists, yet views are notified either way.
                ArrayList<BabyVideoAlbumResponse> babyVideoAlbumResponses = (ArrayList<BabyVideoAlbumResponse>) action.getResult();

                if (babyVideoAlbumResponses != null && babyVideoAlbumResponses.size() > 0) {

                    mBabyCartoonHotResponses.clear();
                    mBabyCartoonHotResponses.addAll(babyVideoAlbumResponses);

                    mBabyCartoonHotItems.clear();
                    for (BabyVideoAlbumResponse response : babyVideoAlbumResponses) {
                        mBabyCartoonHotItems.add(new BabyCartoonHotItem(response));
                    }
                }

                notifyDataChanged();

                return true;
            }
        });

        // refresh type album list
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.babycartoon.ACTION_REFRESH_CARTOON_TYPE_ALBUM_LIST".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    // With no error the map is taken to be non-null. As in the first album load,
                    // the raw map keeps every album of every type and only keys present in the
                    // result are rewritten in mTypeAlbumMap.
                    Map<Long, ArrayList<BabyVideoAlbumResponse>> map = (Map<Long, ArrayList<BabyVideoAlbumResponse>>) action.getResult();

                    mTypeAlbumMapResponses.clear();
                    mTypeAlbumMapResponses.putAll(map);

                    Iterator iter = map.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<Long, ArrayList<BabyVideoAlbumResponse>> entry = (Map.Entry<Long, ArrayList<BabyVideoAlbumResponse>>) iter.next();
                        ArrayList<BabyVideoAlbumResponse> albumResponses = entry.getValue();

                        // keep at most the first 8 albums of each type
                        ArrayList<BabyCartoonHotItem> albumItems = new ArrayList<>();
                        // For example, a type with 12 albums gets wrappers for positions 0 to 7
                        // only, while the raw map still holds all 12 for the more page. Any
                        // position under 8 names the same album in both.
                        if (albumResponses.size() > 8) {
                            List<BabyVideoAlbumResponse> data = albumResponses.subList(0, 8);
                            for (BabyVideoAlbumResponse response : data) {
                                albumItems.add(new BabyCartoonHotItem(response));
                            }
                        } else {
                            for (BabyVideoAlbumResponse response : albumResponses) {
                                albumItems.add(new BabyCartoonHotItem(response));
                            }
                        }
                        mTypeAlbumMap.put(entry.getKey(), albumItems);
                    }
                    // Unlike the first album load, this listener notifies views once all types are
                    // rewritten.
                    notifyDataChanged();
                }
                return true;
            }
        });
    }

    /**
     * Registers synchronous handlers for the four click actions. Each reads positions or ids from
     * the action's args and answers by setting an Intent as the action's result; nothing here
     * starts an activity.
     */
    public void initActionHandler() {
        // jump baby cartoon hot more list page
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_BABY_CARTOON_HOT_MORE_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                Intent intent = new Intent();
                // The flag is true here and false in the type-more handler. The whole raw hot list
                // goes in as a Serializable extra.
                intent.putExtra("is_cartoon_hot", true);
                intent.putExtra("more_album_info", mBabyCartoonHotResponses);

                action.setResult(intent);
                return true;
            }
        });

        // jump type album more page
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_BABY_CARTOON_MORE_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Arg 0 is the type's position in mBabyCartoonTypeResponses. Its type id then
                // looks up the raw album list, which is null when the album map has no entry for
                // that type.
                int position = action.getIntArg(0);
                long videoTypeId = mBabyCartoonTypeResponses.get(position).getTypeId();

                Intent intent = new Intent();
                intent.putExtra("is_cartoon_hot", false);
                intent.putExtra("type_name", mBabyCartoonTypeResponses.get(position).getTypeName());
                intent.putExtra("more_album_info", (Serializable) mTypeAlbumMapResponses.get(videoTypeId));
                intent.putExtra("type_id", videoTypeId);

                action.setResult(intent);
                return true;
            }
        });

        // jump baby cartoon hot item page
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_BABY_CARTOON_HOT_ITEM_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Arg 0 is a position in the raw hot list, which matches the displayed hot list
                // because both are rebuilt together.
                int position = action.getIntArg(0);

                BabyVideoAlbumResponse babyVideoAlbumResponse = mBabyCartoonHotResponses.get(position);
                // A null entry leaves the action without a result.
                if (babyVideoAlbumResponse != null) {
                    // The album's fields are copied one by one into a CartoonAlbumResponse, the
                    // form carried by the extra.
                    CartoonAlbumResponse info = new CartoonAlbumResponse();
                    info.setAlbumId(babyVideoAlbumResponse.getAlbumId());
                    info.setAlbumName(babyVideoAlbumResponse.getAlbumName());
                    info.setTvYear(babyVideoAlbumResponse.getTvYear());
                    info.setAlbumType(babyVideoAlbumResponse.getAlbumType());
                    info.setThumbUrl(babyVideoAlbumResponse.getThumbUrl());
                    info.setSets(babyVideoAlbumResponse.getSets());
                    // The (int) cast keeps only the low 32 bits of the timestamp.
                    info.setCreateTime((int) babyVideoAlbumResponse.getTs());
                    info.setDesc(babyVideoAlbumResponse.getDesc());
                    info.setScore(babyVideoAlbumResponse.getScore());
                    info.setPlayCount(babyVideoAlbumResponse.getPlayNum());

                    // Expects getTvIds to be non-null. The ids are copied in order into a Long
                    // array.
                    Long[] tvIds = new Long[babyVideoAlbumResponse.getTvIds().size()];
                    for (int i = 0; i < babyVideoAlbumResponse.getTvIds().size(); i++) {
                        tvIds[i] = babyVideoAlbumResponse.getTvIds().get(i);
                    }
                    info.setTvIds(tvIds);
                    info.setCollected(babyVideoAlbumResponse.isCollected());

                    Intent intent = new Intent();
                    intent.putExtra("extra_key_album_info", info);
                    action.setResult(intent);
                }
                return true;
            }
        });

        // jump type album item page
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_BABY_CARTOON_TYPE_ALBUM_ITEM_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Arg 0 is the type id and arg 1 is the album's position within that type's raw
                // list.
                long type = action.getLongArg(0);
                int position = action.getIntArg(1);

                ArrayList<BabyVideoAlbumResponse> babyVideoAlbumResponses = mTypeAlbumMapResponses.get(type);

                // A type with no list or an empty list leaves the action without a result.
                if (babyVideoAlbumResponses != null && babyVideoAlbumResponses.size() > 0) {
                    // The raw list is uncapped, so a position taken from the capped display list
                    // (under 8) picks the same album here.
                    BabyVideoAlbumResponse babyVideoAlbumResponse = babyVideoAlbumResponses.get(position);
                    CartoonAlbumResponse info = new CartoonAlbumResponse();
                    info.setAlbumId(babyVideoAlbumResponse.getAlbumId());
                    info.setAlbumName(babyVideoAlbumResponse.getAlbumName());
                    info.setTvYear(babyVideoAlbumResponse.getTvYear());
                    info.setAlbumType(babyVideoAlbumResponse.getAlbumType());
                    info.setThumbUrl(babyVideoAlbumResponse.getThumbUrl());
                    info.setSets(babyVideoAlbumResponse.getSets());
                    info.setCreateTime((int) babyVideoAlbumResponse.getTs());
                    info.setDesc(babyVideoAlbumResponse.getDesc());
                    info.setScore(babyVideoAlbumResponse.getScore());
                    info.setPlayCount(babyVideoAlbumResponse.getPlayNum());

                    // Expects getTvIds to be non-null, as in the hot item handler.
                    Long[] tvIds = new Long[babyVideoAlbumResponse.getTvIds().size()];
                    for (int i = 0; i < babyVideoAlbumResponse.getTvIds().size(); i++) {
                        tvIds[i] = babyVideoAlbumResponse.getTvIds().get(i);
                    }
                    info.setTvIds(tvIds);
                    info.setCollected(babyVideoAlbumResponse.isCollected());

                    Intent intent = new Intent();
                    intent.putExtra("extra_key_album_info", info);
                    action.setResult(intent);
                }
                return true;
            }
        });
    }

    /**
     * The getters return the store's own collections, which actions clear and refill in place, so
     * a caller holding one sees later updates.
     */
    @Override
    public List<BabyCartoonTypeItem> getVideoTypeList() {
        return mBabyCartoonTypeItems;
    }

    @Override
    public List<BabyCartoonHotItem> getCartoonHotList() {
        return mBabyCartoonHotItems;
    }

    @Override
    public Map<Long, ArrayList<BabyCartoonHotItem>> getCartoonTypeAlbums() {
        return mTypeAlbumMap;
    }
}
