/*
 * Contract for reading and storing the currently selected baby id.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.access;

import com.lorreno.access.Dao;

public interface BabyInfoDao extends Dao {

    /**
     * 获取当前选中的宝宝ID
     * @return 0表示当前没有选中的宝宝
     */
    long getCurrentBabyId();

    /**
     * 保存选中的宝宝ID
     */
    void saveCurrentBabyId(long babyId);
}
