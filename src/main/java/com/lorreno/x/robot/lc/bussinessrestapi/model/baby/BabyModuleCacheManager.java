/*
 * Holds the list of babies with the main baby first, plus a separately tracked current baby, and
 * calls ICacheListener callbacks when either changes. The two setBabyList overloads rebuild the
 * list from BabyInfo or BabyResponse input, while updateBaby and deleteBaby edit it in place. Most
 * getters come in pairs. The plain one returns a new list or a clone() of a baby, and the Ref
 * variant returns the cached objects themselves. The baby list is guarded by the class lock, the
 * current baby by _CurrentBabyLock, and the listener list by the instance monitor. Notifications
 * iterate over a snapshot of the listeners.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.baby;

import android.support.annotation.NonNull;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BabyModuleCacheManager {
    private static final String TAG = "rest-BabyCacheManager";

    /**
     * Stays null until a list is first set or a baby updated, and is null again after clear();
     * getters report that as null rather than as an empty list.
     */
    private ArrayList<BabyInfo> mAllBabyList;
    private BabyInfo mCurrentBaby;
    /**
     * A zero-length array used only as a monitor for mCurrentBaby, so current-baby access does not
     * wait on the class lock that guards the list.
     */
    private final byte _CurrentBabyLock[];
    /**
     * Created lazily by addListener; null means no listener has been added since construction.
     */
    private ArrayList<ICacheListener> mListeners;

    public BabyModuleCacheManager() {
        mAllBabyList = null;
        mCurrentBaby = null;
        _CurrentBabyLock = new byte[0];
        mListeners = null;
    }

    public synchronized void addListener(ICacheListener listener) {
        LogUtil.d(TAG, "[addListener]");
        if (listener != null) {
            LogUtil.d(TAG, "Add listener => " + listener.toString());
            if (null == mListeners){
                mListeners = new ArrayList<>();
            }
            // Duplicates are skipped through equals, so each listener is called once per event.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public synchronized void removeListener(ICacheListener listener) {
        LogUtil.d(TAG, "[removeListener]");
        if (null != mListeners && null != listener) {
            LogUtil.d(TAG, "Remove listener => " + listener.toString());
            if (mListeners.contains(listener)) {
                mListeners.remove(listener);
            }
        }
    }

    /**
     * The copy is taken under the instance lock so that callbacks run over a fixed list, and a
     * listener may add or remove listeners inside onChanged without disturbing the loop.
     */
    private synchronized ArrayList<ICacheListener> listenerSnapshot() {
        return null == mListeners ? new ArrayList<ICacheListener>() : new ArrayList<>(mListeners);
    }

    /**
     * Holder idiom: Instance is initialised on the first call, and the JVM's class-initialisation
     * guarantee creates the object exactly once.
     */
    public static BabyModuleCacheManager getInstance() {
        return Instance.instance;
    }

    public void setBabyList(List<BabyInfo> babyList, boolean isToSendChange) {
        LogUtil.d(TAG, "[setBabyList]");

        if (null == babyList) {
            LogUtil.w(TAG, "Baby list is null!");
            return;
        }

        // Locks on the class object, which every baby-list accessor here also uses, so it is
        // shared by all instances.
        synchronized (BabyModuleCacheManager.class) {
            LogUtil.d(TAG, "Set local baby cache list, size: " + babyList.size());
            BabyInfo tmpMainBaby = null;
            ArrayList<BabyInfo> tmpViceBabyList = new ArrayList<>(babyList.size());

            // When several entries are flagged main, the last one wins and earlier ones are
            // dropped from the cache; e.g. [A main, B, C main] becomes [C, B].
            for (BabyInfo babyInfo : babyList) {
                if (babyInfo.isMainBaby()) {
                    LogUtil.d(TAG, "Set main baby: " + babyInfo.toString());
                    tmpMainBaby = babyInfo;
                    continue;
                }else{
                    LogUtil.d(TAG, "Set vice baby: " + babyInfo.toString());
                    tmpViceBabyList.add(babyInfo);
                }
            }

            if (null == mAllBabyList) {
                mAllBabyList = new ArrayList<>(babyList.size());
            }
            // The existing list object is reused, so a reference obtained from getBabyListRef sees
            // the new content.
            mAllBabyList.clear();
            if (null != tmpMainBaby) {
                // The main baby goes to index 0, and vice babies follow in input order.
                mAllBabyList.add(0, tmpMainBaby);
            }
            if(!tmpViceBabyList.isEmpty()){
                mAllBabyList.addAll(tmpViceBabyList);
            }

            LogUtil.d(TAG, "All baby size is " + mAllBabyList.size());
        }

        // Runs after the list lock is released; nothing is sent unless isToSendChange is true and
        // a listener was ever added.
        if (null != mListeners && isToSendChange) {
            LogUtil.d(TAG, "Notify listener data changed!");
            for(ICacheListener listener : listenerSnapshot()){
                listener.onChanged();
            }
        }
    }

    public void setBabyList(ArrayList<BabyResponse> babyResponseList, boolean isToSendChange) {
        LogUtil.d(TAG, "[setBabyList  BabyResponse]");

        if (null == babyResponseList) {
            LogUtil.w(TAG, "Baby list is null!");
            return;
        }

        synchronized (BabyModuleCacheManager.class) {
            LogUtil.d(TAG, "Set local baby cache list, size: " + babyResponseList.size());
            BabyInfo tmpMainBaby = null;
            ArrayList<BabyInfo> tmpViceBabyList = new ArrayList<>(babyResponseList.size());

            BabyInfo babyInfo;
            for (BabyResponse babyResponse : babyResponseList) {
                // Each response is converted into a new BabyInfo. The main flag is read from the
                // response and is not passed to this constructor.
                babyInfo = new BabyInfo(babyResponse.getBabyId(),
                        babyResponse.getBabyName(),
                        babyResponse.getBirthday(),
                        babyResponse.getSex(),
                        babyResponse.getAvatarUrl(),
                        babyResponse.getRoleId(),
                        babyResponse.getRoleName(),
                        babyResponse.getFunctions());

                if (babyResponse.isMainBaby()) {
                    LogUtil.d(TAG, "Set main baby: " + babyResponse.toString());
                    tmpMainBaby = babyInfo;
                    continue;
                }else{
                    LogUtil.d(TAG, "Set vice baby: " + babyInfo.toString());
                    tmpViceBabyList.add(babyInfo);
                }
            }

            if (null == mAllBabyList) {
                mAllBabyList = new ArrayList<>(babyResponseList.size());
            }
            mAllBabyList.clear();
            if (null != tmpMainBaby) {
                mAllBabyList.add(0, tmpMainBaby);
            }
            if(!tmpViceBabyList.isEmpty()){
                mAllBabyList.addAll(tmpViceBabyList);
            }

            LogUtil.d(TAG, "All baby size is " + mAllBabyList.size());
        }

        if (null != mListeners && isToSendChange) {
            LogUtil.d(TAG, "Notify listener data changed!");
            for(ICacheListener listener : listenerSnapshot()) {
                listener.onChanged();
            }
        }
    }

    public void updateBaby(@NonNull BabyInfo babyInfo) {
        LogUtil.d(TAG, "[updateBaby]");
        synchronized (BabyModuleCacheManager.class) {
            if (null == mAllBabyList) {
                mAllBabyList = new ArrayList<>();
            }
            boolean isFound = false;
            // Matches by baby id and updates the found entry field by field, so objects handed out
            // by the Ref getters see the change; its position in the list is not touched.
            for (BabyInfo b : mAllBabyList) {
                if (b.getBabyId() == babyInfo.getBabyId()) {
                    b.setRoleId(babyInfo.getRoleId());
                    b.setName(babyInfo.getName());
                    b.setSex(babyInfo.getSex());
                    b.setRoleName(babyInfo.getRoleName());
                    b.setBirthday(babyInfo.getBirthday());
                    b.setHeadPic(babyInfo.getHeadPic());
                    b.setFunctions(babyInfo.getFunctions());
                    isFound = true;
                    break;
                }
            }
            // A baby not found is inserted at the front if it is flagged main, otherwise appended.
            if (!isFound) {
                if (babyInfo.isMainBaby()) {
                    mAllBabyList.add(0, babyInfo);
                }else{
                    mAllBabyList.add(babyInfo);
                }
            }

            // Unlike setBabyList, this always notifies when listeners exist, and it does so while
            // still holding the class lock.
            if (null != mListeners) {
                LogUtil.d(TAG, "Notify listener data changed!");
                for(ICacheListener listener : listenerSnapshot()) {
                    listener.onChanged();
                }
            }
        }
    }

    public void deleteBaby(long babyId) {
        LogUtil.d(TAG, "[deleteBaby]");
        synchronized (BabyModuleCacheManager.class) {
            if (null != mAllBabyList) {
                // Removes the first match and breaks at once, so the for-each iterator is never
                // advanced after the list has changed.
                for (BabyInfo b : mAllBabyList) {
                    if (b.getBabyId() == babyId) {
                        mAllBabyList.remove(b);
                        break;
                    }
                }

                // Listeners are told even when no baby had that id, but only if the list had been
                // created.
                if (null != mListeners) {
                    LogUtil.d(TAG, "Notify listener data changed!");
                    for(ICacheListener listener : listenerSnapshot()) {
                        listener.onChanged();
                    }
                }
            }
        }
    }

    /**
     * @return return mAllBabyList clone list
     */
    public ArrayList<BabyInfo> getBabyList() {
        LogUtil.d(TAG, "[getBabyList]");
        synchronized (BabyModuleCacheManager.class) {
            if (null == mAllBabyList) {
                LogUtil.d(TAG, "Cache not initialed");
                return null;
            } else {
                LogUtil.d(TAG, "Return local baby cache list, which size is " + mAllBabyList.size());
                // The list is new, but its elements are the cached BabyInfo objects.
                return new ArrayList<>(mAllBabyList);
            }
        }
    }

    /**
     * @return return mAllBabyList quote
     */
    public ArrayList<BabyInfo> getBabyListRef() {
        LogUtil.d(TAG, "[getBabyListRef]");
        synchronized (BabyModuleCacheManager.class) {
            if (null == mAllBabyList) {
                LogUtil.d(TAG, "Cache not initialed");
                return null;
            } else {
                LogUtil.d(TAG, "Return local baby cache list, which size is " + mAllBabyList.size());
                // The live cache list; changes made through it alter the cache directly and send
                // no notification.
                return mAllBabyList;
            }
        }
    }

    /**
     * @return return main baby clone
     */
    public BabyInfo getMainBaby() {
        LogUtil.d(TAG, "[getMainBaby]");
        synchronized (BabyModuleCacheManager.class) {
            if (mAllBabyList != null) {
                LogUtil.d(TAG, "Baby list size => " + mAllBabyList.size());
                BabyInfo babyInfoClone = null;

                // Clones the first entry flagged main; a clone failure is logged and yields null,
                // the same result as having no main baby.
                for (BabyInfo b : mAllBabyList) {
                    if (b.isMainBaby()) {
                        try {
                            babyInfoClone = b.clone();
                        } catch (CloneNotSupportedException e) {
                            LogUtil.e(TAG, e.getMessage(), e);
                        }
                        break;
                    }
                }
                if (null == babyInfoClone) {
                    LogUtil.d(TAG, "No main baby");
                }
                return babyInfoClone;
            } else {
                return null;
            }
        }
    }

    /**
     * @return return main baby quote
     */
    public BabyInfo getMainBabyRef() {
        LogUtil.d(TAG, "[getMainBabyRef]");
        synchronized (BabyModuleCacheManager.class) {
            if (mAllBabyList != null) {
                for (BabyInfo b : mAllBabyList) {
                    if (b.isMainBaby()) {
                        return b;
                    }
                }
                LogUtil.d(TAG, "No main baby");
            }
            return null;
        }
    }

    /**
     * @return vice baby list clone, or null when there is none
     */
    public ArrayList<BabyInfo> getViceBabyList() {
        LogUtil.d(TAG, "[getViceBabyList]");
        synchronized (BabyModuleCacheManager.class) {
            ArrayList<BabyInfo> viceBabyList;
            if (mAllBabyList != null) {
                viceBabyList = new ArrayList<>();
                BabyInfo babyInfoClone;
                for (BabyInfo b : mAllBabyList) {
                    if (!b.isMainBaby()) {
                        try {
                            babyInfoClone = b.clone();
                        } catch (CloneNotSupportedException e) {
                            LogUtil.e(TAG, e.getMessage(), e);
                            babyInfoClone = null;
                        }
                        if (null != babyInfoClone) {
                            viceBabyList.add(babyInfoClone);
                        }
                    }
                }
                LogUtil.d(TAG, "Vice baby list size: " + viceBabyList.size());
                // An empty result is returned as null rather than as an empty list, so callers
                // must check for null.
                if (viceBabyList.isEmpty()) {
                    return null;
                } else {
                    return viceBabyList;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * @return vice baby list quote, or null when there is none
     */
    public ArrayList<BabyInfo> getViceBabyListRef() {
        LogUtil.d(TAG, "[getViceBabyListRef]");
        synchronized (BabyModuleCacheManager.class) {
            ArrayList<BabyInfo> viceBabyList;
            if (mAllBabyList != null) {
                viceBabyList = new ArrayList<>();
                // The list is new, but it holds the cached objects, unlike getViceBabyList, which
                // clones them.
                for (BabyInfo b : mAllBabyList) {
                    if (!b.isMainBaby()) {
                        viceBabyList.add(b);
                    }
                }
                LogUtil.d(TAG, "Vice baby list size: " + viceBabyList.size());
                if (viceBabyList.isEmpty()) {
                    return null;
                } else {
                    return viceBabyList;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * @return get first baby clone, may be main baby
     */
    public BabyInfo getFirstBaby() {
        LogUtil.d(TAG, "[getFirstBaby]");
        synchronized (BabyModuleCacheManager.class) {
            BabyInfo babyInfo;
            if (null == mAllBabyList || mAllBabyList.isEmpty()) {
                babyInfo = null;
            } else {
                try {
                    // Index 0 holds the main baby when setBabyList found one, and otherwise the
                    // first vice baby in input order.
                    babyInfo = mAllBabyList.get(0).clone();
                } catch (CloneNotSupportedException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                    babyInfo = null;
                }
            }
            return babyInfo;
        }
    }

    /**
     * @return get first baby quote, may be main baby
     */
    public BabyInfo getFirstBabyRef() {
        LogUtil.d(TAG, "[getFirstBabyRef]");
        synchronized (BabyModuleCacheManager.class) {
            BabyInfo babyInfo;
            if (null == mAllBabyList || mAllBabyList.isEmpty()) {
                babyInfo = null;
            } else {
                babyInfo = mAllBabyList.get(0);
            }
            return babyInfo;
        }
    }

    public void setCurrentBaby(BabyInfo babyInfo) {
        LogUtil.d(TAG, "[setCurrentBaby]");
        synchronized (_CurrentBabyLock) {
            // Compares references, so passing the same object again does nothing, while a
            // different object with the same id still notifies.
            if (babyInfo != mCurrentBaby) {
                BabyInfo oldBaby = mCurrentBaby;
                mCurrentBaby = babyInfo;
                if (null != mListeners) {
                    LogUtil.d(TAG, "Notify listener data changed!");
                    for(ICacheListener listener : listenerSnapshot()) {
                        // The flag is true when either side is null or the ids differ; e.g. old id
                        // 5 and new object id 5 give false, and old null gives true.
                        listener.onCurrentBabyChanged((oldBaby == null ||
                                        babyInfo == null ||
                                        oldBaby.getBabyId() != babyInfo.getBabyId()
                        ));
                    }
                }
            } else {
                LogUtil.w("Baby is Same!");
            }
        }
    }

    public BabyInfo getCurrentBaby() {
        LogUtil.d(TAG, "[getCurrentBaby]");
        synchronized (_CurrentBabyLock) {
            BabyInfo babyInfoClone = null;
            if (null != mCurrentBaby) {
                try {
                    // A clone failure is logged and returns null, the same as having no current
                    // baby.
                    babyInfoClone = mCurrentBaby.clone();
                } catch (CloneNotSupportedException e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
            return babyInfoClone;
        }
    }

    public BabyInfo getCurrentBabyRef() {
        LogUtil.d(TAG, "[getCurrentBabyRef]");
        synchronized (_CurrentBabyLock) {
            // Returns the stored object, so field changes by the caller alter the current baby.
            return mCurrentBaby;
        }
    }

    public boolean containsBaby(long babyId) {
        LogUtil.d(TAG, "[containsBaby] babyId:" + babyId);
        synchronized (BabyModuleCacheManager.class) {
            if (null != mAllBabyList && !mAllBabyList.isEmpty()) {
                boolean isFound = false;
                for(BabyInfo info : mAllBabyList){
                    // Compares only baby ids, so an empty or uninitialised list gives false.
                    if(info.getBabyId() == babyId){
                        isFound = true;
                        break;
                    }
                }
                return isFound;
            } else {
                return false;
            }
        }
    }

    public BabyInfo getBabyById(long babyId) {
        LogUtil.d(TAG, "[getBabyById] babyId:" + babyId);
        synchronized (BabyModuleCacheManager.class) {
            if (null != mAllBabyList && !mAllBabyList.isEmpty()) {
                BabyInfo babyInfo = null;
                for(BabyInfo item : mAllBabyList){
                    if(item.getBabyId() == babyId){
                        try {
                            // A clone failure is logged and gives null, the same result as an
                            // unknown id.
                            babyInfo = item.clone();
                        } catch (CloneNotSupportedException e) {
                            LogUtil.e(TAG, e.getMessage(), e);
                        }
                        break;
                    }
                }
                return babyInfo;
            } else {
                return null;
            }
        }
    }

    public BabyInfo getBabyByIdRef(long babyId) {
        LogUtil.d(TAG, "[getBabyByIdRef] babyId:" + babyId);
        synchronized (BabyModuleCacheManager.class) {
            if (null != mAllBabyList && !mAllBabyList.isEmpty()) {
                BabyInfo babyInfo = null;
                for(BabyInfo item : mAllBabyList){
                    if(item.getBabyId() == babyId){
                        babyInfo = item;
                        break;
                    }
                }
                return babyInfo;
            } else {
                return null;
            }
        }
    }

    public void clear() {
        LogUtil.d(TAG, "[clear]  Clear cache data");
        // Sends no notification and keeps registered listeners; the null list makes getters return
        // null until the next set.
        synchronized (BabyModuleCacheManager.class) {
            if (null != mAllBabyList) {
                // Emptied before the field is dropped, so a list previously handed out by
                // getBabyListRef is left empty as well.
                mAllBabyList.clear();
                mAllBabyList = null;
            }
            if (null != mCurrentBaby) {
                mCurrentBaby = null;
            }
        }
    }

    private static class Instance {
        /**
         * Created when the holder class is first touched, which only getInstance does here.
         */
        static BabyModuleCacheManager instance = new BabyModuleCacheManager();
    }

}
