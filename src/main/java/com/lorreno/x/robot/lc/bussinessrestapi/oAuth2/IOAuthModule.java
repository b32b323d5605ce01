package com.lorreno.x.robot.lc.bussinessrestapi.oAuth2;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.DomainElement;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.List;

/**
 * @Description: oauth2.0模块代理接口
 */

public interface IOAuthModule {
    /**
     * 向平台申请要加签的域名列表
     */
    List<DomainElement> getSignDomain() throws BusinessException;

    /**
     * 对url加签
     *
     * @param url
     * @return
     */
    String signDomain(String url);
}
