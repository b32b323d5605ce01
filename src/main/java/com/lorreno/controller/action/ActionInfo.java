package com.lorreno.controller.action;

import java.util.Set;

/**
 * Two identities: a long id and string name, and an int actionId and actionName. ActionBuilder
 * treats 0 and empty strings as unset for both.
 */
public interface ActionInfo {

    /**
     * 设置Action的名称，该名称只用于区分每一个Action
     *
     * @param name Action的名称
     */
    public void setName(String name);

    /**
     *
     * 获取Action的名称
     *
     * @return Action的名称
     */
    public String getName();

    /**
     * 设置Action的id，用于获取Action的唯一标识
     *
     * @param id 对应的id
     */
    public void setId(long id);

    /**
     * 获取Action的id
     *
     * @return Action的id
     */
    public long getId();

    /**
     * 添加一个Action对应的category属性，一个Action可以对应多个category属性，该属性常量可以参考Action定义的属性常量
     *
     * @param category 新增的属性
     */
    public void addCategory(String category);

    /**
     * 判断该Action是否包含指定的category属性
     *
     * @param category 要判断的属性
     * @return 包含该属性返回true，否则返回false
     */
    public boolean hasCategory(String category);

    /**
     * 获取该Action下所有的category
     *
     * @return 该Action下定义的category
     */
    public Set<String> getCategories();

    /**
     * 设置Action的id
     *
     * @param actionId 对应的actionId值
     */
    public void setActionId(int actionId);

    /**
     * 获取Action的id
     *
     * @return 对应的actionId值
     */
    public int getActionId();

    /**
     * 获取Action的名称
     *
     * @return Action的名称
     */
    public String getActionName();

    /**
     * 设置Action的名称
     *
     * @param actionName Action的名称
     */
    public void setActionName(String actionName);

}
