/*
 * Registers sixteen controllers with the base ApplicationController, creating one new instance of
 * each when init runs. Each is passed as a ready object rather than a class, so every controller
 * is constructed eagerly at this point. Most come from the business REST API module;
 * LoginController comes from the shared login package and ImportLocalAlbumController from this
 * app's local album module. Adding a controller means adding one more addController call here.
 */
package com.lorreno.x.robot.phone.app;

import com.lorreno.controller.ApplicationController;
import com.lorreno.login.LoginController;
import com.lorreno.x.robot.lc.bussinessrestapi.controller.ActivityController;
import com.lorreno.x.robot.lc.bussinessrestapi.controller.ActivityUplaodController;
import com.lorreno.x.robot.lc.bussinessrestapi.controller.BabyCartoonController;
import com.lorreno.x.robot.lc.bussinessrestapi.controller.BabyController;
import com.lorreno.x.robot.lc.bussinessrestapi.controller.ChildStoryController;
import com.lorreno.x.robot.lc.bussinessrestapi.controller.CloudAlbumController;
import com.lorreno.x.robot.lc.bussinessrestapi.controller.HomePagerController;
import com.lorreno.x.robot.lc.bussinessrestapi.controller.PushMediaController;
import com.lorreno.x.robot.lc.bussinessrestapi.controller.RearArticleController;
import com.lorreno.x.robot.lc.bussinessrestapi.controller.RearHomepageController;
import com.lorreno.x.robot.lc.bussinessrestapi.controller.ReminderController;
import com.lorreno.x.robot.lc.bussinessrestapi.controller.StatDetailController;
import com.lorreno.x.robot.lc.bussinessrestapi.controller.TimelineController;
import com.lorreno.x.robot.lc.bussinessrestapi.controller.TimelineUploadController;
import com.lorreno.x.robot.phone.common.localAlbum.business.ImportLocalAlbumController;

/**
 * @desc: 代理的初始化类
 **/
public class LCBabyApplicationController extends ApplicationController {
    @Override
    public void init() {
        addController(new RearHomepageController());
        addController(new ActivityController());
        addController(new RearArticleController());
        addController(new ReminderController());
        addController(new BabyCartoonController());
        addController(new ChildStoryController());
        addController(new LoginController());
        addController(new ActivityUplaodController());
        addController(new TimelineController());
        addController(new TimelineUploadController());
        addController(new ImportLocalAlbumController());
        addController(new HomePagerController());
        addController(new StatDetailController());
        addController(new BabyController());
        addController(new CloudAlbumController());
        addController(new PushMediaController());
    }
}
