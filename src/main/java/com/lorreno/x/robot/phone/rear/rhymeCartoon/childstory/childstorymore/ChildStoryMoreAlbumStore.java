/*
 * Holds the album list for the more-stories screen and keeps it in step with results that arrive
 * as actions. When the host activity is created, it posts a get-list request. The listener for
 * that result fills the list, notifies observers and then posts a refresh request for either the
 * ranking list or the category. Refresh results replace the list and pull-up results append to it;
 * each path rebuilds the ChildStoryAlbumItem wrappers from the raw AlbumResponse list. A
 * synchronous handler turns a clicked position into an intent carrying the selected album.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.childstory.childstorymore;

import android.content.Intent;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.SynHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.AlbumResponse;

import java.util.ArrayList;
import java.util.List;

public class ChildStoryMoreAlbumStore extends Store implements ChildStoryMoreViewData {
    private static final String TAG = "32752-" + ChildStoryMoreAlbumStore.class.getSimpleName();
    private long mAlbumTypeId;
    private boolean mIsAlbumHot;
    /**
     * View-facing wrappers, rebuilt from mChildStoryAlbumInfos after every change so both lists
     * keep the same length and order; getChildStoreMoreAlbumList returns this list itself.
     */
    private List<ChildStoryAlbumItem> mChildStoryAlbumItems;
    /**
     * Raw album responses; the click handler indexes this list with positions checked against
     * mChildStoryAlbumItems, which works because the two lists match.
     */
    private List<AlbumResponse> mChildStoryAlbumInfos;

    public ChildStoryMoreAlbumStore(boolean isAlbumHot, long albumType) {

        this.mAlbumTypeId = albumType;
        this.mIsAlbumHot = isAlbumHot;
        this.mChildStoryAlbumItems = new ArrayList<ChildStoryAlbumItem>();
        this.mChildStoryAlbumInfos = new ArrayList<AlbumResponse>();
        // Registered in the constructor so the listeners and the handler are in place before
        // onActivityCreated posts the first request.
        initActionListener();
        initActionHandler();
    }

    @Override
    public void onActivityCreated() {
        // Args are posted in the order hot flag, then type id; for hot lists the type id is
        // whatever value the caller passed in.
        post(new ActionBuilder().actionName("lorreno.action.childstory.ACTION_GET_ALBUM_LIST_MORE").args(mIsAlbumHot, mAlbumTypeId).build());
        super.onActivityCreated();
    }

    /**
     * Keeps at most the first 20 albums (35 responses keep indices 0 to 19; 12 are kept whole) and
     * rebuilds the wrappers. It does not notify observers.
     */
    public void setResponses(ArrayList<AlbumResponse> albumResponses) {
        mChildStoryAlbumInfos.clear();
        if (albumResponses.size() < 20) {
            mChildStoryAlbumInfos.addAll(albumResponses);
        } else {
            mChildStoryAlbumInfos.addAll(albumResponses.subList(0, 20));
        }
        mChildStoryAlbumItems.clear();
        for (AlbumResponse item : mChildStoryAlbumInfos) {
            mChildStoryAlbumItems.add(new ChildStoryAlbumItem(item));
        }
    }

    public ChildStoryMoreAlbumStore() {
    }

    public void initActionListener() {
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_GET_ALBUM_LIST_MORE".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // An error or an empty result leaves the previous albums in place, but observers
                // are notified either way. A successful result is expected to be a non-null list.
                if (!action.hasError()) {
                    List<AlbumResponse> albumResponseList = (List<AlbumResponse>) action.getResult();
                    if (albumResponseList.size() > 0) {
                        mChildStoryAlbumInfos.clear();
                        mChildStoryAlbumInfos.addAll(albumResponseList);
                        mChildStoryAlbumItems.clear();
                        for (AlbumResponse item : mChildStoryAlbumInfos) {
                            mChildStoryAlbumItems.add(new ChildStoryAlbumItem(item));
                        }
                    }
                }
                notifyDataChanged();
                // A refresh follows every initial load, even a failed one; the hot flag picks
                // which request is posted, and its reply arrives on the matching DONE listener
                // below.
                if(mIsAlbumHot) {
                    post(new ActionBuilder().actionName("lorreno.action.childstory.ACTION_REFRESH_RANK_ALBUM_LIST_MORE").build());
                } else {
                    post(new ActionBuilder().actionName("lorreno.action.childstory.ACTION_REFRESH_ALBUM_LIST_MORE").args(mAlbumTypeId).build());
                }
                return true;
            }
        });

        //初始化监听得到刷新结果事件
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_REFRESH_RANK_ALBUM_LIST_MORE_DONE".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    List<AlbumResponse> albumResponseList = (List<AlbumResponse>) action.getResult();
                    if (albumResponseList.size() > 0) {
                        mChildStoryAlbumInfos.clear();
                        mChildStoryAlbumInfos.addAll(albumResponseList);
                        mChildStoryAlbumItems.clear();
                        for (AlbumResponse item : mChildStoryAlbumInfos) {
                            mChildStoryAlbumItems.add(new ChildStoryAlbumItem(item));
                        }
                    }
                }
                notifyDataChanged();
                return true;
            }
        });

        //初始化监听得到刷新结果事件
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_REFRESH_ALBUM_LIST_MORE_DONE".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    List<AlbumResponse> albumResponseList = (List<AlbumResponse>) action.getResult();
                    if (albumResponseList.size() > 0) {
                        mChildStoryAlbumInfos.clear();
                        mChildStoryAlbumInfos.addAll(albumResponseList);
                        mChildStoryAlbumItems.clear();
                        for (AlbumResponse item : mChildStoryAlbumInfos) {
                            mChildStoryAlbumItems.add(new ChildStoryAlbumItem(item));
                        }
                    }
                }
                notifyDataChanged();
                return true;
            }
        });

        //初始化监听得到加载更多结果事件
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_PULL_UP_RANK_ALBUM_LIST_MORE_DONE".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    ArrayList<AlbumResponse> albumResponseList = (ArrayList<AlbumResponse>) action.getResult();
                    if (albumResponseList.size() > 0) {
                        // Appends instead of clearing, so the list grows with each page, while the
                        // wrappers are rebuilt for the whole list, not only the new page.
                        mChildStoryAlbumInfos.addAll(albumResponseList);
                        mChildStoryAlbumItems.clear();
                        for (AlbumResponse item : mChildStoryAlbumInfos) {
                            mChildStoryAlbumItems.add(new ChildStoryAlbumItem(item));
                        }
                    }
                }
                notifyDataChanged();
                return true;
            }
        });

        //初始化监听得到加载更多结果事件
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.childstory.ACTION_PULL_UP_ALBUM_LIST_MORE_DONE".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    List<AlbumResponse> albumResponseList = (List<AlbumResponse>) action.getResult();
                    if (albumResponseList.size() > 0) {
                        // Same append-and-rebuild path as the ranking pull-up, for category lists.
                        mChildStoryAlbumInfos.addAll(albumResponseList);
                        mChildStoryAlbumItems.clear();
                        for (AlbumResponse item : mChildStoryAlbumInfos) {
                            mChildStoryAlbumItems.add(new ChildStoryAlbumItem(item));
                        }
                    }
                }
                notifyDataChanged();
                return true;
            }
        });

    }

    public void initActionHandler() {
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return "lorreno.action.childstory.ACTION_ALBUM_ITEM_CLICK".equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // The position comes from the first int argument. Anything outside the current
                // list, such as -1 or an index left over from before a shorter refresh, returns
                // false with no result set.
                int position = action.getIntArg(0);
                if (position < 0 || position >= mChildStoryAlbumItems.size()) {
                    return false;
                }

                AlbumResponse radioAlbum = mChildStoryAlbumInfos.get(position);
                if (radioAlbum == null) {
                    return false;
                }

                // The result intent carries fixed source and type values plus the selected
                // AlbumResponse under the album_info key; the caller reads it from the action's
                // result.
                Intent intent = new Intent();
                intent.putExtra("source", 2);
                intent.putExtra("type", 1);
                intent.putExtra("album_info", radioAlbum);
                action.setResult(intent);

                return true;
            }
        });
    }


    @Override
    public List<ChildStoryAlbumItem> getChildStoreMoreAlbumList() {
        // Returns the live list, so later rebuilds are visible to holders of this reference
        // without calling again.
        return this.mChildStoryAlbumItems;
    }
}
