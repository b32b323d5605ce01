/*
 * Maps baby-cartoon action names to calls on BabyCartoonService, with one anonymous IOHandler per
 * action, all registered from an instance initializer. Each handler's canHandle matches one action
 * name exactly. The matching handle looks up the service from LCBusiness, makes one call, and
 * stores either the returned list or map as the action result, or the BusinessException's error
 * code. Every handle returns true, so a matched action counts as handled whether it succeeded or
 * not. Two paging handlers reshape the data: given the hot type id they slice the hot list
 * themselves, and for any other type they pass a range string to the service.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.controller;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.BusinessController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.handler.IOHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.BabyCartoonService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyVideoAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.TypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.VideoResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.VideoTypeResponse;
import com.lorreno.utils.LogUtil;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BabyCartoonController extends BusinessController {
    /**
     * Tag for the Log.i calls in the handlers; the LogUtil call in the all-videos handler uses its
     * own tag.
     */
    private static final String TAG = "32752-" + BabyCartoonController.class.getSimpleName();

    /**
     * 获取分类列表
     */
    public static final String ACTION_GET_TYPE_LIST = "lorreno.action.babycartoon.ACTION_GET_TYPE_LIST";
    /**
     * Refresh form of ACTION_GET_TYPE_LIST: its handler calls refreshVideoTypeList instead of
     * getVideoTypeList and sets the result the same way.
     */
    public static final String ACTION_REFRESH_TYPE_LIST = "lorreno.action.babycartoon.ACTION_REFRESH_TYPE_LIST";

    /**
     * 获取卡通专辑热播
     */
    public static final String ACTION_GET_CARTOON_HOT_LIST = "lorreno.action.babycartoon.ACTION_GET_CARTOON_HOT_LIST";

    /**
     * 获取整合好的卡通专辑列表
     */
    public static final String ACTION_GET_CARTOON_TYPE_ALBUM_LIST = "lorreno.action.babycartoon.ACTION_GET_CARTOON_TYPE_ALBUM_LIST";

    /**
     * Refresh forms of the hot-list and type-album actions; their handlers differ from the get
     * handlers only in the service method, and the type-album refresh also reads a TypeInfo list
     * from argument 0.
     */
    public static final String ACTION_REFRESH_CARTOON_HOT_LIST = "lorreno.action.babycartoon.ACTION_REFRESH_CARTOON_HOT_LIST";
    public static final String ACTION_REFRESH_CARTOON_TYPE_ALBUM_LIST = "lorreno.action.babycartoon.ACTION_REFRESH_CARTOON_TYPE_ALBUM_LIST";

    public static final String ACTION_REFRESH_CARTOON_ALBUM_LIST_MORE = "lorreno.action.babycartoon.ACTION_REFRESH_CARTOON_ALBUM_LIST_MORE";
    public static final String ACTION_CARTOON_MORE_ALBUM_ITEM_CLICK = "lorreno.action.babycartoon.ACTION_CARTOON_MORE_ALBUM_ITEM_CLICK";

    /**
     * 拉取分类下专辑列表之更多
     */
    public static final String ACTION_PULL_UP_CARTOON_ALBUM_LIST_MORE = "lorreno.action.babycartoon.ACTION_PULL_UP_CARTOON_ALBUM_LIST_MORE";

    public final static int ERROR_NO_MORE_DATA = -9001;

    /**
     * Type id that both album-list-more handlers compare against; when it is sent, they read the
     * hot list instead of asking the service for a per-type album page.
     */
    public final static long CARTOON_HOT_TYPE_ID = -2017;

    public static final String ACTION_GET_ALL_VIDEOS = "lorreno.action.babycartoon.ACTION_GET_ALL_VIDEOS";

    {

        // Registered in an instance initializer, which runs on each construction before any
        // constructor body, so a new controller already holds all nine handlers.
        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_TYPE_LIST.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // The service is looked up on every handle call rather than kept in a field.
                BabyCartoonService babyCartoonService = LCBusiness.getService(BabyCartoonService.class);
                try {
                    Log.i(TAG, "babycartoon.action_get_video_type_list");
                    List<VideoTypeResponse> mVideoTypeResponse = babyCartoonService.getVideoTypeList();
                    action.setResult(mVideoTypeResponse);
                } catch (BusinessException e) {
                    // On a BusinessException the result stays unset and only the error code is
                    // recorded; other exception types are not caught here.
                    action.setErrorCode(e.errorCode);
                }
                // True on both paths, so the caller must check the error code to tell a failure
                // from a result.
                return true;
            }
        });


        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                // Unlike the other handlers, this calls equals on the action name, so a null name
                // throws here instead of returning false.
                return action.getActionName().equals(ACTION_GET_CARTOON_HOT_LIST);
            }

            @Override
            public boolean handle(Action action) {
                BabyCartoonService babyCartoonService = LCBusiness.getService(BabyCartoonService.class);
                try {
                    Log.i(TAG, "babycartoon.action_get_cartoon_hot_list");
                    List<BabyVideoAlbumResponse> mBabyVideoAlbumResponse = babyCartoonService.getCartoonHotList();
                    action.setResult(mBabyVideoAlbumResponse);
                } catch (BusinessException e) {
                    action.setErrorCode(e.errorCode);
                }
                return true;
            }
        });


        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_CARTOON_TYPE_ALBUM_LIST.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                BabyCartoonService babyCartoonService = LCBusiness.getService(BabyCartoonService.class);
                try {
                    Log.i(TAG, "babycartoon.action_get_cartoon_type_album_list");
                    // The map is passed through as the result without being read by the
                    // controller.
                    Map<Long, ArrayList<BabyVideoAlbumResponse>> mBabyVideoAlbumResponseMap = babyCartoonService.getCartoonTypeAlbumList();
                    action.setResult(mBabyVideoAlbumResponseMap);
                } catch (BusinessException e) {
                    action.setErrorCode(e.errorCode);
                }
                return true;
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_TYPE_LIST.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                BabyCartoonService babyCartoonService = LCBusiness.getService(BabyCartoonService.class);
                try {
                    Log.i(TAG, "babycartoon.action_refresh_video_type_list");
                    List<VideoTypeResponse> mVideoTypeResponse = babyCartoonService.refreshVideoTypeList();
                    action.setResult(mVideoTypeResponse);
                } catch (BusinessException e) {
                    action.setErrorCode(e.errorCode);
                }
                return true;
            }
        });


        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_CARTOON_HOT_LIST.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                BabyCartoonService babyCartoonService = LCBusiness.getService(BabyCartoonService.class);
                try {
                    Log.i(TAG, "babycartoon.action_refresh_hot_list");
                    List<BabyVideoAlbumResponse> mBabyVideoAlbumResponse = babyCartoonService.refreshCartoonHotList();
                    action.setResult(mBabyVideoAlbumResponse);
                } catch (BusinessException e) {
                    action.setErrorCode(e.errorCode);
                }
                return true;
            }
        });


        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_CARTOON_TYPE_ALBUM_LIST.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                BabyCartoonService babyCartoonService = LCBusiness.getService(BabyCartoonService.class);
                // The cast to List<TypeInfo> is unchecked, so a wrong element type only shows up
                // when the service reads the list; the argument is read outside the try block.
                List<TypeInfo> list = (List<TypeInfo>) action.getSerializableArg(0);
                try {
                    Log.i(TAG, "babycartoon.action_refresh_cartoon_type_album_list");
                    Map<Long, ArrayList<BabyVideoAlbumResponse>> mBabyVideoAlbumResponseMap = babyCartoonService.refreshCartoonTypeAlbumList(list);
                    action.setResult(mBabyVideoAlbumResponseMap);
                } catch (BusinessException e) {
                    action.setErrorCode(e.errorCode);
                }
                return true;
            }
        });


        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_CARTOON_ALBUM_LIST_MORE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Argument 0 is the type id, and the hot-list id is routed away from the per-type
                // album query.
                long mTypeId = action.getLongArg(0);
                BabyCartoonService babyCartoonService = LCBusiness.getService(BabyCartoonService.class);
                try {
                    Log.i(TAG, "babycartoon.action_refresh_cartoon_album_list_more");
                    ArrayList<BabyVideoAlbumResponse> mList = new ArrayList<>();

                    if (mTypeId == CARTOON_HOT_TYPE_ID) {
                        List<BabyVideoAlbumResponse> list = babyCartoonService.refreshCartoonHotList();
                        // Caps the hot list at its first 20 entries, in step with the 1-20 range
                        // used for other types: a 35-item list gives subList(0, 20), which is 20
                        // items, and a 12-item list is copied whole.
                        if (list.size() < 20) {
                            mList.addAll(list);
                        } else {
                            mList.addAll(list.subList(0, 20));
                        }
                    } else {
                        // Other types request the fixed first page with the range string 1-20.
                        mList.addAll(babyCartoonService.refreshCartoonAlbumMoreList(mTypeId, "1-20"));
                    }
                    action.setResult(mList);
                } catch (BusinessException e) {
                    action.setErrorCode(e.errorCode);
                }
                return true;
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_PULL_UP_CARTOON_ALBUM_LIST_MORE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Arguments are the type id, start and end; for non-hot types, start and end are
                // only joined into a range string, so 21 and 40 give "21-40".
                long mTypeId = action.getLongArg(0);
                int mStart = action.getIntArg(1);
                int mEnd = action.getIntArg(2);

                String mRange = mStart + "-" + mEnd;

                BabyCartoonService babyCartoonService = LCBusiness.getService(BabyCartoonService.class);

                ArrayList<BabyVideoAlbumResponse> mBabyVideoAlbumResponse = new ArrayList<>();

                try {
                    Log.i(TAG, "babycartoon.action_pullup_cartoon_album_list_more");

                    // For the hot type the range is applied locally as list indices; a start at or
                    // past the list size ends paging with error code 13 and no result.
                    if (mTypeId == CARTOON_HOT_TYPE_ID) {
                        int mHotListSize = babyCartoonService.getCartoonHotList().size();
                        if (mStart >= mHotListSize) {
                            action.setErrorCode(13);
                            return true;
                        } else {
                            // subList excludes its end index, and the end is clamped to the list
                            // size: with 30 hot albums, start 20 and end 40 take indices 20 to 29,
                            // which is 10 albums.
                            if (mEnd < babyCartoonService.getCartoonHotList().size()) {
                                mBabyVideoAlbumResponse.addAll(babyCartoonService.getCartoonHotList().subList(mStart, mEnd));
                            } else {
                                mBabyVideoAlbumResponse.addAll(babyCartoonService.getCartoonHotList().subList(mStart, mHotListSize));
                            }
                        }
                    } else {
                        // The service's list replaces the empty one built above; an empty page
                        // gets the same error code 13 as an exhausted hot list.
                        mBabyVideoAlbumResponse = babyCartoonService.refreshCartoonAlbumMoreList(mTypeId, mRange);
                        if (mBabyVideoAlbumResponse.isEmpty()) {
                            action.setErrorCode(13);
                            return true;
                        }
                    }
                    action.setResult(mBabyVideoAlbumResponse);
                } catch (BusinessException e) {
                    action.setErrorCode(e.errorCode);
                }
                return true;
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return action.getActionName().equals(ACTION_GET_ALL_VIDEOS);
            }

            @Override
            public boolean handle(Action action) {
                // The cast unboxes argument 0, so it must hold a Long; an Integer throws
                // ClassCastException and null throws NullPointerException, both before the try
                // block.
                long mAlbumId = (long) (action.getArg(0));
                // Unlike the paging handlers, this sends the literal range all rather than
                // start-end numbers.
                String mRange = "all";

                LogUtil.d("50339", "ACTION_GET_ALL_VIDEOS handle albumId : " + mAlbumId);

                BabyCartoonService babyCartoonService = LCBusiness.getService(BabyCartoonService.class);
                try {
                    ArrayList<VideoResponse> mVideoResponse = babyCartoonService.getAlbumVideos(mAlbumId, mRange);
                    action.setResult(mVideoResponse);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    action.setErrorCode(e.errorCode);
                }
                return true;
            }
        });

    }
}
