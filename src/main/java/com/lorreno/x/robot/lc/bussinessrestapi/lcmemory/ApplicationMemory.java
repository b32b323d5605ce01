/*
 * Concrete memory created by LCMemory; its init and unInit hooks do nothing.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.lcmemory;

public class ApplicationMemory extends AbstractMemory
{

	@Override
	public void init()
	{
	}

	@Override
	public void unInit()
	{
	}

}
