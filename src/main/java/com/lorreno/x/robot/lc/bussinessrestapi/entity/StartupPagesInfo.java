package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import com.telberen.client.api.app.common.GetStartupPages;

import java.util.List;

/**
 * All start-up (advert) pages the server offers for this screen size (GetStartupPages).
 */
public class StartupPagesInfo {

    private List<GetStartupPages.ResponseData.PagesElement> pages;

    public StartupPagesInfo(List<GetStartupPages.ResponseData.PagesElement> pages) {
        this.pages = pages;
    }

    public List<GetStartupPages.ResponseData.PagesElement> getPages() {
        return pages;
    }
}
