/*
 * Dao storing a user id with its last login time.
 */
package com.lorreno.business;

import com.lorreno.access.Dao;

public interface LoginInfoDao extends Dao{
	public long getLastLoginTime();
	public void saveLoginInfo(long userId, long lastLoginTime);
}
