/*
 * Implements the download manager service with fixed answers: the service id is 0, init always
 * returns false and uninit does nothing.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.download;

import com.lorreno.business.AbstractService;

public class DownManagerServiceImpl extends AbstractService implements DownloadManagerService
{
    @Override
    public long getServiceId()
    {
        return 0;
    }
    
    @Override
    public boolean init()
    {
        return false;
    }
    
    @Override
    public void uninit()
    {
        
    }
}
