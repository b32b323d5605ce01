/*
 * Lets any data object supply the text a picker displays for it.
 */
package com.lorreno.pickerview.model;

/**
 * 可在Picker中显示文本的数据
 */
public interface IPickerViewData {

    String getPickerViewText();
}
