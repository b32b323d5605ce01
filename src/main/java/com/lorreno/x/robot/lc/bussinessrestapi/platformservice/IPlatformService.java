/*
 * Declares one call that returns the sign domains as DomainElement objects, or throws a
 * BusinessException.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.platformservice;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.DomainElement;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.List;

public interface IPlatformService {
    List<DomainElement> getSignDomain() throws BusinessException;
}
