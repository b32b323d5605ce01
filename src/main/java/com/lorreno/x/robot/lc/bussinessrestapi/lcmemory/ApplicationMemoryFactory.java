/*
 * Builds the ApplicationMemory that LCMemory.init obtains from the configuration.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.lcmemory;

public interface ApplicationMemoryFactory
{

	ApplicationMemory createApplicationMemory();

}
