/*
 * Declares baby operations: reading the baby list, saving a chosen baby id, and reading a baby's
 * family members in a given order type.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service;

import com.lorreno.business.Service;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.BabyResponse;
import com.lorreno.x.robot.lc.bussinessrestapi.service.response.FamilyResponse;

import java.util.ArrayList;

public interface BabyService extends Service {
    ArrayList<BabyResponse> getBabyList() throws BusinessException;

    void saveCurrentBabyId(long babyId);

    FamilyResponse getFamilyMember(long babyId,int orderType) throws BusinessException;
}
