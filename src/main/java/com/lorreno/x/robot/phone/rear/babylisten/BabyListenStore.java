/*
 * Holds the music-category list for the baby-listen screen and runs the requests behind its three
 * actions. Its private view controller does the work: two asynchronous handlers fetch the category
 * list from RearModuleProxy and report an action carrying either the list or an error code. A
 * synchronous handler turns a clicked position into an Intent for the album screen. The store's
 * own action listeners copy each accepted list into mMusicTypeInfos, rebuild mMusicAlbumItems from
 * it and notify listeners; onActivityCreated starts the first load.
 */
package com.lorreno.x.robot.phone.rear.babylisten;

import android.content.Intent;
import android.os.Message;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.store.StoreEx;
import com.lorreno.controller.viewcontroller.BaseViewController;
import com.lorreno.controller.viewcontroller.ViewControllerEx;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.MusicTypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.rear.RearModuleProxy;
import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;
import java.util.List;

public class BabyListenStore extends StoreEx implements IBabyListenViewData {

    @Override
    public void onActivityCreated() {
        // Starts the initial fetch; its outcome reaches the get-list listener registered in the
        // constructor.
        getViewController().post(new ActionBuilder().actionId(R.id.action_get_music_type_list)
                .build());
        super.onActivityCreated();
    }

    /**
     * Parallel to mMusicTypeInfos: rebuilt from it after every accepted result, so index i in both
     * lists refers to the same category.
     */
    List<MusicAlbumItem> mMusicAlbumItems = new ArrayList<>();

    /**
     * Raw categories; the click handler indexes this list with the position the fragment sends.
     */
    List<MusicTypeInfo> mMusicTypeInfos = new ArrayList<>();

    public BabyListenStore() {
        super();

        // Refresh result: the lists are replaced and listeners notified only on success, so a
        // failed refresh keeps the old data and triggers no onUpdate.
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return action.getActionId() == R.id.action_refresh_music_type_list;
            }

            @Override
            public boolean onHandled(Action action) {
                if(!action.hasError()) {
                    List<MusicTypeInfo> musicTypeInfos = (List<MusicTypeInfo>) action.getResult();
                    // Both lists are refilled in place rather than reassigned, so a list returned
                    // earlier by getMusicAlbumList stays current.
                    mMusicTypeInfos.clear();
                    mMusicTypeInfos.addAll(musicTypeInfos);
                    mMusicAlbumItems.clear();
                    for (MusicTypeInfo musicTypeInfo : mMusicTypeInfos) {
                        mMusicAlbumItems.add(new MusicAlbumItem(musicTypeInfo));
                    }
                    notifyDataChanged();
                }
                return super.onHandled(action);
            }
        });

        // Initial load: unlike refresh, it notifies even when the request failed, so the fragment
        // can show the load-failure panel.
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return action.getActionId() == R.id.action_get_music_type_list;
            }

            @Override
            public boolean onHandled(Action action) {
                if(!action.hasError()) {
                    List<MusicTypeInfo> musicTypeInfos = (List<MusicTypeInfo>) action.getResult();
                    // A null result leaves the previous lists untouched, but listeners are still
                    // notified below.
                    if(musicTypeInfos != null) {
                        mMusicTypeInfos.clear();
                        mMusicTypeInfos.addAll(musicTypeInfos);
                        mMusicAlbumItems.clear();
                        for (MusicTypeInfo musicTypeInfo : mMusicTypeInfos) {
                            mMusicAlbumItems.add(new MusicAlbumItem(musicTypeInfo));
                        }
                    }
                }
                notifyDataChanged();
                return super.onHandled(action);
            }
        });
    }

    @Override
    public List<MusicAlbumItem> getMusicAlbumList() {
        return mMusicAlbumItems;
    }

    /**
     * Runs the requests for the store; each handler claims actions by id in canHandle.
     */
    private class BabyListenViewController extends ViewControllerEx {
        BabyListenViewController() {
            addActionHandler(new ViewControllerEx.AsyncHandler() {
                @Override
                public boolean canHandle(Action action) {
                    return action.getActionId() == R.id.action_refresh_music_type_list;
                }

                @Override
                public boolean handle(Action action) {
                    // The callback builds a fresh action with the same id rather than reusing the
                    // posted one, and fills in result or error from the reply.
                    RearModuleProxy.getInstance().asyncRefreshMusicTypeList(0L, new BaseHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            Action action = new ActionBuilder().actionId(R.id.action_refresh_music_type_list).build();
                            // A reply counts as success only with the success code and a non-empty
                            // list; otherwise msg.arg1 becomes the error code, so an empty list is
                            // reported as a failure.
                            if (msg.what == HandleMessageCode.HMC_SUCCESS && msg.obj != null) {
                                ArrayList<MusicTypeInfo> musicTypeInfos = (ArrayList<MusicTypeInfo>) msg.obj;
                                if(musicTypeInfos != null && !musicTypeInfos.isEmpty()) {
                                    action.setResult(musicTypeInfos);
                                } else {
                                    action.setErrorCode(msg.arg1);
                                }
                            } else {
                                action.setErrorCode(msg.arg1);
                            }
                            // Reports the finished action through the controller's onHandled.
                            BabyListenViewController.this.onHandled(action);
                        }
                    });
                    return super.handle(action);
                }
            });

            addActionHandler(new ViewControllerEx.AsyncHandler() {
                @Override
                public boolean canHandle(Action action) {
                    return action.getActionId() == R.id.action_get_music_type_list;
                }

                @Override
                public boolean handle(Action action) {
                    // Same flow as the refresh handler, but through the proxy's get call and with
                    // the get action id.
                    RearModuleProxy.getInstance().asyncGetMusicTypeList(0L, new BaseHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            Action action = new ActionBuilder().actionId(R.id.action_get_music_type_list).build();
                            if (msg.what == HandleMessageCode.HMC_SUCCESS && msg.obj != null) {
                                List<MusicTypeInfo> musicTypeInfos = (List<MusicTypeInfo>) msg.obj;
                                if(musicTypeInfos != null && !musicTypeInfos.isEmpty()) {
                                    action.setResult(musicTypeInfos);
                                } else {
                                    action.setErrorCode(msg.arg1);
                                }
                            } else {
                                action.setErrorCode(msg.arg1);
                            }
                            BabyListenViewController.this.onHandled(action);
                        }
                    });
                    return super.handle(action);
                }
            });

            addActionHandler(new ViewControllerEx.SyncHandler() {
                @Override
                public boolean canHandle(Action action) {
                    return action.getActionId() == R.id.action_music_type_list_item_click;
                }

                @Override
                public boolean handle(Action action) {
                    boolean result = false;

                    // Read in the order the fragment built them: position, width, height, x, y.
                    int intArg = action.getIntArg(0);
                    int itemWidth = action.getIntArg(1);
                    int itemHeight = action.getIntArg(2);
                    int itemX = action.getIntArg(3);
                    int itemY = action.getIntArg(4);

                    // A position at or past the end yields no Intent and returns false; with 5
                    // categories, position 5 fails while 4 succeeds.
                    if(intArg < mMusicTypeInfos.size()) {
                        MusicTypeInfo musicTypeInfo = mMusicTypeInfos.get(intArg);
                        if(musicTypeInfo != null) {
                            Intent intent = new Intent();
                            intent.putExtra("source", 0);
                            intent.putExtra("type", 1);
                            intent.putExtra("album_info", musicTypeInfo);
                            intent.putExtra("has_animation", true);
                            // The animation_* extras carry the category's cover and name images
                            // plus the tapped item's bounds from the fragment.
                            intent.putExtra("animation_bg_url", musicTypeInfo.getTypeCoverUrl());
                            intent.putExtra("animation_name_url", musicTypeInfo.getNameImg());
                            intent.putExtra("animation_width", itemWidth);
                            intent.putExtra("animation_height", itemHeight);
                            intent.putExtra("animation_x", itemX );
                            intent.putExtra("animation_y", itemY);

                            action.setResult(intent);
                            result = true;
                        }
                    }

                    return result;
                }
            });
        }
    }


    @Override
    public BaseViewController createViewController() {
        return new BabyListenViewController();
    }
}
