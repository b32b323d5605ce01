/*
 * Holds the baby-watch data and runs its actions for the fragment. Its view controller turns the
 * load and refresh actions into asynchronous RearModuleProxy calls, then marks a fresh action
 * handled with the RearWatchInfo or an error code. The two listeners in the constructor copy each
 * non-null list into raw info lists and wrapped album items, then notify update listeners. The two
 * click actions are handled synchronously by turning a list position into an Intent for the album
 * detail screen. The raw lists serve those click handlers; the wrapped lists go to the adapters
 * through the getters.
 */
package com.lorreno.x.robot.phone.rear.babywatch;

import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.store.StoreEx;
import com.lorreno.controller.viewcontroller.BaseViewController;
import com.lorreno.controller.viewcontroller.ViewControllerEx;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.CartoonInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.RearWatchInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.VideoTypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.rear.RearModuleProxy;
import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;
import java.util.List;

public class BabyWatchStore extends StoreEx implements IBabyWatchViewData
{
    /**
     * Raw entries from the last successful load; the click handlers index into them by position,
     * so they must stay aligned with the item lists below.
     */
    private List<CartoonInfo> mCartoonInfos = new ArrayList<>();
    private List<VideoTypeInfo> mRabbitVideoTypeInfos = new ArrayList<>();

    /**
     * One wrapper per raw entry, in the same order, rebuilt whenever its raw list is replaced;
     * these are what the getters return.
     */
    private List<CartoonAlbumItem> mCartoonAlbumItems = new ArrayList<>();
    private List<RabbitAlbumItem> mRabbitAlbumItems = new ArrayList<>();

    @Override
    public void onActivityCreated()
    {
        // Posts the initial load through the controller before the base class runs its own step.
        getViewController().post(new ActionBuilder().actionId(R.id.action_get_rear_watch_list).build());
        super.onActivityCreated();
    }

    public BabyWatchStore()
    {
        addActionListener(new DefaultActionListener()
        {
            @Override
            public boolean isListening(Action action)
            {
                // listen GetBabyWatchList(GetRearWatchList) action
                return action.getActionId() == R.id.action_get_rear_watch_list;
            }

            @Override
            public boolean onHandled(Action action)
            {
                // On error or a null RearWatchInfo the lists keep their previous contents; a null
                // sublist likewise leaves that list untouched, so a reply with only cartoons keeps
                // the old video types.
                if (!action.hasError())
                {
                    // 接口成功
                    RearWatchInfo rearWatchInfo = (RearWatchInfo) action.getResult();
                    if (rearWatchInfo != null)
                    {
                        ArrayList<CartoonInfo> cartoonList = rearWatchInfo.getCartoonList();
                        if (cartoonList != null)
                        {
                            // Clear then addAll replaces contents in place, so a holder of the
                            // list from a getter sees the new entries without needing a new
                            // reference.
                            mCartoonInfos.clear();
                            mCartoonInfos.addAll(cartoonList);

                            // Wrappers are rebuilt from the raw list so both keep the same length
                            // and order: for 3 cartoons, items 0 to 2 match mCartoonInfos 0 to 2.
                            mCartoonAlbumItems.clear();
                            for (CartoonInfo data : mCartoonInfos)
                            {
                                mCartoonAlbumItems.add(new CartoonAlbumItem(data));
                            }
                        }

                        ArrayList<VideoTypeInfo> videoTypeList = rearWatchInfo.getVideoTypeList();
                        if (videoTypeList != null)
                        {
                            mRabbitVideoTypeInfos.clear();
                            mRabbitVideoTypeInfos.addAll(videoTypeList);

                            mRabbitAlbumItems.clear();
                            for (VideoTypeInfo data : mRabbitVideoTypeInfos)
                            {
                                mRabbitAlbumItems.add(new RabbitAlbumItem(data));
                            }
                        }
                    }
                }
                // Notifies even after an error, so the fragment's onUpdate runs and can reveal its
                // load-fail layout when a list is empty.
                notifyDataChanged();
                return super.onHandled(action);
            }
        });

        // Refresh results are applied exactly like initial-load results; only the action id
        // differs.
        addActionListener(new DefaultActionListener()
        {
            @Override
            public boolean isListening(Action action)
            {
                // listen RefreshBabyWatchList(RefreshRearWatchList) action
                return action.getActionId() == R.id.action_refresh_rear_watch_list;
            }

            @Override
            public boolean onHandled(Action action)
            {
                if (!action.hasError())
                {
                    // 接口成功
                    RearWatchInfo rearWatchInfo = (RearWatchInfo) action.getResult();
                    if (rearWatchInfo != null)
                    {
                        ArrayList<CartoonInfo> cartoonList = rearWatchInfo.getCartoonList();
                        if (cartoonList != null)
                        {
                            mCartoonInfos.clear();
                            mCartoonInfos.addAll(cartoonList);

                            mCartoonAlbumItems.clear();
                            for (CartoonInfo data : mCartoonInfos)
                            {
                                mCartoonAlbumItems.add(new CartoonAlbumItem(data));
                            }
                        }

                        ArrayList<VideoTypeInfo> videoTypeList = rearWatchInfo.getVideoTypeList();
                        if (videoTypeList != null)
                        {
                            mRabbitVideoTypeInfos.clear();
                            mRabbitVideoTypeInfos.addAll(videoTypeList);

                            mRabbitAlbumItems.clear();
                            for (VideoTypeInfo data : mRabbitVideoTypeInfos)
                            {
                                mRabbitAlbumItems.add(new RabbitAlbumItem(data));
                            }
                        }
                    }
                }
                notifyDataChanged();
                return super.onHandled(action);
            }
        });
    }

    /**
     * Builds the controller whose handlers below do the network calls and click lookups for this
     * store.
     */
    @Override
    public BaseViewController createViewController()
    {
        return new BabyWatchViewController();
    }

    @Override
    public List<CartoonAlbumItem> getCartoonAlbumList()
    {
        // Returns the store's own list, not a copy.
        return mCartoonAlbumItems;
    }

    @Override
    public List<RabbitAlbumItem> getRabbitAlbumList()
    {
        return mRabbitAlbumItems;
    }

    /**
     * An inner class so its handlers can read the store's raw lists directly by position.
     */
    private class BabyWatchViewController extends ViewControllerEx
    {
        BabyWatchViewController()
        {
            addActionHandler(new ViewControllerEx.AsyncHandler()
            {
                @Override
                public boolean canHandle(Action action)
                {
                    return action.getActionId() == R.id.action_get_rear_watch_list;
                }

                @Override
                public boolean handle(Action action)
                {
                    // The request runs asynchronously; its reply arrives in handleBusiness, which
                    // builds a new action with the same id rather than reusing the posted one.
                    RearModuleProxy.getInstance().asyncGetRearWatchList(new BaseHandler()
                    {
                        @Override
                        public void handleBusiness(Message msg)
                        {
                            Action act = new ActionBuilder().actionId(R.id.action_get_rear_watch_list).build();
                            // Success needs both HMC_SUCCESS and a non-null payload; any other
                            // reply, including success with no payload, becomes an error whose
                            // code is msg.arg1.
                            if (msg.what == HandleMessageCode.HMC_SUCCESS && msg.obj != null)
                            {
                                RearWatchInfo rearWatchInfo = (RearWatchInfo) msg.obj;
                                if (rearWatchInfo != null)
                                {
                                    act.setResult(rearWatchInfo);
                                }
                            }
                            else
                            {
                                act.setErrorCode(msg.arg1);
                            }
                            // Marks the new action handled, which reaches the store's listener
                            // above and the fragment's loading and error listeners.
                            BabyWatchViewController.this.onHandled(act);
                        }
                    });
                    return super.handle(action);
                }
            });

            addActionHandler(new ViewControllerEx.AsyncHandler()
            {
                @Override
                public boolean canHandle(Action action)
                {
                    return action.getActionId() == R.id.action_refresh_rear_watch_list;
                }

                @Override
                public boolean handle(Action action)
                {
                    // Same reply handling as the load request, under the refresh action id.
                    RearModuleProxy.getInstance().asyncRefreshRearWatchList(new BaseHandler()
                    {
                        @Override
                        public void handleBusiness(Message msg)
                        {
                            Action act = new ActionBuilder().actionId(R.id.action_refresh_rear_watch_list).build();
                            if (msg.what == HandleMessageCode.HMC_SUCCESS && msg.obj != null)
                            {
                                RearWatchInfo rearWatchInfo = (RearWatchInfo) msg.obj;
                                if (rearWatchInfo != null)
                                {
                                    act.setResult(rearWatchInfo);
                                }
                            }
                            else
                            {
                                act.setErrorCode(msg.arg1);
                            }
                            BabyWatchViewController.this.onHandled(act);
                        }
                    });
                    return super.handle(action);
                }
            });

            addActionHandler(new SyncHandler()
            {
                @Override
                public boolean canHandle(Action action)
                {
                    if (action.getActionId() == R.id.action_cartoon_list_item_click)
                    {
                        Log.i(BabyWatchFragment.class.getSimpleName(), "can handle cartoon_item_click");
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean handle(Action act)
                {
                    boolean result = false;
                    // The position is checked against mCartoonInfos, not the wrapped items; an
                    // out-of-range or null entry returns false and sets no result, which the
                    // fragment's listener answers with a load-fail toast.
                    int position = act.getIntArg(0);

                    if (position >= 0 && position < mCartoonInfos.size())
                    {
                        CartoonInfo cartoonInfo = mCartoonInfos.get(position);
                        if (cartoonInfo != null)
                        {
                            Intent intent = new Intent();
                            // Cartoon Intents use source 1 and no animation; the fragment sets the
                            // target activity class before starting it.
                            intent.putExtra("source", 1);
                            intent.putExtra("type", 0);
                            intent.putExtra("album_info", cartoonInfo);
                            intent.putExtra("has_animation", false);
                            act.setResult(intent);
                            Log.i(BabyWatchFragment.class.getSimpleName(), "handle cartoon_item");
                            result = true;
                        }
                    }
                    return result;
                }
            });

            addActionHandler(new SyncHandler()
            {
                @Override
                public boolean canHandle(Action action)
                {
                    if (action.getActionId() == R.id.action_video_type_list_item_click)
                    {
                        Log.i(BabyWatchFragment.class.getSimpleName(), "can handle cartoon_item_click");
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean handle(Action act)
                {
                    boolean result = false;
                    // Arguments 1 to 4 are the tapped row's width, height, x and y, in the order
                    // the fragment posts them.
                    int position = act.getIntArg(0);

                    int w = act.getIntArg(1);
                    int h = act.getIntArg(2);
                    int x = act.getIntArg(3);
                    int y = act.getIntArg(4);

                    if (position >= 0 && position < mRabbitVideoTypeInfos.size())
                    {
                        VideoTypeInfo videoTypeInfo = mRabbitVideoTypeInfos.get(position);
                        if (videoTypeInfo != null)
                        {
                            Intent intent = new Intent();
                            // Video-type Intents differ from cartoon ones in source 0 and in
                            // carrying cover and name image URLs plus the row geometry as
                            // animation extras.
                            intent.putExtra("source", 0);
                            intent.putExtra("type", 0);
                            intent.putExtra("album_info", videoTypeInfo);

                            intent.putExtra("has_animation", true);
                            intent.putExtra("animation_bg_url", videoTypeInfo.getTypeCoverUrl());
                            intent.putExtra("animation_name_url", videoTypeInfo.getNameImg());
                            intent.putExtra("animation_width", w);
                            intent.putExtra("animation_height", h);
                            intent.putExtra("animation_x", x);
                            intent.putExtra("animation_y", y);

                            act.setResult(intent);

                            Log.i(BabyWatchFragment.class.getSimpleName(), "handle videoType_item");
                            result = true;
                        }
                    }
                    return result;
                }
            });
        }
    }

}
