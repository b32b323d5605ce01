/*
 * Bundles recommendation content for one response: development info, a list of articles, a list of
 * advice resources and a parent-class entry. The class has only the implicit no-arg constructor,
 * so every field starts null and is filled through the setters. Getters return whatever was set,
 * or null, and never an empty list in place of null.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendInfo implements Serializable {
    private DevlepmentInfo devlepmentInfo;
    private ArrayList<Article> articles;
    private ArrayList<AdviceResource> resources;

    /**
     * 宝贝档案
     */
    private ParentClass parentClass;


    public DevlepmentInfo getDevlepmentInfo() {
        return devlepmentInfo;
    }

    public void setDevlepmentInfo(DevlepmentInfo devlepmentInfo) {
        this.devlepmentInfo = devlepmentInfo;
    }

    public ArrayList<Article> getArticles() {
        return articles;
    }

    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
    }

    public ArrayList<AdviceResource> getResources() {
        return resources;
    }

    public void setResources(ArrayList<AdviceResource> resources) {
        this.resources = resources;
    }

    public ParentClass getParentClass() {
        return parentClass;
    }

    public void setParentClass(ParentClass parentClass) {
        this.parentClass = parentClass;
    }

    /**
     * Builds its text from the toString of each nested object and list, so the output depends on
     * how those types print.
     */
    @Override
    public String toString() {
        return "RecommendInfo{" +
                "devlepmentInfo=" + devlepmentInfo +
                ", articles=" + articles +
                ", resources=" + resources +
                ", parentClass=" + parentClass +
                '}';
    }
}
