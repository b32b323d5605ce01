/*
 * Contract for a Manager holding the baby list, the current baby and its listeners, plus a refresh
 * timestamp; needToRefreshBabyList and setLastRefreshTime together decide when the list should be
 * reloaded.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.memory;

import com.lorreno.x.robot.lc.bussinessrestapi.lcmemory.Manager;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;

import java.util.ArrayList;

public interface BabyManager
    extends Manager
{
	void addBaby(BabyResponse baby);

	void removeBaby(long babyId);

	void updateBaby(BabyResponse baby);

	BabyResponse getBabyById(long babyId);

	void setBabyList(ArrayList<BabyResponse> list);

	ArrayList<BabyResponse> getBabyList();

	BabyResponse getCurrentBaby();

	boolean setCurrentBaby(BabyResponse baby);

	void addBabyListener(BabyListener listener);

	void removeBabyListener(BabyListener listener);

	boolean needToRefreshBabyList();

	void setLastRefreshTime();

}
