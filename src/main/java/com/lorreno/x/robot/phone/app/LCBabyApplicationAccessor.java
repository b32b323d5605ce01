/*
 * Registers the app's data-access layer with the base ApplicationAccessor. Each bindDao call pairs
 * a DAO interface with the implementation class to use for it, covering activities, articles, home
 * page data, red dots, reminders, cartoons, stories, login, account, uploads, timeline, local
 * album import, baby info and playback. Implementations are given as classes, so no DAO instance
 * is created in this file. All pairs are bound before super.init() runs, so the base class's own
 * initialisation already sees the full set.
 */
package com.lorreno.x.robot.phone.app;

import com.lorreno.access.ApplicationAccessor;
import com.lorreno.business.LoginInfoDao;
import com.lorreno.business.LoginInfoDaoImpl;
import com.lorreno.login.AccountDao;
import com.lorreno.login.AccountDaoImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.access.ActivityDao;
import com.lorreno.x.robot.lc.bussinessrestapi.access.ActivityDaoImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.access.ActivityUploadDao;
import com.lorreno.x.robot.lc.bussinessrestapi.access.ActivityUploadDaoImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.access.AlreadInActivityDaoImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.access.AlreadyInActivityDao;
import com.lorreno.x.robot.lc.bussinessrestapi.access.ArticleDao;
import com.lorreno.x.robot.lc.bussinessrestapi.access.ArticleDaoImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.access.BabyCartoonDao;
import com.lorreno.x.robot.lc.bussinessrestapi.access.BabyCartoonDaoImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.access.BabyInfoDao;
import com.lorreno.x.robot.lc.bussinessrestapi.access.BabyInfoDaoImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.access.ChildStoryDao;
import com.lorreno.x.robot.lc.bussinessrestapi.access.ChildStoryDaoImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.access.HomePagerDataDao;
import com.lorreno.x.robot.lc.bussinessrestapi.access.HomePagerDataDaoImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.access.RearHomepageDao;
import com.lorreno.x.robot.lc.bussinessrestapi.access.RearHomepageDaoImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.access.RedDotDao;
import com.lorreno.x.robot.lc.bussinessrestapi.access.RedDotDaoImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.access.ReminderDao;
import com.lorreno.x.robot.lc.bussinessrestapi.access.ReminderDaoImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.access.TimelineDao;
import com.lorreno.x.robot.lc.bussinessrestapi.access.TimelineDaoImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.access.TimelineUploadDao;
import com.lorreno.x.robot.lc.bussinessrestapi.access.TimelineUploadDaoImpl;
import com.lorreno.x.robot.phone.common.lcLiveVideo.playDao.PlayDao;
import com.lorreno.x.robot.phone.common.lcLiveVideo.playDao.PlayDaoImpl;
import com.lorreno.x.robot.phone.common.localAlbum.business.ImportLocalAlbumDao;
import com.lorreno.x.robot.phone.common.localAlbum.business.ImportLocalAlbumDaoImpl;

/**
 * @desc: 代理的初始化类
 **/
public class LCBabyApplicationAccessor extends ApplicationAccessor {
    @Override
    public void init() {
        bindDao(ActivityDao.class, ActivityDaoImpl.class);
        bindDao(ArticleDao.class, ArticleDaoImpl.class);
        bindDao(HomePagerDataDao.class, HomePagerDataDaoImpl.class);
        bindDao(RearHomepageDao.class, RearHomepageDaoImpl.class);
        // The implementation class name differs in spelling from its interface, so both names must
        // be kept exactly as written when either is renamed or moved.
        bindDao(AlreadyInActivityDao.class, AlreadInActivityDaoImpl.class);
        bindDao(RedDotDao.class, RedDotDaoImpl.class);
        bindDao(ReminderDao.class, ReminderDaoImpl.class);
        bindDao(BabyCartoonDao.class, BabyCartoonDaoImpl.class);
        bindDao(ChildStoryDao.class, ChildStoryDaoImpl.class);
        // The login and account DAOs come from the shared com.lorreno packages rather than the
        // business REST API module like most others here.
        bindDao(LoginInfoDao.class, LoginInfoDaoImpl.class);
        bindDao(AccountDao.class, AccountDaoImpl.class);
        bindDao(ActivityUploadDao.class,ActivityUploadDaoImpl.class);
        bindDao(TimelineDao.class, TimelineDaoImpl.class);
        bindDao(TimelineUploadDao.class, TimelineUploadDaoImpl.class);
        // The local album import and playback DAOs are bound to implementations that live in this
        // app's own phone module.
        bindDao(ImportLocalAlbumDao.class, ImportLocalAlbumDaoImpl.class);
        bindDao(BabyInfoDao.class,BabyInfoDaoImpl.class);
        bindDao(PlayDao.class,PlayDaoImpl.class);
        // Runs only after every binding above, so adding a new DAO means placing its bindDao call
        // before this line.
        super.init();
    }
}
