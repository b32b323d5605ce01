/*
 * Registers the app's service layer with the base ApplicationServer in two forms. bindService
 * pairs a service interface with an implementation class and creates nothing here, while
 * addService registers an instance constructed on the spot. Every service whose constructor takes
 * the application object, such as NetworkServiceImpl, HomePagerServiceImpl and DateServiceImpl,
 * uses the instance form. All registrations happen before super.init() would be reached, but this
 * init does not call it, so whatever the base class needs must come from these calls alone.
 */
package com.lorreno.x.robot.phone.app;

import com.lorreno.business.ApplicationServer;
import com.lorreno.business.LoginProtocolServiceImpl;
import com.lorreno.login.LoginProtocolService;
import com.lorreno.login.LoginService;
import com.lorreno.login.LoginServiceImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ActivityService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ActivityServiceImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ActivityUploadManagerService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.BabyCartoonService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.BabyCartoonServiceImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.BabyService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.BabyServiceImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ChildStoryService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ChildStoryServiceImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.CloudAlbumService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.CloudAlbumServiceImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.DeviceService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.DeviceServiceImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.HomePagerService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.HomePagerServiceImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.NetworkService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PlatformServiceImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.PushMediaUploadManagerService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.RearArticleService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.RearArticleServiceImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.RearService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.RearServiceImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.RedDotService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.RedDotServiceImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ReminderService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ReminderServiceImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.TimelineService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.TimelineServiceImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.TimelineUploadManagerService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.UploadService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.UploadServiceImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.XimalayaPlatformService;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.XimalayaPlatformServiceImpl;
import com.lorreno.x.robot.phone.activity.upload.NetworkServiceImpl;
import com.lorreno.x.robot.phone.common.commonService.DateService;
import com.lorreno.x.robot.phone.common.commonService.DateServiceImpl;
import com.lorreno.x.robot.phone.common.localAlbum.business.ImportLocalAlbumService;
import com.lorreno.x.robot.phone.common.localAlbum.business.ImportLocalAlbumServiceImpl;

/**
 * @desc: 代理的初始化类
 **/
public class LCBabyApplicationServer extends ApplicationServer {
    @Override
    public void init() {
        bindService(RearService.class, RearServiceImpl.class);
        bindService(RearArticleService.class, RearArticleServiceImpl.class);
        bindService(ActivityService.class, ActivityServiceImpl.class);
        bindService(RedDotService.class, RedDotServiceImpl.class);
        bindService(ReminderService.class, ReminderServiceImpl.class);
        bindService(BabyCartoonService.class, BabyCartoonServiceImpl.class);
        bindService(ChildStoryService.class, ChildStoryServiceImpl.class);
        // Platform services for the general platform and for the ximalaya platform are registered
        // as ready instances with no-argument constructors.
        addService(PlatformService.class, new PlatformServiceImpl());
        addService(XimalayaPlatformService.class,new XimalayaPlatformServiceImpl());
        // The login protocol and login services are bound to implementations from the shared
        // com.lorreno packages.
        bindService(LoginProtocolService.class,LoginProtocolServiceImpl.class);
        bindService(LoginService.class, LoginServiceImpl.class);

        addService(UploadService.class, new UploadServiceImpl());
        // LCRobotPhoneApplication.getApplication() must already return the application when init
        // runs, since its result is handed to this constructor and to the home pager and date
        // services below.
        addService(NetworkService.class, new NetworkServiceImpl(LCRobotPhoneApplication.getApplication()));
        // The three upload manager services, for activities, timeline and push media, are
        // registered with their own concrete class as both key and instance type, with no separate
        // interface.
        addService(ActivityUploadManagerService.class, new ActivityUploadManagerService());

        bindService(TimelineService.class, TimelineServiceImpl.class);
        addService(TimelineUploadManagerService.class, new TimelineUploadManagerService());

        bindService(BabyService.class, BabyServiceImpl.class);
        addService(HomePagerService.class, new HomePagerServiceImpl(LCRobotPhoneApplication.getApplication()));
        addService(DateService.class, new DateServiceImpl(LCRobotPhoneApplication.getApplication()));
        bindService(DeviceService.class, DeviceServiceImpl.class);
        // The cloud album service is bound here by class, alongside the device service, rather
        // than created as an instance.
        bindService(CloudAlbumService.class, CloudAlbumServiceImpl.class);

        // The local album import service is an instance from this app's phone module, built with a
        // no-argument constructor.
        addService(ImportLocalAlbumService.class, new ImportLocalAlbumServiceImpl());
        addService(PushMediaUploadManagerService.class, new PushMediaUploadManagerService());

    }
}
