/*
 * Immutable holder for one recommended parent class whose four fields are set once by the
 * constructor; the class declares no getters.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * The parent class the home page recommends.
 */
public class ParentClass implements Serializable {

    private long id;
    private String cover;
    private String title;
    private String url;

    public ParentClass(long id, String cover, String title, String url) {
        this.id = id;
        this.cover = cover;
        this.title = title;
        this.url = url;
    }
}
