/*
 * Declares the controls a manager uses on one upload: start, pass the current file's token URL,
 * pause, resume and stop.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.uploadanddownload.updownmanager.upload.uploadservice;

import com.lorreno.business.Service;

public interface UploadService extends Service {
	void start();
	void uploadCurrentFile(String tokenUrl);

    void pause();
    void resume();
	void stop();
    
}
