/*
 * Defines the int codes for an upload's stage: -1 for failure, 0 for idle, then 1 to 4 for token,
 * file upload, commit and finish.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadentity;

public class UploadStage
{
    public static final int STAGE_IDLE = 0;
    
    public static final int STAGE_UPLOAD_FAILED = -1;
    
    public static final int STAGE_GET_TOKEN = 1;
    
    public static final int STAGE_UPLOAD_FILE = 2;
    
    public static final int STAGE_COMMIT_INFO = 3;
    
    public static final int STAGE_UPLOAD_FINISH = 4;
}
