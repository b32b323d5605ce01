package com.lorreno.x.ui.http;

import java.io.File;

import org.xutils.common.Callback;

/**
 * @文件描述：download callback
 */
public interface ProgressCallBack extends org.xutils.common.Callback.CommonCallback<File>, org.xutils.common.Callback.ProgressCallback<File>, Callback.Cancelable {

}
