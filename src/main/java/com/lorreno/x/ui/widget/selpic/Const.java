/*
 * Fixed storage paths built once at class load from the external storage root: a quickrun folder
 * and its temp image, cut image and voice subfolders, each ending in a slash.
 */
package com.lorreno.x.ui.widget.selpic;

import android.os.Environment;

public class Const {

  /** 文件夹 根目录 */
  public static final String ROOT = Environment.getExternalStorageDirectory() + "/quickrun/";

  /** 临时照片存放路径 */
  public static final String IMAGE_TEMP = ROOT + "tempimage/";

  /** 裁切的图片的存放位置 */
  public static final String IMAGE_CUT = ROOT + "cutimage/";

  /** 记录音频文件 */
  public static final String VOICE_FOLDER = ROOT + "voice/";
  
}
