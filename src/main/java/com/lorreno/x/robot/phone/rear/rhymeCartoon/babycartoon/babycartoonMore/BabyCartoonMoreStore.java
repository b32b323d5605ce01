/*
 * Keeps the cartoon album list for the "more" screen as two parallel lists: the raw album
 * responses, and one BabyCartoonAlbumItem built from each of them in the same order. Refresh
 * results replace both lists, while load-more results are appended to the responses and then all
 * items are rebuilt. The click handler indexes the responses by adapter position, so the two lists
 * must keep equal length and order. It turns the chosen album into a CartoonAlbumResponse inside
 * an Intent, set as the action result.
 */
package com.lorreno.x.robot.phone.rear.rhymeCartoon.babycartoon.babycartoonMore;

import android.content.Intent;
import android.util.Log;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.action.handler.SynHandler;
import com.lorreno.controller.store.Store;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyVideoAlbumResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.CartoonAlbumResponse;

import java.util.ArrayList;
import java.util.List;

public class BabyCartoonMoreStore extends Store implements
    BabyCartoonMoreViewData {

    private static final String TAG = "32752-" + BabyCartoonMoreStore.class.getSimpleName();
    /**
     * Display items handed out by getCartoonMoreAlbumList; always rebuilt from
     * mBabyCartoonAlbumResponses rather than edited on their own.
     */
    private ArrayList<BabyCartoonAlbumItem> mBabyCartoonAlbumMoreItems;
    private ArrayList<BabyVideoAlbumResponse> mBabyCartoonAlbumResponses;

    /**
     * Both lists exist before the listeners are registered, so no action can see a null list.
     */
    public BabyCartoonMoreStore() {
        mBabyCartoonAlbumMoreItems = new ArrayList<>();
        mBabyCartoonAlbumResponses = new ArrayList<>();
        initActionListener();
        initActionHandler();
    }

    /**
     * Replaces the contents with at most the first 20 responses; for example, 35 responses keep
     * indices 0 to 19. A null argument leaves both lists empty. No change notification is sent
     * here.
     */
    public void setResponses(ArrayList<BabyVideoAlbumResponse> responses) {
        mBabyCartoonAlbumResponses.clear();
        mBabyCartoonAlbumMoreItems.clear();
        if (responses != null){
            if (responses.size() < 20) {
                mBabyCartoonAlbumResponses.addAll(responses);
            } else {
                mBabyCartoonAlbumResponses.addAll(responses.subList(0, 20));
            }
            mBabyCartoonAlbumMoreItems.clear();
            for (BabyVideoAlbumResponse item : mBabyCartoonAlbumResponses) {
                mBabyCartoonAlbumMoreItems.add(new BabyCartoonAlbumItem(item));
            }
        }
    }

    /**
     * Registers the store-side reactions to refresh and load-more results; the fragment's own
     * store listeners handle loading and error messages.
     */
    public void initActionListener() {
        addActionListener(new DefaultActionListener(){
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.babycartoon.ACTION_REFRESH_CARTOON_ALBUM_LIST_MORE".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                if (!action.hasError()) {
                    List<BabyVideoAlbumResponse> babyVideoAlbumResponses = (List<BabyVideoAlbumResponse>)action.getResult();
                    // An empty refresh result keeps the current albums, yet listeners are still
                    // notified.
                    if (babyVideoAlbumResponses.size() > 0){
                        mBabyCartoonAlbumResponses.clear();
                        mBabyCartoonAlbumResponses.addAll(babyVideoAlbumResponses);

                        mBabyCartoonAlbumMoreItems.clear();
                        for (BabyVideoAlbumResponse item : babyVideoAlbumResponses) {
                            mBabyCartoonAlbumMoreItems.add(new BabyCartoonAlbumItem(item));
                        }
                    }
                    notifyDataChanged();
                }
                // Returns true whether or not the refresh failed; errors cause no notification
                // here.
                return true;
            }
        });

        addActionListener(new DefaultActionListener(){
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.babycartoon.ACTION_PULL_UP_CARTOON_ALBUM_LIST_MORE".equals(action.getActionName());
            }

            @Override
            public boolean onHandled(Action action) {
                // Stays false when a successful page comes back empty, so nothing is appended or
                // rebuilt.
                boolean handled = false;

                if (!action.hasError()) {
                    ArrayList<BabyVideoAlbumResponse> tempResponseList = (ArrayList<BabyVideoAlbumResponse>) action.getResult();
                    Log.i(TAG, " ACTION_PULL_UP_CARTOON_ALBUM_LIST_MORE onHandled" + tempResponseList);
                    if (!tempResponseList.isEmpty()) {
                        // Appends the new page after the existing responses, then rebuilds every
                        // item so positions still match the responses.
                        mBabyCartoonAlbumResponses.addAll(tempResponseList);
                        responses2Items();
                        handled = true;
                    }
                } else {
                    handled = super.onHandled(action);
                }

                return handled;
            }
        });
    }

    public void initActionHandler() {

        // Runs synchronously when a click action is posted. Argument 0 is the adapter position,
        // and a position outside the response list makes get throw. A null entry leaves the result
        // unset, which the fragment treats as a load failure.
        addActionHandler(new SynHandler() {
            @Override
            public boolean canHandle(Action action) {
                return "lorreno.action.babycartoon.ACTION_CARTOON_MORE_ALBUM_ITEM_CLICK".equals(action.getActionName());
            }

            @Override
            public boolean handle(Action action) {
                int position = action.getIntArg(0);
                BabyVideoAlbumResponse babyVideoAlbumResponse = mBabyCartoonAlbumResponses.get(position);
                if (babyVideoAlbumResponse != null) {
                    CartoonAlbumResponse cartoonAlbumResponse = new CartoonAlbumResponse();
                    cartoonAlbumResponse.setAlbumId(babyVideoAlbumResponse.getAlbumId());
                    cartoonAlbumResponse.setAlbumName(babyVideoAlbumResponse.getAlbumName());
                    cartoonAlbumResponse.setTvYear(babyVideoAlbumResponse.getTvYear());
                    cartoonAlbumResponse.setAlbumType(babyVideoAlbumResponse.getAlbumType());
                    cartoonAlbumResponse.setThumbUrl(babyVideoAlbumResponse.getThumbUrl());
                    cartoonAlbumResponse.setSets(babyVideoAlbumResponse.getSets());
                    cartoonAlbumResponse.setCreateTime((int) babyVideoAlbumResponse.getTs());
                    cartoonAlbumResponse.setDesc(babyVideoAlbumResponse.getDesc());
                    cartoonAlbumResponse.setScore(babyVideoAlbumResponse.getScore());
                    cartoonAlbumResponse.setPlayCount(babyVideoAlbumResponse.getPlayNum());
                    // The tv ids are copied from the response's list into a Long array, because
                    // setTvIds takes an array.
                    Long tvIds[] = new Long[babyVideoAlbumResponse.getTvIds().size()];
                    for (int i = 0; i < babyVideoAlbumResponse.getTvIds().size(); i++) {
                        tvIds[i] = babyVideoAlbumResponse.getTvIds().get(i);
                    }
                    cartoonAlbumResponse.setTvIds(tvIds);
                    cartoonAlbumResponse.setCollected(babyVideoAlbumResponse.isCollected());
                    Intent intent = new Intent();
                    intent.putExtra("extra_key_album_info", cartoonAlbumResponse);
                    action.setResult(intent);
                }
                return true;
            }
        });

    }

    /**
     * Rebuilds the whole item list from the responses, then notifies listeners. It is used after
     * appending, so items and responses stay aligned.
     */
    public void responses2Items() {
        mBabyCartoonAlbumMoreItems.clear();
        for (BabyVideoAlbumResponse response: mBabyCartoonAlbumResponses) {
            mBabyCartoonAlbumMoreItems.add(new BabyCartoonAlbumItem(response));
        }
        notifyDataChanged();
    }

    @Override
    public List<BabyCartoonAlbumItem> getCartoonMoreAlbumList() {
        return mBabyCartoonAlbumMoreItems;
    }


}
