/*
 * Negative int codes for import failures; the inline comments mark -2 as the import limit and -4
 * as nothing selected.
 */
package com.lorreno.x.robot.phone.common.localAlbum.business;

public class ImportLocalAlbumErrorCode {

    public static final int ERROR_UNKNOWN = -1;

    public static final int ERROR_UPTO_LIMIT = -2;//导入上限

    public static final int ERROR_ILLEGAL_VIDEO = -3;

    public static final int ERROR_SELECT_NONE = -4;//没有选中任何文件

    public static final int ERROR_CANNT_SELECT = -5;

}
