/*
 * Holds the baby radio album list and fetches it in two steps: a business call returns album ids,
 * then a batch request on the open platform SDK turns those ids into full Album records. The inner
 * view controller runs both fetches for the get-list and refresh actions. It completes each fetch
 * with a new action of the same id, carrying either the batch result or an error code. The store's
 * action listeners then rebuild the display rows from the albums and notify the change. The
 * item-click handler reads the albums by row position, which lines up because rows are built from
 * the albums in order.
 */
package com.lorreno.x.robot.phone.rear.babyradio;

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
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.RadioAlbumInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.rear.RearModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.AlbumResponse;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BabyRadioStore extends StoreEx implements IBabyRadioViewData {
    /**
     * Display rows, one per entry of mRadioAlbumInfos and in the same order. This list object
     * itself is returned to the page, so it is cleared and refilled in place rather than replaced.
     */
    private List<RadioAlbumItem> mRadioAlbumItems = new ArrayList<>();
    /**
     * Holds the last non-empty album batch. It is kept when a later batch comes back empty, so the
     * rows fall back to the previous albums.
     */
    private List<Album> mRadioAlbumInfos = new ArrayList<>();

    @Override
    public List<RadioAlbumItem> getRadioAlbumList() {
        return mRadioAlbumItems;
    }

    @Override
    public void onActivityCreated() {
        // Starts the first load once the hosting activity exists.
        getViewController()
                .post(new ActionBuilder()
                        .actionId(R.id.action_get_radio_album_list)
                        .build());
        super.onActivityCreated();
    }

    /**
     * Two action listeners, one per fetch id, turn a completed fetch into rows. They differ only
     * in notification: the first-load one also notifies after errors so the page can show its fail
     * tip, while the refresh one notifies only on success.
     */
    public BabyRadioStore() {
        //获取电台专辑列表
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return action.getActionId() == R.id.action_get_radio_album_list;
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()){
                    BatchAlbumList batchAlbumList = (BatchAlbumList) action.getResult();
                    if (batchAlbumList != null) {
                        List<Album> albumList = batchAlbumList.getAlbums();
                        // Example: a batch with albums A, B replaces an earlier X, Y, Z and gives
                        // rows A, B. A null or empty album list keeps X, Y, Z and rebuilds the
                        // same three rows.
                        if (albumList != null && !albumList.isEmpty()){
                            mRadioAlbumInfos.clear();
                            mRadioAlbumInfos.addAll(albumList);
                        }
                        mRadioAlbumItems.clear();
                        for(Album info : mRadioAlbumInfos) {
                            mRadioAlbumItems.add(new RadioAlbumItem(info));
                        }
                    }
                }
                // Notifies even after an error or a null result, so onUpdate still runs and shows
                // the fail tip when no rows exist.
                notifyDataChanged();
                return true;
            }
        });

        //下拉刷新获取电台专辑列表
        addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return action.getActionId() == R.id.action_refresh_radio_album_list;
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()){
                    BatchAlbumList batchAlbumList = (BatchAlbumList) action.getResult();
                    if (batchAlbumList != null) {
                        List<Album> albumList = batchAlbumList.getAlbums();
                        if (albumList != null && !albumList.isEmpty()){
                            mRadioAlbumInfos.clear();
                            mRadioAlbumInfos.addAll(albumList);
                        }
                        mRadioAlbumItems.clear();
                        for(Album info : mRadioAlbumInfos) {
                            mRadioAlbumItems.add(new RadioAlbumItem(info));
                        }
                    }
                    // Refresh errors are reported by the page's own refresh listener instead.
                    notifyDataChanged();
                }

                return true;
            }
        });

    }

    @Override
    public BaseViewController createViewController() {
        return new BabyRadioViewController();
    }

    /**
     * Runs the work behind each action. The two fetches are async handlers whose outcome arrives
     * later through onHandled; the item click is a sync handler that sets its result at once.
     */
    private class BabyRadioViewController extends ViewControllerEx {

        BabyRadioViewController() {
            //获取电台专辑列表
            addActionHandler(new AsyncHandler() {
                @Override
                public boolean canHandle(Action action) {
                    return action.getActionId() == R.id.action_get_radio_album_list;
                }

                @Override
                public boolean handle(Action action) {
                    // On success the returned ids go on to the batch request. On any other
                    // outcome, a fresh get-list action with msg.arg1 as its error code is
                    // completed right away.
                    RearModuleProxy.getInstance().asyncGetRadioAlbumList(String.valueOf(-1), new BaseHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            // A new action is built because completion happens in a callback, not
                            // on the posted action; only its id links it to the listeners.
                            Action action = new ActionBuilder()
                                    .actionId(R.id.action_get_radio_album_list)
                                    .build();
                            if (msg.what == HandleMessageCode.HMC_SUCCESS && msg.obj != null) {
                                ArrayList<RadioAlbumInfo> radioAlbumList = (ArrayList<RadioAlbumInfo>) msg.obj;
                                // An empty id list counts as a failure, since there is nothing to
                                // batch.
                                if (radioAlbumList != null && !radioAlbumList.isEmpty()) {
                                    getRadioBatchAlbumList(radioAlbumList);
                                }else {
                                    action.setErrorCode(msg.arg1);
                                    BabyRadioViewController.this.onHandled(action);
                                }
                            } else {
                                action.setErrorCode(msg.arg1);
                                BabyRadioViewController.this.onHandled(action);
                            }
                        }
                    });
                    return super.handle(action);
                }
            });

            //下拉刷新获取电台专辑列表
            addActionHandler(new AsyncHandler() {
                @Override
                public boolean canHandle(Action action) {
                    return action.getActionId() == R.id.action_refresh_radio_album_list;
                }

                @Override
                public boolean handle(Action action) {
                    // Same flow as the first load but under the refresh id, which is passed on so
                    // that the batch result also completes a refresh action.
                    RearModuleProxy.getInstance().asyncRefreshRadioAlbumList(String.valueOf(-1), new BaseHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            Action action = new ActionBuilder()
                                    .actionId(R.id.action_refresh_radio_album_list)
                                    .build();
                            if (msg.what == HandleMessageCode.HMC_SUCCESS && msg.obj != null) {
                                ArrayList<RadioAlbumInfo> radioAlbumList = (ArrayList<RadioAlbumInfo>) msg.obj;
                                if (radioAlbumList != null && !radioAlbumList.isEmpty()) {
                                    getRadioBatchAlbumList(radioAlbumList, R.id.action_refresh_radio_album_list);
                                }else {
                                    action.setErrorCode(msg.arg1);
                                    BabyRadioViewController.this.onHandled(action);
                                }
                            } else {
                                action.setErrorCode(msg.arg1);
                                BabyRadioViewController.this.onHandled(action);
                            }
                        }
                    });
                    return super.handle(action);
                }
            });

            //点击Item传递专辑信息给下一页
            addActionHandler(new SyncHandler() {
                @Override
                public boolean canHandle(Action action) {
                    return action.getActionId() == R.id.action_radio_album_list_item_click;
                }

                @Override
                public boolean handle(Action action) {
                    // Returns true only when an album was found and an Intent was set as the
                    // result. Otherwise no result is set, and the page's listener treats the
                    // missing result as a failure.
                    boolean handled = false;
                    // Argument 0 is the row position the page posted. Rows and albums share
                    // indices, so it picks the album behind the tapped row.
                    int playListPosition = action.getIntArg(0);
                    if (playListPosition <= mRadioAlbumInfos.size()) {
                        Album radioAlbum = mRadioAlbumInfos.get(playListPosition);
                        if (radioAlbum != null) {
                            Intent intent = new Intent();
                            intent.putExtra("source", 2);
                            intent.putExtra("type", 1);
                            // FmAlbumDetailActivity reads an AlbumResponse, made from the
                            // platform album as the story rank list makes it (type 1: the open
                            // platform's album).
                            AlbumResponse albumResponse = new AlbumResponse();
                            // Copies the Album fields the detail page needs, using the middle-size
                            // cover URL as the list rows do.
                            albumResponse.setId(radioAlbum.getId());
                            albumResponse.setTitle(radioAlbum.getAlbumTitle());
                            albumResponse.setCoverUrl(radioAlbum.getCoverUrlMiddle());
                            albumResponse.setIntroduction(radioAlbum.getAlbumIntro());
                            albumResponse.setPlayCount(radioAlbum.getPlayCount());
                            albumResponse.setEpisodeCount(radioAlbum.getIncludeTrackCount());
                            albumResponse.setIsFinished(radioAlbum.getIsFinished());
                            albumResponse.setType(1);
                            intent.putExtra("album_info", albumResponse);
                            action.setResult(intent);
                            handled = true;
                        }
                    }
                    return handled;
                }
            });
        }

        /**
         * 根据专辑ID获取专辑列表
         */
        private void getRadioBatchAlbumList(ArrayList<RadioAlbumInfo> radioAlbumList){
            // The single-argument form completes with the get-list action id.
            getRadioBatchAlbumList(radioAlbumList, R.id.action_get_radio_album_list);
        }

        private void getRadioBatchAlbumList(ArrayList<RadioAlbumInfo> radioAlbumList, final int actionId){

            // Joins the album ids with commas and no trailing comma: ids 11, 22, 33 give
            // "11,22,33", and a single id 11 gives "11".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < radioAlbumList.size(); i++) {
                if (i != radioAlbumList.size() - 1) {
                    sb.append(radioAlbumList.get(i).getAlbumId() + ",");
                } else {
                    sb.append(radioAlbumList.get(i).getAlbumId());
                }
            }
            String album_ids = sb.toString();
            Map<String, String> map = new HashMap<>();
            // All joined ids go under the "ids" key, so one request fetches every album.
            map.put("ids", album_ids);
            CommonRequest.getBatch(map, new IDataCallBack<BatchAlbumList>() {
                // Completes with the action id of the request that started the fetch.
                Action action = new ActionBuilder()
                        .actionId(actionId)
                        .build();
                @Override
                public void onSuccess(BatchAlbumList batchAlbumList) {
                    // Success hands the whole BatchAlbumList to the store listener, which reads
                    // its album list; an error carries the SDK's error code instead.
                    action.setResult(batchAlbumList);
                    onHandled(action);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    action.setErrorCode(errorCode);
                    onHandled(action);
                }
            });
        }
    }
}
