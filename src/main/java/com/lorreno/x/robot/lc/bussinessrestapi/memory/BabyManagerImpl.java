/*
 * Keeps the in-memory baby list and a separately held current baby, notifies BabyListener
 * instances of changes and saves the current baby id through BabyService. The list is guarded by
 * the class-wide BabyManagerImpl monitor and the current baby by currentBabyLock; addBaby and
 * removeBaby hold the class monitor while setCurrentBaby takes currentBabyLock, so nested locking
 * should keep that order. The current baby, getBabyById results and listener arguments are clones,
 * while getBabyList shares its elements. lastRefreshTime limits list reloads to once per five
 * minutes unless it is reset to zero.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.memory;

import com.lorreno.business.LCBusiness;
import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.AbstractManager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.BabyService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class BabyManagerImpl extends AbstractManager implements BabyManager {
    private ArrayList<BabyResponse> babyList;
    /**
     * A clone of the baby last accepted by setCurrentBaby, not an element of babyList, which is
     * why updateBaby patches both.
     */
    private BabyResponse currentBaby;
    private HashSet<BabyListener> babyListeners;
    /**
     * Zero-length array used only as the monitor for currentBaby.
     */
    private final byte[] currentBabyLock = new byte[0];
    /**
     * 上一次刷新宝贝列表的时间
     */
    private long lastRefreshTime = 0;

    public BabyManagerImpl() {
        babyList = new ArrayList<>();
        babyListeners = new HashSet<>();
        LogUtil.d("50339", " BabyManagerImpl lastRefreshTime : " + lastRefreshTime);
        // The log shows the initial 0; stamping construction time means needToRefreshBabyList
        // answers false for the first five minutes.
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void setBabyList(ArrayList<BabyResponse> list) {
        synchronized (BabyManagerImpl.class) {
            // A null or empty list is ignored: the previous list stays and no onBabyRefresh fires.
            if (list != null && !list.isEmpty()) {
                babyList.clear();
                babyList.addAll(list);
                for (BabyListener listener : babyListeners) {
                    listener.onBabyRefresh();
                }
            }
        }
    }

    @Override
    public ArrayList<BabyResponse> getBabyList() {
        synchronized (BabyManagerImpl.class) {
            // Copies the list so callers can iterate or change it outside the lock; the
            // BabyResponse elements themselves are shared.
            return new ArrayList<>(babyList);
        }
    }

    @Override
    public void addBaby(BabyResponse baby) {
        synchronized (BabyManagerImpl.class) {
            // Membership goes through BabyResponse.equals; a baby already present leaves both the
            // list and the current baby unchanged.
            if (!babyList.contains(baby)) {
                // A new baby becomes current, firing onBabyChange, before it is inserted; the list
                // is then re-sorted by BabyResponse's natural order.
                setCurrentBaby(baby);
                babyList.add(baby);
                Collections.sort(babyList);
            }
        }
    }

    @Override
    public void removeBaby(long babyId) {
        // Probe that carries only the id, matched against list entries through
        // BabyResponse.equals.
        BabyResponse removeBaby = new BabyResponse();
        removeBaby.setBabyId(babyId);
        synchronized (BabyManagerImpl.class) {
            if (babyList.contains(removeBaby)) {
                int removeIndex = babyList.indexOf(removeBaby);
                babyList.remove(removeIndex);
                // Chooses a new current baby: the first with isMainBaby, otherwise the first in
                // the list. For example, removing A from [A, B(main), C] makes B current; if B was
                // already current, setCurrentBaby sees an equal baby and fires nothing.
                if (babyList.size() != 0) {
                    for (BabyResponse response : babyList) {
                        if (response.isMainBaby()) {
                            setCurrentBaby(response);
                            return;
                        }
                    }
                    setCurrentBaby(babyList.get(0));
                } else {
                    // The last baby is gone, so the current baby is dropped and each listener gets
                    // onBabyClean.
                    currentBaby = null;
                    for (BabyListener listener : babyListeners) {
                        listener.onBabyClean();
                    }
                }
            }
        }
    }

    @Override
    public void updateBaby(BabyResponse baby) {
        if (baby != null) {
            synchronized (BabyManagerImpl.class) {
                // Copies the seven editable fields onto the list entry with the same id; its other
                // fields are left as they were.
                if (babyList.contains(baby)) {
                    for (BabyResponse item : babyList) {
                        if (item.getBabyId() == baby.getBabyId()) {
                            item.setBabyName(baby.getBabyName());
                            item.setBirthday(baby.getBirthday());
                            item.setSex(baby.getSex());
                            item.setRoleId(baby.getRoleId());
                            item.setRoleName(baby.getRoleName());
                            item.setAvatarUrl(baby.getAvatarUrl());
                            item.setFunctions(baby.getFunctions());
                            break;
                        }
                    }
                }
            }
            // currentBaby is a separate clone and is patched on its own; listeners hear of it only
            // when the updated baby equals the current one, each receiving its own clone.
            synchronized (currentBabyLock) {
                if (baby.equals(currentBaby) && currentBaby != null) {
                    currentBaby.setBabyName(baby.getBabyName());
                    currentBaby.setBirthday(baby.getBirthday());
                    currentBaby.setSex(baby.getSex());
                    currentBaby.setRoleId(baby.getRoleId());
                    currentBaby.setRoleName(baby.getRoleName());
                    currentBaby.setAvatarUrl(baby.getAvatarUrl());
                    currentBaby.setFunctions(baby.getFunctions());
                    for (BabyListener listener : babyListeners) {
                        try {
                            listener.onCurrentBabyUpdate(currentBaby.clone());
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public BabyResponse getBabyById(long babyId) {
        synchronized (BabyManagerImpl.class) {
            for (BabyResponse baby : babyList) {
                if (baby.getBabyId() == babyId) {
                    try {
                        // Returns a clone; if cloning fails the loop goes on and the method can
                        // end up returning null.
                        return baby.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

    @Override
    public BabyResponse getCurrentBaby() {
        // Remains null when no baby is current or the clone fails.
        BabyResponse result = null;
        synchronized (currentBabyLock) {
            try {
                if (currentBaby != null) {
                    result = currentBaby.clone();
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean setCurrentBaby(BabyResponse baby) {
        boolean result = false;
        // A null baby, or one equal to the current baby, returns false with no save and no
        // callbacks.
        if (baby != null) {
            synchronized (currentBabyLock) {
                if (!baby.equals(currentBaby)) {
                    try {
                        // Stores a clone so later edits to the argument cannot alter the current
                        // baby; if this clone fails, nothing changes and false is returned.
                        currentBaby = baby.clone();
                        BabyService service = LCBusiness.getService(BabyService.class);
                        // The new id is saved through BabyService before any listener is told.
                        service.saveCurrentBabyId(currentBaby.getBabyId());
                        for (BabyListener listener : babyListeners) {
                            try {
                                // Each listener gets its own clone; a failed clone skips only that
                                // listener.
                                listener.onBabyChange(currentBaby.clone());
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                        result = true;
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void addBabyListener(BabyListener listener) {
        if (listener != null) {
            // A null listener is ignored, and the set keeps each listener once.
            if (!babyListeners.contains(listener)) {
                babyListeners.add(listener);
            }
        }
    }

    @Override
    public void removeBabyListener(BabyListener listener) {
        if (listener != null) {
            if (babyListeners.contains(listener)) {
                babyListeners.remove(listener);
            }
        }
    }

    /**
     * Resetting lastRefreshTime to zero means a refresh is reported right after a clear.
     */
    @Override
    public void clear() {
        synchronized (BabyManagerImpl.class) {
            babyList.clear();
        }
        synchronized (currentBabyLock) {
            currentBaby = null;
        }
        // Listeners are dropped as well, so they have to register again after a clear.
        babyListeners.clear();
        lastRefreshTime = 0;
    }

    /**
     * 是否要去刷新宝贝列表
     * 清理宝贝列表，则需要刷新宝贝列表
     * 否则 5分钟刷新一次宝贝列表
     */
    @Override
    public boolean needToRefreshBabyList() {
        LogUtil.d("50339", " needToRefreshBabyList lastRefreshTime : " + lastRefreshTime);
        boolean need = true;
        if (0 != lastRefreshTime) {
            long currentTime = System.currentTimeMillis();
            // Whole minutes, truncated by integer division: a gap of 299,999 ms gives 4, so no
            // refresh; a gap of 300,000 ms gives 5 and a refresh is due.
            int deltaMinute = (int) ((currentTime - lastRefreshTime) / 1000 / 60);
            LogUtil.d("50339", " needToRefreshBabyList currentTime : " + currentTime + " deltaMinute : " + deltaMinute);
            if (deltaMinute < 5) {
                need = false;
            }
        }
        return need;
    }

    @Override
    public void setLastRefreshTime() {
        LogUtil.d("50339", " setLastRefreshTime lastRefreshTime : " + lastRefreshTime + " currentTime : " + System.currentTimeMillis());
        // Restarts the five-minute window that needToRefreshBabyList measures.
        lastRefreshTime = System.currentTimeMillis();
    }
}
