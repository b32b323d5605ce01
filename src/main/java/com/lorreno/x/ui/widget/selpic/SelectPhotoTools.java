/*
 * Gets a picture from the camera or a content picker, optionally passes it through the system crop
 * activity, and hands the result to an OnPicSelectListener. takePhoto and pickPhoto, or their zoom
 * variants, first call initFile to reserve a timestamped temp file path, then start an activity
 * with one of four request codes. The host Activity must forward its onActivityResult here, which
 * downsamples the picture, writes it to the temp file and either starts cropping or calls the
 * listener. Screen size and originalUriPath are static, so they are shared by all instances.
 */
package com.lorreno.x.ui.widget.selpic;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

import com.lorreno.x.robot.dhcommonlib.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SelectPhotoTools {

  /**
   * Static, so it is shared across instances; it is set only by resetPic and read by
   * checkIsSamePic.
   */
  public static String originalUriPath;// 高清大图的Uri地址
  /**
   * Output URI of the crop activity, set in startPhotoZoom and read when the ZOOM_IMG result
   * arrives.
   */
  Uri zoomUrl;

  /** 拍照 */
  public static final int TAKEPIC_FROM_CAMERA = 900;
  /** 从图库选择图片 */
  public static final int TAKEPIC_FROM_GRALLY = 901;
  /** 从文档图片(4.4版本) */
  public static final int CROP_BIG_PICTURE_OSVERSION_19 = 902;
  /** 缩放图片 */
  public static final int ZOOM_IMG = 903;

  /** 图片使用类型 */
  private int mType = RECG;
  /** 矩型图片使用类型 */
  public static final int RECG = 0;
  /** 圆形图片使用类型 */
  public static final int CIRCLE = 1;

  /**
   * Set by the zoom variants and not cleared anywhere in this class, so later plain takePhoto or
   * pickPhoto calls on the same instance also crop.
   */
  private boolean iszoom;// 是否有缩放，默认没有
  /**
   * Path of the URI the picker returned, compared with the static originalUriPath.
   */
  public String tempOriginalUriPath;
  public Context context;

  public Uri imageUri;
  /**
   * Pixel budget passed to ImageUtils.resetOptions when decoding; it is screen width squared, e.g.
   * 1080 gives 1,166,400.
   */
  public int maxNumOfPixels; // 保存的最大像素量
  // 拍照产生的图像文件的存放位置
  public String tempImageFolder;
  /**
   * Absolute path of the current temp jpg, replaced by each initFile call.
   */
  public String image_file_location;
  /**
   * Filled only by the first constructor to run, because the screen is queried only while both
   * values are still zero.
   */
  static int screenWidth, screenHeight;

  OnPicSelectListener picSelectListener;

  public interface OnPicSelectListener {
    void onPicSelect(Bitmap pic, String path);
  }

  /**
   * context must be an Activity, since getScreenSize and every startActivityForResult call cast
   * it.
   */
  public SelectPhotoTools(Context context, String tempImageFolders) {
    this.context = context;
    this.tempImageFolder = tempImageFolders;
    if (screenHeight == 0 && screenWidth == 0) {
      getScreenSize();
    }
    maxNumOfPixels = screenWidth * screenWidth;
  }

  /**
   * type picks the crop shape, RECG or CIRCLE; the other constructor leaves RECG.
   */
  public SelectPhotoTools(Context context, String tempImageFolders, int type) {
    mType = type;
    this.context = context;
    this.tempImageFolder = tempImageFolders;
    if (screenHeight == 0 && screenWidth == 0) {
      getScreenSize();
    }
    maxNumOfPixels = screenWidth * screenWidth;
  }

  public void getScreenSize() {
    WindowManager manage = ((Activity) context).getWindowManager();
    Display display = manage.getDefaultDisplay();
    screenHeight = display.getHeight();
    screenWidth = display.getWidth();
  }

  /**
   * Creates the temp folder and Const.IMAGE_CUT if they are missing, so both the camera and crop
   * outputs have somewhere to go.
   */
  protected void initFile() {
    String fileName = String.valueOf(System.currentTimeMillis());
    File dirs = new File(tempImageFolder);
    if (!dirs.exists()) {
      dirs.mkdirs();
    }
    dirs = new File(Const.IMAGE_CUT);
    if (!dirs.exists()) {
      dirs.mkdirs();
    }
    // Gives a name of the form <folder>/<millis>temp.jpg, so each call gets a new file.
    image_file_location = tempImageFolder + "/" + fileName + "temp.jpg";
    // This file URI serves as the camera output and as the path reported to the listener.
    imageUri = Uri.parse("file://" + image_file_location);
  }

  /*
   * 拍照功能
   */
  public void takePhoto(OnPicSelectListener picSelectListener) {
    this.picSelectListener = picSelectListener;
    initFile();
    // 启动拍照,并保存到临时文件
    Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // With EXTRA_OUTPUT the camera writes the full image to the temp file, which onActivityResult
    // then reads through image_file_location.
    mIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
    // 设置照片质量
    mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
    ((Activity)context).startActivityForResult(mIntent, TAKEPIC_FROM_CAMERA);
  }

  /**
   * 拍照功能放大缩小
   * 
   * @param picSelectListener
   */
  public void takePhotoWithZoom(OnPicSelectListener picSelectListener) {
    iszoom = true;
    takePhoto(picSelectListener);
  }

  /**
   * 选择照片功能放大缩小
   * 
   * @param picSelectListener
   */
  public void pickPhotoWithZoom(OnPicSelectListener picSelectListener) {
    iszoom = true;
    pickPhoto(picSelectListener);
  }

  /**
   * 选择照片
   * 
   * @param picSelectListener
   */
  public void pickPhoto(OnPicSelectListener picSelectListener) {
    this.picSelectListener = picSelectListener;
    initFile();
    // Both branches send the same intent and differ only in request code; from KITKAT on, the
    // result goes to CROP_BIG_PICTURE_OSVERSION_19, which copies the image into the temp file
    // before any crop.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Intent i = new Intent(Intent.ACTION_GET_CONTENT);
      i.putExtra("return-data", true);
      i.setType("image/*");
      // 启动系统相册
      ((Activity) context).startActivityForResult(i, CROP_BIG_PICTURE_OSVERSION_19);
    }
    else {
      Intent i = new Intent(Intent.ACTION_GET_CONTENT);
      i.putExtra("return-data", true);
      i.setType("image/*");
      ((Activity) context).startActivityForResult(i, TAKEPIC_FROM_GRALLY);
    }
  }

  /*
   * 剪切图片
   */
  public void startPhotoZoom(Uri uri) {
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    // 设置裁剪
    intent.putExtra("crop", "true");
    // aspectX aspectY 是宽高的比例

    switch (mType) {
      // 16:9 output sized from Utils.screenWidth, with the height found by integer division, e.g.
      // 1080 gives 1080*9/16 = 607.
      case RECG:
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        intent.putExtra("outputX", Utils.screenWidth(context));
        intent.putExtra("outputY", Utils.screenWidth(context) * 9 / 16);
        break;
      case CIRCLE:
        // Square 100x100 output with the circleCrop flag.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("circleCrop", "true");
        break;
      default:
        break;
    }
    // With return-data false the crop result arrives only through the zoomUrl file and not in the
    // result intent.
    intent.putExtra("return-data", false);
    String fileName = String.valueOf(System.currentTimeMillis());
    // Const.IMAGE_CUT already ends in a slash, and initFile has created that folder.
    zoomUrl = Uri.parse("file://" + Const.IMAGE_CUT + fileName + "-cut.jpg");
    intent.putExtra(MediaStore.EXTRA_OUTPUT, zoomUrl);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    ((Activity)context).startActivityForResult(intent, ZOOM_IMG);
  }

  /**
   * 判断请求码是否由本工具发起
   * 
   * @param requestCode
   * @return
   */
  public boolean checkRequestCode(int requestCode) {
    return requestCode == TAKEPIC_FROM_CAMERA || requestCode == TAKEPIC_FROM_GRALLY
        || requestCode == CROP_BIG_PICTURE_OSVERSION_19 || requestCode == ZOOM_IMG;
  }

  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any other result code or a foreign request returns false, so the caller can handle it; ours
    // returns true even when data is null and nothing is delivered.
    if (resultCode == ((Activity)context).RESULT_OK && checkRequestCode(requestCode)) {

      switch (requestCode) {
        case TAKEPIC_FROM_CAMERA:// 拍照返回
          // Decodes a downsampled copy, then decodeUriAsBitmap writes it over the same temp file
          // as JPEG and decodes it again, so any crop reads the rewritten file.
          Bitmap bitmap = getPicBitmapByScale(image_file_location);// 采样率
          bitmap = decodeUriAsBitmap(TAKEPIC_FROM_CAMERA, bitmap, image_file_location);
          if (iszoom) {
            startPhotoZoom(imageUri);
          }
          else {
            // The listener gets the bitmap plus the temp file path.
            if (picSelectListener != null)
              picSelectListener.onPicSelect(bitmap, imageUri.getPath());
          }
          break;
        // Decodes from the picked content URI and writes the copy to the temp file; a crop uses
        // the original URI, while the listener is given the temp file path.
        case TAKEPIC_FROM_GRALLY:
          if (data != null) {
            // 得到图片的全路径
            Uri originalUri = data.getData();
            if (originalUri != null) {
              tempOriginalUriPath = originalUri.getPath();
              bitmap = getPicBitmapByScale(originalUri);// 采样率
              bitmap = decodeUriAsBitmap(TAKEPIC_FROM_GRALLY, bitmap, image_file_location);// 采样率
              if (iszoom) {
                startPhotoZoom(originalUri);
              }
              else {
                if (picSelectListener != null)
                  picSelectListener.onPicSelect(bitmap, imageUri.getPath());
              }
            }
          }
          break;
        // Downsamples the picked image and saves it to the temp file, and any crop then reads that
        // copy; if decoding fails it leaves without calling the listener.
        case CROP_BIG_PICTURE_OSVERSION_19:
          if (data != null) {
            // 得到图片的全路径
            Uri originalUri = data.getData();
            if (originalUri != null) {
              tempOriginalUriPath = originalUri.getPath();
              bitmap = getPicBitmapByScale(originalUri);// 采样率
              if (bitmap == null)
                break;
              saveNewPic(bitmap, Bitmap.CompressFormat.JPEG,imageUri.getPath());
              if (iszoom) {
                startPhotoZoom(imageUri);
              }
              else {
                if (picSelectListener != null)
                  picSelectListener.onPicSelect(bitmap, imageUri.getPath());
              }
            }
          }
          break;
        // Passes only the path, with a null bitmap, so the listener has to load the cropped file
        // itself.
        case ZOOM_IMG:// 剪切图片返回
          if (zoomUrl != null) {
            if (picSelectListener != null)
              picSelectListener.onPicSelect(null, zoomUrl.getPath());
          }
          break;
      }
      return true;
    }
    return false;
  }

  /**
   * 判断当前选择的图片是否是之前选择、上传过的照片
   * 
   * @return
   */
  public boolean checkIsSamePic() {
    // 如果是同一张照片，就不用上传了
    return tempOriginalUriPath != null && tempOriginalUriPath.equals(originalUriPath);
  }

  /**
   * 判断完之后，将当前照片作为新的用户头像
   */
  public void resetPic() {
    // Copies the path into the static field, so a later checkIsSamePic on any instance treats this
    // picture as already used.
    originalUriPath = tempOriginalUriPath;
  }

  /**
   * 图片的压缩
   * 
   * @param photoSource
   * @return
   */
  public Bitmap decodeUriAsBitmap(int photoSource, Bitmap bmp, String path) {
    // Saves bmp to path at quality 70, recycles it and returns a fresh decode of that file; a null
    // bmp gives null and writes nothing.
    Bitmap bitmap = null;
    if (bmp != null) {
      saveNewPic(bmp, Bitmap.CompressFormat.JPEG, path);
      // Once recycled, the caller must not use the bitmap it passed in.
      bmp.recycle();
      bitmap = BitmapFactory.decodeFile(path);
    }
    return bitmap;
  }

  /**
   * 按比例缩放图片
   * 
   * @param uri 图片地址
   * @return 新的bitmap
   */
  public Bitmap getPicBitmapByScale(Uri uri) {
    // The first decode is only there for opts, and its result is dropped; resetOptions then
    // applies the pixel budget, and the stream is reopened for the real decode because the first
    // read used it up. A missing URI gives null.
    ContentResolver resolver = context.getContentResolver();// 得到ContentResolver
    Bitmap newBitmap = null;
    BitmapFactory.Options opts = ImageUtils.getOptions();// 得到参数
    try {
      // 获得图片
      BitmapFactory.decodeStream(resolver.openInputStream(uri), null, opts);// 得到图片尺寸
      ImageUtils.resetOptions(opts, maxNumOfPixels);// 压缩
      newBitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri), null, opts);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return newBitmap;
  }

  /**
   * 按比例缩放图片
   * 
   * @param uri 图片文件路径
   * @return 新的bitmap
   */
  public Bitmap getPicBitmapByScale(String uri) {
    // Same two-pass decode as the Uri version but from a file path, so the second decode uses the
    // options set by resetOptions.
    BitmapFactory.Options opts = ImageUtils.getOptions();// 得到参数
    // 设置缩放参数
    BitmapFactory.decodeFile(uri, opts);
    ImageUtils.resetOptions(opts, maxNumOfPixels);
    // 得到图片
    return BitmapFactory.decodeFile(uri, opts);
  }

  /**
   * 保存文件
   * 
   * @param path
   */
  public void saveNewPic(Bitmap bitmap, Bitmap.CompressFormat format, String path) {
    // Writes at JPEG quality 70; errors are only printed and not thrown, and the stream is closed
    // in finally.
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(path);
      bitmap.compress(format, 70, fos);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      if (fos != null)
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
  }

}
