/*
 * Holds the data for the child-story screen (category types, a ranked album list and per-type
 * album lists) and turns clicks into Intents. onActivityCreated starts a chain of posted actions.
 * The type-list result triggers the rank and album loads plus a refresh. The refresh result
 * triggers a rank refresh and one album refresh per type id. Each listener rebuilds a response
 * list together with a parallel list of display items in the same order, so the click handlers can
 * use the view's position to index the response lists. The view reads data through the
 * ChildStoryViewData getters.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory;

import android.content.Intent;
import android.util.Pair;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.SynHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.AudioTypeResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.AlbumResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChildStoryStore extends Store implements ChildStoryViewData {
    /**
     * Display wrappers for the types, index-aligned with mChildStoryTypeResponses; both type
     * listeners always clear and refill the two lists together.
     */
    private ArrayList<ChildStoryTypeItem> mChildStoryTypeItems = new ArrayList<>();
    private ArrayList<AudioTypeResponse> mChildStoryTypeResponses = new ArrayList<>();
    /**
     * Display wrappers for the ranked albums, index-aligned with mChildRankResponses, which the
     * hot item click reads by position.
     */
    private ArrayList<ChildRankItem> mChildRankItems = new ArrayList<>();
    private ArrayList<AlbumResponse> mChildRankResponses = new ArrayList<>();
    /**
     * Per type id, at most eight display items built from the head of the matching list in
     * mTypeAlbumMapResponses, which keeps every album of that type.
     */
    private Map<Long, ArrayList<ChildRankItem>> mTypeAlbumMap = new HashMap<>();
    private Map<Long, ArrayList<AlbumResponse>> mTypeAlbumMapResponses = new HashMap<>();

    /**
     * Starts loading each time the activity is created; the listener for this action then posts
     * the rank, album and refresh actions.
     */
    @Override
    public void onActivityCreated() {
        post(new ActionBuilder()
                .actionName("lorreno.action.childstory.ACTION_GET_TYPE_LIST").build());
        super.onActivityCreated();
    }

    /**
     * Listeners and handlers are registered at construction, so they are in place before any
     * action is posted.
     */
    public ChildStoryStore() {
        initActionListener();
        initActionHandler();
    }

    private void initActionListener() {
        // 儿童故事分类
        addActionListener(new DefaultActionListener() {

            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_GET_TYPE_LIST".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // On error nothing changes and no follow-up action is posted, not even the
                // refresh.
                if (!action.hasError()) {
                    List<AudioTypeResponse> audioTypeResponseList = (List<AudioTypeResponse>) action.getResult();
                    // The result is cast to a List of AudioTypeResponse. An empty list keeps the
                    // previous types and skips the rank and album requests.
                    if (audioTypeResponseList.size() > 0) {
                        mChildStoryTypeResponses.clear();
                        mChildStoryTypeResponses.addAll(audioTypeResponseList);
                        mChildStoryTypeItems.clear();
                        for (AudioTypeResponse audioTypeResponse : audioTypeResponseList) {
                            mChildStoryTypeItems.add(new ChildStoryTypeItem(audioTypeResponse));
                        }
                        // The rank and album loads are posted only once types have arrived and the
                        // type lists are rebuilt.
                        post(new ActionBuilder()
                                .actionName("lorreno.action.childstory.ACTION_GET_CHILD_RANK_LIST").build());
                        post(new ActionBuilder()
                                .actionName("lorreno.action.childstory.ACTION_GET_ALBUM_LIST").build());
                        notifyDataChanged();
                    }
                    // Posted for every successful result, even an empty one, so the refresh can
                    // still replace the cached types.
                    post(new ActionBuilder()
                            .actionName("lorreno.action.childstory.ACTION_REFRESH_TYPE_LIST").build());
                }
                return true;
            }
        });

        // 刷新故事分类
        addActionListener(new DefaultActionListener() {

            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_REFRESH_TYPE_LIST".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    List<AudioTypeResponse> audioTypeResponseList = (List<AudioTypeResponse>) action.getResult();
                    // Same rebuild as the initial load, but this listener notifies with the action
                    // and then asks for fresh rank data and fresh albums.
                    if (!audioTypeResponseList.isEmpty()) {
                        mChildStoryTypeResponses.clear();
                        mChildStoryTypeResponses.addAll(audioTypeResponseList);
                        mChildStoryTypeItems.clear();
                        for (AudioTypeResponse audioTypeResponse : audioTypeResponseList) {
                            mChildStoryTypeItems.add(new ChildStoryTypeItem(audioTypeResponse));
                        }
                        notifyDataChanged(action);
                        post(new ActionBuilder()
                                .actionName("lorreno.action.childstory.ACTION_REFRESH_CHILD_RANK_LIST").build());
                        // Posts one album refresh per type, with that type's id as its argument.
                        // With 5 types, 5 actions go out with the ids in list order.
                        for (int i = 0; i < audioTypeResponseList.size(); ++i) {
                            long typeId = audioTypeResponseList.get(i).getId();
                            post(new ActionBuilder()
                                    .actionName("lorreno.action.childstory.ACTION_REFRESH_ALBUM_LIST")
                                    .args(typeId).build());
                        }

                    }
                }
                return true;
            }
        });

        // 获取热门故事
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_GET_CHILD_RANK_LIST".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // This listener never calls notifyDataChanged, so it does not itself tell the view
                // that the rank list changed.
                if (!action.hasError()) {
                    List<AlbumResponse> childRankList = (List<AlbumResponse>) action.getResult();
                    mChildRankResponses.clear();
                    mChildRankResponses.addAll(childRankList);
                    mChildRankItems.clear();
                    for (AlbumResponse albumResponse : childRankList) {
                        mChildRankItems.add(new ChildRankItem(albumResponse));
                    }
                }
                return true;
            }
        });

        // 刷新热门故事
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                // Matches the _DONE action, not ACTION_REFRESH_CHILD_RANK_LIST, which the type
                // refresh listener posts.
                return "lorreno.action.childstory.ACTION_REFRESH_CHILD_RANK_LIST_DONE".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    // The result is cast to ArrayList here, not to List as in the initial rank
                    // load.
                    ArrayList<AlbumResponse> albumResponses = (ArrayList<AlbumResponse>) action.getResult();
                    mChildRankResponses.clear();
                    mChildRankResponses.addAll(albumResponses);
                    mChildRankItems.clear();
                    for (AlbumResponse albumResponse : albumResponses) {
                        mChildRankItems.add(new ChildRankItem(albumResponse));
                    }
                    notifyDataChanged(action);
                }
                return true;
            }
        });

        // 获取分类故事
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_GET_ALBUM_LIST".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    // The result maps each type id to all of its albums.
                    Map<Long, ArrayList<AlbumResponse>> albumMap = (Map<Long, ArrayList<AlbumResponse>>) action.getResult();
                    // Only the response map is cleared. Entries in mTypeAlbumMap for type ids
                    // missing from this result stay, and keys that are present are overwritten.
                    mTypeAlbumMapResponses.clear();
                    mTypeAlbumMapResponses.putAll(albumMap);

                    Iterator<Map.Entry<Long, ArrayList<AlbumResponse>>> it = albumMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Long, ArrayList<AlbumResponse>> entry = it.next();
                        ArrayList<AlbumResponse> albumResponses = entry.getValue();
                        ArrayList<ChildRankItem> albumItems = new ArrayList<>();
                        // Example: 12 albums give items for indexes 0 to 7, and 5 albums give all
                        // 5.
                        if (albumResponses.size() > 8) {
                            // 固定只显示8条专辑
                            for (AlbumResponse albumResponse : albumResponses.subList(0, 8)) {
                                albumItems.add(new ChildRankItem(albumResponse));
                            }
                        } else {
                            for (AlbumResponse albumResponse : albumResponses) {
                                albumItems.add(new ChildRankItem(albumResponse));
                            }
                        }
                        mTypeAlbumMap.put(entry.getKey(), albumItems);
                    }
                }
                // Unlike the other listeners, this one returns the base class result and does not
                // notify.
                return super.onHandled(action);
            }
        });

        // 刷新分类故事
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_REFRESH_ALBUM_LIST_DONE".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    // The result pairs one type id with its albums, so each refresh replaces the
                    // entries for that one type only and leaves the others alone.
                    Pair<Long, ArrayList<AlbumResponse>> refreshAlbumPair = (Pair<Long, ArrayList<AlbumResponse>>) action.getResult();
                    long typeId = refreshAlbumPair.first;
                    ArrayList<AlbumResponse> albumResponses = refreshAlbumPair.second;

                    // The full list is kept so the type album click can index any shown position.
                    mTypeAlbumMapResponses.put(typeId, albumResponses);

                    ArrayList<ChildRankItem> albumItems = new ArrayList<>();
                    if (albumResponses.size() > 8) {
                        // 固定只显示8条专辑
                        for (AlbumResponse albumResponse : albumResponses.subList(0, 8)) {
                            albumItems.add(new ChildRankItem(albumResponse));
                        }
                    } else {
                        for (AlbumResponse albumResponse : albumResponses) {
                            albumItems.add(new ChildRankItem(albumResponse));
                        }
                    }

                    mTypeAlbumMap.put(typeId, albumItems);
                    notifyDataChanged(action);
                }
                return super.onHandled(action);
            }
        });
    }

    private void initActionHandler() {
        addActionHandler(new SynHandler() {

            @Override
            public boolean canHandle(Action action) {
                return ACTION_CHILD_STORY_HOT_ITEM_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // The position indexes mChildRankResponses in the same order as getChildRankList.
                // A position outside the list makes ArrayList.get throw IndexOutOfBoundsException.
                int position = action.getIntArg(0);

                AlbumResponse albumResponse = mChildRankResponses.get(position);
                // The Intent is returned as the action result and is not started here. The type
                // album click uses the same extras.
                Intent intent = new Intent();
                intent.putExtra("source", 2);
                intent.putExtra("type", 1);
                intent.putExtra("album_info", albumResponse);
                action.setResult(intent);

                return true;
            }
        });

        addActionHandler(new SynHandler() {

            @Override
            public boolean canHandle(Action action) {
                return ACTION_CHILD_STORY_HOT_MORE_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Only the hot-album flag is set; no position or album is read.
                Intent intent = new Intent();
                intent.putExtra("is_hot_album", true);
                action.setResult(intent);
                return super.handle(action);
            }
        });

        addActionHandler(new SynHandler() {

            @Override
            public boolean canHandle(Action action) {
                return ACTION_CHILD_STORY_MORE_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // The same position indexes both type lists, which stays correct only while they
                // are rebuilt together. An out-of-range position throws from ArrayList.get.
                int position = action.getIntArg(0);

                long typeId = mChildStoryTypeResponses.get(position).getId();

                Intent intent = new Intent();
                intent.putExtra("is_hot_album", false);
                intent.putExtra("type_name", mChildStoryTypeItems.get(position).getTypeName());
                intent.putExtra("type_id", typeId);
                action.setResult(intent);
                return true;
            }
        });

        addActionHandler(new SynHandler() {

            @Override
            public boolean canHandle(Action action) {
                return ACTION_CHILD_STORY_TYPE_ALBUM_ITEM_CLICK.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Argument 0 is the type id and argument 1 is the item position within that type.
                long typeId = action.getLongArg(0);
                int position = action.getIntArg(1);

                // Boxing the long key finds the entry stored under the same Long id by the album
                // listeners.
                ArrayList<AlbumResponse> albumResponses = mTypeAlbumMapResponses.get(typeId);
                // A type with no cached albums, or an empty list, sets no result but still returns
                // true.
                if (albumResponses != null && albumResponses.size() > 0) {
                    // The position is read from the full list. The shown items are its first
                    // eight, so positions 0 to 7 pick the same album. Example: a type with 12
                    // albums and position 3 gives albumResponses.get(3).
                    AlbumResponse albumResponse = albumResponses.get(position);

                    Intent intent = new Intent();
                    intent.putExtra("source", 2);
                    intent.putExtra("type", 1);
                    intent.putExtra("album_info", albumResponse);
                    action.setResult(intent);
                }

                return true;
            }
        });
    }

    /**
     * Each getter returns the store's own collection, not a copy, so later rebuilds show through
     * the same reference and a caller's changes alter the store.
     */
    @Override
    public List<ChildStoryTypeItem> getChildStoryTypeList() {
        return mChildStoryTypeItems;
    }

    @Override
    public List<ChildRankItem> getChildRankList() {
        return mChildRankItems;
    }

    @Override
    public Map<Long, ArrayList<ChildRankItem>> getTypeAlbumData() {
        return mTypeAlbumMap;
    }

    /**
     * Action names matched by the SynHandlers registered in initActionHandler.
     */
    public static final String ACTION_CHILD_STORY_HOT_ITEM_CLICK = "lorreno.action.childstory.ACTION_CHILD_STORY_HOT_ITEM_CLICK";
    public static final String ACTION_CHILD_STORY_HOT_MORE_CLICK = "lorreno.action.childstory.ACTION_CHILD_STORY_HOT_MORE_CLICK";
    public static final String ACTION_CHILD_STORY_MORE_CLICK = "lorreno.action.childstory.ACTION_CHILD_STORY_MORE_CLICK";
    public static final String ACTION_CHILD_STORY_TYPE_ALBUM_ITEM_CLICK = "lorreno.action.childstory.ACTION_CHILD_STORY_TYPE_ALBUM_ITEM_CLICK";
}
