/*
 * Serves child-story audio data (audio types, the child rank list, per-type album lists and paged
 * album loads) by matching action names and delegating to a ChildStoryService fetched from
 * LCBusiness on each call. Plain GET handlers call a service getter directly and put its return
 * value or its BusinessException error code on the incoming action. REFRESH and PULL_UP handlers
 * instead pass a ServiceDataCallback to the service; the callback posts a second action through
 * this controller, named with a _DONE suffix or the shared pull-up error name. A matching handler
 * here then moves that action's argument into its result, which is what listeners read. The
 * controller keeps no state of its own, and any data between calls lives behind the service.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.controller;

import android.util.Pair;

import com.lorreno.business.LCBusiness;
import com.lorreno.controller.BusinessController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.handler.IOHandler;
import com.lorreno.controller.action.handler.SynHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ChildStoryService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.AudioTypeResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.datacallback.ServiceDataCallback;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.AlbumResponse;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every handler is an anonymous subclass registered in the constructor, and each canHandle
 * compares against a different constant, so any action name reaches only one of them.
 */
public class ChildStoryController extends BusinessController {

    /**
     * Shared log tag for every handler and callback in this controller.
     */
    private static final String TAG = "32752-" + ChildStoryController.class.getSimpleName();

    /**
     * These names form the contract on both sides: callers post the GET, REFRESH and PULL_UP
     * names, and this controller posts the matching _DONE or error names back to itself from
     * service callbacks, so renaming one breaks both the poster and the listener.
     */
    public static final String ACTION_GET_TYPE_LIST = "lorreno.action.childstory.ACTION_GET_TYPE_LIST";
    public static final String ACTION_REFRESH_TYPE_LIST = "lorreno.action.childstory.ACTION_REFRESH_TYPE_LIST";

    public static final String ACTION_GET_CHILD_RANK_LIST = "lorreno.action.childstory.ACTION_GET_CHILD_RANK_LIST";
    public static final String ACTION_REFRESH_CHILD_RANK_LIST = "lorreno.action.childstory.ACTION_REFRESH_CHILD_RANK_LIST";
    /**
     * Posted with the refreshed or fallback rank list as argument 0, which may be null.
     */
    public static final String ACTION_REFRESH_CHILD_RANK_LIST_DONE = "lorreno.action.childstory.ACTION_REFRESH_CHILD_RANK_LIST_DONE";

    public static final String ACTION_GET_ALBUM_LIST = "lorreno.action.childstory.ACTION_GET_ALBUM_LIST";
    public static final String ACTION_REFRESH_ALBUM_LIST = "lorreno.action.childstory.ACTION_REFRESH_ALBUM_LIST";
    /**
     * Posted with a Pair of the type id and its album list, so a listener can tell which type the
     * refresh was for.
     */
    public static final String ACTION_REFRESH_ALBUM_LIST_DONE = "lorreno.action.childstory.ACTION_REFRESH_ALBUM_LIST_DONE";

    public static final String ACTION_GET_ALBUM_LIST_MORE = "lorreno.action.childstory.ACTION_GET_ALBUM_LIST_MORE";

    public static final String ACTION_REFRESH_ALBUM_LIST_MORE = "lorreno.action.childstory.ACTION_REFRESH_ALBUM_LIST_MORE";
    public static final String ACTION_REFRESH_ALBUM_LIST_MORE_DONE = "lorreno.action.childstory.ACTION_REFRESH_ALBUM_LIST_MORE_DONE";

    public static final String ACTION_REFRESH_RANK_ALBUM_LIST_MORE = "lorreno.action.childstory.ACTION_REFRESH_RANK_ALBUM_LIST_MORE";
    public static final String ACTION_REFRESH_RANK_ALBUM_LIST_MORE_DONE = "lorreno.action.childstory.ACTION_REFRESH_RANK_ALBUM_LIST_MORE_DONE";

    public static final String ACTION_PULL_UP_ALBUM_LIST_MORE = "lorreno.action.childstory.ACTION_PULL_UP_ALBUM_LIST_MORE";
    public static final String ACTION_PULL_UP_ALBUM_LIST_MORE_DONE = "lorreno.action.childstory.ACTION_PULL_UP_ALBUM_LIST_MORE_DONE";
    /**
     * Shared failure action for both pull-up variants; its error code is either the service's code
     * or 13 when a page comes back empty.
     */
    public static final String ACTION_PULL_UP_MORE_DONE_ERROR = "lorreno.action.childstory.ACTION_PULL_UP_MORE_DONE_ERROR";

    public static final String ACTION_PULL_UP_RANK_ALBUM_LIST_MORE = "lorreno.action.childstory.ACTION_PULL_UP_RANK_ALBUM_LIST_MORE";
    public static final String ACTION_PULL_UP_RANK_ALBUM_LIST_MORE_DONE = "lorreno.action.childstory.ACTION_PULL_UP_RANK_ALBUM_LIST_MORE_DONE";
    public static final String ACTION_ALBUM_ITEM_CLICK = "lorreno.action.childstory.ACTION_ALBUM_ITEM_CLICK";


    public static final int ERROR_NO_MORE_DATA = -9001;

    /**
     * All wiring happens here, so the handlers exist as soon as the controller is constructed.
     */
    public ChildStoryController() {
        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return action.getActionName().equals(ACTION_GET_TYPE_LIST);
            }

            @Override
            public boolean handle(Action action) {
                // The service is looked up inside handle on every call rather than stored in a
                // field.
                ChildStoryService childStoryService = LCBusiness.getService(ChildStoryService.class);
                try {
                    Log.i(TAG, "childstory.action_get_type_list");
                    // On success the list becomes the action's result; if a BusinessException is
                    // thrown, no result is set and only the error code is recorded.
                    List<AudioTypeResponse> audioTypeResponseList = childStoryService.getAudioTypeList();
                    action.setResult(audioTypeResponseList);
                } catch (BusinessException e) {
                    action.setErrorCode(e.errorCode);
                }
                // Returns true on both paths, so callers must check the error code to tell failure
                // from success.
                return true;
            }
        });
        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return action.getActionName().equals(ACTION_REFRESH_TYPE_LIST);
            }

            @Override
            public boolean handle(Action action) {
                ChildStoryService childStoryService = LCBusiness.getService(ChildStoryService.class);
                try {
                    Log.i(TAG, "childstory.action_refresh_type_list");
                    // Unlike the rank and album refreshes, the type-list refresh returns its data
                    // directly, so the result is set on this same action and no DONE action
                    // follows.
                    action.setResult(childStoryService.refreshAudioTypeList());
                } catch (BusinessException e) {
                    action.setErrorCode(e.errorCode);
                }
                return true;
            }
        });

        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return action.getActionName().equals(ACTION_GET_CHILD_RANK_LIST);
            }

            @Override
            public boolean handle(Action action) {
                ChildStoryService childStoryService = LCBusiness.getService(ChildStoryService.class);
                try {
                    Log.i(TAG, "childstory.action_get_child_rank_list");
                    // Reads the rank list from the service synchronously; the
                    // REFRESH_CHILD_RANK_LIST handler below falls back to this same call when a
                    // refresh fails.
                    action.setResult(childStoryService.getChildRankList());
                } catch (BusinessException e) {
                    action.setErrorCode(e.errorCode);
                }
                return true;
            }
        });

        addActionHandler(new SynHandler() {

            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_CHILD_RANK_LIST.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                ChildStoryService childStoryService = LCBusiness.getService(ChildStoryService.class);
                // The callback is built before the refresh call and runs whenever the service
                // reports back; its posts, not this handler, carry the data.
                ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>> serviceDataCallBack = new ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>>() {
                    @Override
                    public void onSuccess(ArrayList<AlbumResponse> data) {
                        Log.i(TAG, "childstory.action_refresh_child_rank_list");
                        // On success the REFRESH action itself gets no result; the fresh list
                        // travels only as argument 0 of the posted DONE action.
                        ChildStoryController.this.post(new ActionBuilder().actionName(ACTION_REFRESH_CHILD_RANK_LIST_DONE).args(data).build());
                    }

                    @Override
                    public void onError(int errorCode, String errorDesc) {
                        // On error the handler falls back to the list from getChildRankList, and
                        // the error code is not passed on, so DONE listeners cannot tell a failed
                        // refresh from a good one.
                        ArrayList<AlbumResponse> data = null;
                        try {
                            // The cast requires the List returned by getChildRankList to really be
                            // an ArrayList; if the getter throws, data stays null and DONE still
                            // carries null.
                            data = (ArrayList<AlbumResponse>) childStoryService.getChildRankList();
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                        // DONE is posted whether the fallback worked or not, so a listener waiting
                        // on it is always answered once the callback runs.
                        ChildStoryController.this.post(new ActionBuilder().actionName(ACTION_REFRESH_CHILD_RANK_LIST_DONE).args(data).build());
                    }
                };
                try {
                    // A BusinessException thrown here, before any callback runs, is only printed:
                    // no DONE action is posted and no error code is set on the REFRESH action.
                    childStoryService.refreshChildRankList(serviceDataCallBack);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_CHILD_RANK_LIST_DONE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Moves the list the callback posted into the result, where observers of the DONE
                // action read it; it can be null after a failed fallback.
                ArrayList<AlbumResponse> albumResponse = (ArrayList<AlbumResponse>) action.getArg(0);
                action.setResult(albumResponse);
                return true;
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_ALBUM_LIST.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                ChildStoryService childStoryService = LCBusiness.getService(ChildStoryService.class);
                try {
                    Log.i(TAG, "childstory.action_get_album_list");
                    // The no-argument getTypeAlbumList returns a map from type id to album list,
                    // so the result here is the whole map and not a single type's list.
                    action.setResult(childStoryService.getTypeAlbumList());
                } catch (BusinessException e) {
                    action.setErrorCode(e.errorCode);
                }
                return true;
            }
        });

        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_ALBUM_LIST.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // The type id comes from argument 0 as a long; it is final so both callback
                // methods can capture it and echo it back in the Pair.
                final long typeId = action.getLongArg(0);
                ChildStoryService childStoryService = LCBusiness.getService(ChildStoryService.class);
                ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>> serviceDataCallBack = new ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>>() {
                    @Override
                    public void onSuccess(ArrayList<AlbumResponse> data) {
                        Log.i(TAG, "childstory.action_refresh_child_rank_list");
                        // Pairing the id with the data lets one DONE action name serve every type;
                        // the listener checks the first element to choose which list to replace.
                        Pair<Long,ArrayList<AlbumResponse>> refreshAlbumPair = new Pair<>(typeId,data);
                        ChildStoryController.this.post(new ActionBuilder().actionName(ACTION_REFRESH_ALBUM_LIST_DONE).args(refreshAlbumPair).build());
                    }

                    @Override
                    public void onError(int errorCode, String errorDesc) {
                        ArrayList<AlbumResponse> data = null;
                        try {
                            // The fallback uses the single-argument getTypeAlbumList, which
                            // returns just this type's list; if that throws, the Pair carries the
                            // type id with a null list.
                            data = childStoryService.getTypeAlbumList(typeId);
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                        Pair<Long,ArrayList<AlbumResponse>> refreshAlbumPair = new Pair<>(typeId,data);
                        ChildStoryController.this.post(new ActionBuilder().actionName(ACTION_REFRESH_ALBUM_LIST_DONE).args(refreshAlbumPair).build());
                    }
                };
                try {
                    childStoryService.refreshTypeAlbumList(serviceDataCallBack, typeId);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_ALBUM_LIST_DONE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // The Pair is passed on as the result unchanged, with both its type id and its
                // list, which may be null.
                Pair<Long,ArrayList<AlbumResponse>> typeAlbumPair = (Pair<Long,ArrayList<AlbumResponse>>) action.getArg(0);
                action.setResult(typeAlbumPair);
                return true;
            }
        });

        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_GET_ALBUM_LIST_MORE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Argument 0 picks the source (true for the rank list, false for one type's list)
                // and argument 1 is the type id; both must be present, since the id is read even
                // when the rank branch ignores it.
                boolean isAlbumHot = action.getBooleanArg(0);
                long typeId = action.getLongArg(1);
                ChildStoryService childStoryService = LCBusiness.getService(ChildStoryService.class);
                try {
                    Log.i(TAG, "childstory.action_get_album_more_list");
                    if (isAlbumHot) {
                        List<AlbumResponse> albumResponses = childStoryService.getChildRankList();
                        action.setResult(albumResponses);
                        // Concatenating with an empty string makes a null list log as "null"
                        // instead of throwing.
                        Log.i(TAG, "" + albumResponses);
                    } else {
                        Map<Long, ArrayList<AlbumResponse>> albumData = childStoryService.getTypeAlbumList();
                        // A missing type gives an empty list, never null. For example, if the map
                        // holds keys 3 and 5 and typeId is 7, the result is a new empty ArrayList.
                        if (albumData.containsKey(typeId)) {
                            action.setResult(albumData.get(typeId));
                            Log.i(TAG, "" + String.valueOf(albumData.get(typeId)));
                        } else {
                            action.setResult(new ArrayList<AlbumResponse>());
                        }
                    }
                } catch (BusinessException e) {
                    action.setErrorCode(e.errorCode);
                }
                return true;
            }
        });

        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_RANK_ALBUM_LIST_MORE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                ChildStoryService childStoryService = LCBusiness.getService(ChildStoryService.class);
                ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>> serviceDataCallBack = new ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>>() {
                    @Override
                    public void onSuccess(ArrayList<AlbumResponse> data) {
                        Log.i(TAG, "childstory.action_refresh_RANK_album_list_more");
                        ChildStoryController.this.post(new ActionBuilder().actionName(ACTION_REFRESH_RANK_ALBUM_LIST_MORE_DONE).args(data).build());
                    }

                    @Override
                    public void onError(int errorCode, String errorDesc) {
                        // A failure posts the DONE action with a null list and the error code, so
                        // listeners waiting on DONE learn of it.
                        ArrayList<AlbumResponse> data = null;
                        ChildStoryController.this.post(new ActionBuilder().actionName(ACTION_REFRESH_RANK_ALBUM_LIST_MORE_DONE).args(data).errorCode(errorCode).build());
                    }
                };
                try {
                    // Uses the same service refresh as REFRESH_CHILD_RANK_LIST but posts a
                    // different DONE name and has no fallback read, so the two refresh flows can
                    // be told apart by their listeners.
                    childStoryService.refreshChildRankList(serviceDataCallBack);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_RANK_ALBUM_LIST_MORE_DONE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                Log.i(TAG, "ACTION_REFRESH_RANK_ALBUM_LIST_MORE_DONE");
                // The argument is null when the refresh failed; in that case the DONE action's
                // error code holds the service's code.
                ArrayList<AlbumResponse> albumResponses = (ArrayList<AlbumResponse>) action.getArg(0);
                action.setResult(albumResponses);
                // This handler returns whatever the SynHandler superclass returns, unlike the
                // sibling DONE handlers, which return true directly.
                return super.handle(action);
            }
        });

        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_ALBUM_LIST_MORE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Argument 0 is the type id whose album list is refreshed; it is passed to
                // refreshTypeAlbumList but not echoed back, so the DONE action carries only the
                // list.
                final long typeId = action.getLongArg(0);
                ChildStoryService childStoryService = LCBusiness.getService(ChildStoryService.class);
                ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>> serviceDataCallBack = new ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>>() {
                    @Override
                    public void onSuccess(ArrayList<AlbumResponse> data) {
                        Log.i(TAG, "childstory.action_refresh_album_list_more");
                        ChildStoryController.this.post(new ActionBuilder().actionName(ACTION_REFRESH_ALBUM_LIST_MORE_DONE).args(data).build());
                    }

                    @Override
                    public void onError(int errorCode, String errorDesc) {
                        // Failure posts the DONE action with a null list and the error code, the
                        // same as the rank variant.
                        ArrayList<AlbumResponse> data = null;
                        ChildStoryController.this.post(new ActionBuilder().actionName(ACTION_REFRESH_ALBUM_LIST_MORE_DONE).args(data).errorCode(errorCode).build());
                    }
                };
                try {
                    // As with the other refreshes, a BusinessException thrown here is printed
                    // only, and no DONE action is posted.
                    childStoryService.refreshTypeAlbumList(serviceDataCallBack, typeId);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_REFRESH_ALBUM_LIST_MORE_DONE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                Log.i(TAG, "ACTION_REFRESH_ALBUM_LIST_MORE_DONE");
                ArrayList<AlbumResponse> albumResponses = (ArrayList<AlbumResponse>) action.getArg(0);
                // The result is null when the refresh failed, and the error code set by the
                // callback is left on the same action for listeners.
                action.setResult(albumResponses);
                return true;
            }
        });


        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_PULL_UP_RANK_ALBUM_LIST_MORE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Argument 0 is the page number to load, passed unchanged to pullUpChildRankList.
                final int pageNo = action.getIntArg(0);
                ChildStoryService childStoryService = LCBusiness.getService(ChildStoryService.class);
                ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>> serviceDataCallBack = new ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>>() {
                    @Override
                    public void onSuccess(ArrayList<AlbumResponse> data) {
                        Log.i(TAG, "childstory.action_pull_up_album_list_more");
                        // The callback expects a non-null list. An empty page is reported as a
                        // failure with error code 13 instead of a DONE action with an empty list.
                        // For example, a page that returns 0 items posts PULL_UP_MORE_DONE_ERROR
                        // with code 13.
                        if (data.size() == 0) {
                            ChildStoryController.this.post(new ActionBuilder().actionName(ACTION_PULL_UP_MORE_DONE_ERROR).errorCode(13).build());
                        } else {
                            ChildStoryController.this.post(new ActionBuilder().actionName(ACTION_PULL_UP_RANK_ALBUM_LIST_MORE_DONE).args(data).build());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorDesc) {
                        // Service failures use the same error action as an empty page, keeping the
                        // service's own error code.
                        ChildStoryController.this.post(new ActionBuilder().actionName(ACTION_PULL_UP_MORE_DONE_ERROR).errorCode(errorCode).build());
                    }
                };
                try {
                    childStoryService.pullUpChildRankList(serviceDataCallBack, pageNo);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // This DONE handler is an IOHandler, while the other DONE handlers are SynHandlers; it
        // still only copies argument 0 into the result.
        addActionHandler(new IOHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_PULL_UP_RANK_ALBUM_LIST_MORE_DONE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                Log.i(TAG, "ACTION_PULL_UP_RANK_ALBUM_LIST_MORE_DONE");
                ArrayList<AlbumResponse> albumResponses = (ArrayList<AlbumResponse>) action.getArg(0);
                action.setResult(albumResponses);
                return true;
            }
        });

        //----PULL UP MORE LIST
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_PULL_UP_ALBUM_LIST_MORE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Arguments are pageNo at 0 and typeId at 1, while the service call below takes
                // them in the opposite order, typeId then pageNo.
                final int pageNo = action.getIntArg(0);
                final long typeId = action.getLongArg(1);
                ChildStoryService childStoryService = LCBusiness.getService(ChildStoryService.class);
                ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>> serviceDataCallBack = new ServiceDataCallback<ArrayList<AlbumResponse>, ArrayList<AlbumResponse>>() {
                    @Override
                    public void onSuccess(ArrayList<AlbumResponse> data) {
                        Log.i(TAG, "childstory.action_refresh_album_list_more");
                        // Same empty-page rule as the rank pull-up: zero items posts the shared
                        // error action with code 13 rather than PULL_UP_ALBUM_LIST_MORE_DONE.
                        if (data.size() == 0) {
                            ChildStoryController.this.post(new ActionBuilder().actionName(ACTION_PULL_UP_MORE_DONE_ERROR).errorCode(13).build());
                        } else {
                            ChildStoryController.this.post(new ActionBuilder().actionName(ACTION_PULL_UP_ALBUM_LIST_MORE_DONE).args(data).build());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorDesc) {
                        ChildStoryController.this.post(new ActionBuilder().actionName(ACTION_PULL_UP_MORE_DONE_ERROR).errorCode(errorCode).build());
                    }
                };
                try {
                    childStoryService.pullUpTypeAlbumList(serviceDataCallBack, typeId, pageNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION_PULL_UP_MORE_DONE_ERROR.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                // Sets no result, so listeners read only the error code that the callback set when
                // it built this action.
                return true;
            }
        });

        addActionHandler(new SynHandler() {

            @Override
            public boolean canHandle(Action action) {
                return ACTION_PULL_UP_ALBUM_LIST_MORE_DONE.equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                Log.i(TAG, "ACTION_PULL_UP_ALBUM_LIST_MORE_DONE");
                // Copies the non-empty page posted by the type pull-up callback into the result;
                // the empty check before the post means this list always has at least one item.
                ArrayList<AlbumResponse> albumResponses = (ArrayList<AlbumResponse>) action.getArg(0);
                action.setResult(albumResponses);
                return true;
            }
        });


    }

}
