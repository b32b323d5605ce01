package com.lorreno.pickerview.adapter;

/**
 * 滚轮的Adapter
 * @param <T> Item的类型
 */
public interface WheelAdapter<T> {

    /**
     * 获取Item的个数
     */
    int getItemsCount();
    /**
     * 返回Item的文本
     * @param index
     */
    T getItem(int index);

    /**
     *返回对应元素的索引
     * @param o
     */
    int indexOf(T o);
}
