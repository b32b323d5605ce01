/*
 * Callback a host activity implements to learn that a bind succeeded.
 */
package com.lorreno.x.robot.phone.mine.personalmanager;

public interface IBindUnBindAccount {
	public void bindUnBindAccountSuccess(boolean optType, String account, String accountType);
}
