/*
 * Names the download manager as a Service type and adds no methods of its own.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.download;

import com.lorreno.business.Service;

public interface DownloadManagerService extends Service
{
}
