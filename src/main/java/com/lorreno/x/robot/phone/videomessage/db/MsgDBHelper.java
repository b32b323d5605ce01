/*
 * Stores video message records in a per-user SQLite file through ORMLite, and answers the paging,
 * lookup, count, delete and batch requests made against that table. A single helper instance is
 * shared, created on first call to getInstance, and it lends out one cached runtime DAO. Most
 * queries build raw SQL and go through queryMsgListByRaw, which turns each result row into a
 * MsgEntity by column name. Schema changes, deletes, counts, raw list queries and batches all
 * synchronize on the same private lock, so they cannot interleave with one another. The
 * markMsgRead and updateMsgUrl updates call the DAO without that lock.
 */
package com.lorreno.x.robot.phone.videomessage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleCacheManager;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.util.UserUtil;
import com.lorreno.x.robot.phone.videomessage.entity.MsgEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MsgDBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Log tag shared by every log call in this class.
     */
    private final static String TAG = "29060-" + MsgDBHelper.class.getSimpleName();

    /**
     * Version 2 of the schema; a database still at version 1 is migrated in onUpgrade, and one at
     * a higher version is wiped in onDowngrade.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Worked out once, when the class is first loaded, from the user id cached at that moment, so
     * a user id of 42 gives "video_msg_42.db". A later change of user does not change this name
     * while the process lives.
     */
    private static final String DATABASE_NAME = String.format("video_msg_%s.db",UserModuleCacheManager.getInstance().getUserInfo().getUserId());

    /**
     * Table and column names used to build the raw SQL below; they must match the columns ORMLite
     * creates from MsgEntity.
     */
    public static final String TABLE_NAME_VIDEO_MSG = "VideoMsg";
    public static final String COLUMN_UNIQUE_ID = "id";
    public static final String COLUMN_DEVICE_ID = "deviceId";
    public static final String COLUMN_MSG_ID = "msgId";
    public static final String COLUMN_DATE_TIME = "dateTime";
    public static final String COLUMN_READ_FLAG = "readFlag";
    public static final String COLUMN_MARK_FLAG = "markFlag";
    /**
     * "from" is an SQL keyword, so raw SQL quotes this column as [from] or 'from'.
     */
    public static final String COLUMN_FROM = "from";


    public static final String COLUMN_VIDEO_URL = "videoUrl";
    public static final String COLUMN_COVER_URL = "coverUrl";
    public static final String COLUMN_VIDEO_SAVE_PATH = "videoSavePath";
    public static final String COLUMN_COVER_SAVE_PATH = "coverSavePath";
    public static final String COLUMN_STATUS_UPLOAD = "statusUpload";
    public static final String COLUMN_STATUS_DOWNLOAD = "statusDownload";


    /**
     * Holds the one helper; getInstance assigns it under the class lock.
     */
    private static volatile MsgDBHelper singleton = null;

    /**
     * Created on first use by getVideoMsgRuntimeDao and set back to null by close.
     */
    private RuntimeExceptionDao<MsgEntity, Integer> videoMsgRuntimeDao = null;

    /**
     * Values for the daoType argument of doBatchInTransaction.
     */
    public static final int DAO_TYPE_INSERT_IF_NOT_EXITS = 0;
    public static final int DAO_TYPE_UPDATE = 1;
    public static final int DAO_TYPE_DELETE = 2;


    /**
     * 数据库更新和读写的同步锁使用同一个
     */
    private final byte[] mLock = new byte[0];

    /**
     * Private, so instances come only from getInstance.
     */
    private MsgDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        modifyDataBaseName();
    }

    private void modifyDataBaseName() {

        // The rename runs only when both the cache manager and its user info are present;
        // otherwise the constructor skips it.
        if(UserModuleCacheManager.getInstance() != null &&
                UserModuleCacheManager.getInstance().getUserInfo() != null) {
            UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
            UserUtil.renameDataBaseByUserId(userInfo);
        }
    }

    /**
     * Only the first call creates the helper, so the context passed on that first call is the one
     * kept; later contexts are ignored.
     */
    public static synchronized MsgDBHelper getInstance(Context context) {
        if (singleton == null) {
            singleton = new MsgDBHelper(context);
        }
        return singleton;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        LogUtil.v(TAG, ">>>>sql onCreate start");
        try {
            // Builds the table from the MsgEntity mapping; a failure is logged and not rethrown,
            // so the open carries on.
            TableUtils.createTableIfNotExists(connectionSource, MsgEntity.class);

        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }

        LogUtil.v(TAG, ">>>>sql onCreate end");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        synchronized (mLock) {
            LogUtil.v(TAG, "升级数据库...");
            LogUtil.i(TAG, "Upgrading DB from version " + oldVersion + " to " +
                    newVersion + " do update");
            // Only a version 1 database is migrated; the old videomessage rows are copied into the
            // new VideoMsg table, and the old table is left in place.
            if (oldVersion == 1) {
                try {
                    TableUtils.createTableIfNotExists(connectionSource, MsgEntity.class);
                    // Copies ts*1000 into dateTime, so ts 1600000000 becomes 1600000000000, and
                    // copies the old status into both readFlag and markFlag for the two updates
                    // below to reshape.
                    db.execSQL("insert into VideoMsg(id,deviceId,msgId,dateTime,readFlag,markFlag,'from',videoUrl,coverUrl,videoSavePath,coverSavePath,statusUpload,statusDownload) select id,deviceId,msgId,ts*1000,status,status,[from],url,coverUrl,fileSavePath,coverSavePath,uploadStatus,downloadStatus from videomessage order by id asc;");
                    // Any non-zero readFlag becomes 1. For example, old status 0 gives readFlag 0
                    // and markFlag 0, status 1 gives 1 and 0, and status 2 gives 1 and 2.
                    db.execSQL("update VideoMsg set readFlag=1 where readFlag!=0");
                    // Runs after the readFlag update, which reads the same copied status value, so
                    // clearing markFlag 1 here does not affect readFlag.
                    db.execSQL("update VideoMsg set markFlag=0 where markFlag=1");

                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }

            LogUtil.v(TAG, ">>>>sql onUpgrade end");
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (mLock) {

            LogUtil.v(TAG, "降级数据库...");
            LogUtil.i(TAG, "Downgrade DB from version " + oldVersion + " to " +
                    newVersion);

            // Follows the pattern the base helper uses around onCreate and onUpgrade: a special
            // connection wrapping this db is registered so that the TableUtils calls in
            // clearDataBase run against the database being downgraded.
            DatabaseConnection conn = connectionSource.getSpecialConnection(null);
            boolean clearSpecial = false;
            if (conn == null) {
                conn = new AndroidDatabaseConnection(db, true, cancelQueriesEnabled);
                try {
                    connectionSource.saveSpecialConnection(conn);
                    // Set only when this method registered the connection itself, so the finally
                    // block removes only what was added here.
                    clearSpecial = true;
                } catch (SQLException e) {
                    LogUtil.e(TAG, e.toString(), e);
                }
            }
            try {
                // Downgrading throws away every message, because the table is dropped and created
                // again.
                clearDataBase();
            } finally {
                if (clearSpecial) {
                    connectionSource.clearSpecialConnection(conn);
                }
            }

            LogUtil.v(TAG, ">>>>sql onDowngrade end");

        }
    }

    /**
     * Drops with errors ignored and then creates an empty table. Java monitors are reentrant, so
     * this can run while onDowngrade already holds mLock.
     */
    private void clearDataBase() {
        synchronized (mLock) {
            LogUtil.i(TAG, "clearDataBase");
            try {
                TableUtils.dropTable(connectionSource, MsgEntity.class, true);
                TableUtils.createTable(connectionSource, MsgEntity.class);
            } catch (SQLException e) {
                LogUtil.e(TAG, e.toString(), e);
            }
        }
    }

    /**
     * Synchronizes on the helper instance rather than mLock, so two threads cannot both create the
     * cached DAO.
     */
    public synchronized RuntimeExceptionDao<MsgEntity, Integer> getVideoMsgRuntimeDao() {
        LogUtil.v(TAG, ">>>>sql RuntimeExceptionDao start");
        if (null == this.videoMsgRuntimeDao) {
            this.videoMsgRuntimeDao = getRuntimeExceptionDao(MsgEntity.class);
        }
        LogUtil.v(TAG, ">>>>sql RuntimeExceptionDao end");
        return videoMsgRuntimeDao;
    }

    @Override
    public void close() {
        super.close();
        // Clearing the cached DAO makes the next getVideoMsgRuntimeDao call fetch a fresh one.
        videoMsgRuntimeDao = null;
    }


    /**
     * Sets readFlag to 1 on rows that match both the message id and the device id, and returns
     * true when at least one row changed.
     */
    public boolean markMsgRead(MsgEntity msgEntity){
        StringBuilder sb = new StringBuilder();
        // msgId is a number appended to the SQL text; only deviceId is a bound parameter.
        sb.append("update VideoMsg")
                .append(" set readFlag=1")
                .append(" where ")
                .append("msgId=").append(msgEntity.getMsgId())
                .append(" and ")
                .append("deviceId=?");
        int rows = getVideoMsgRuntimeDao().updateRaw(sb.toString(), msgEntity.getDeviceId());
        return rows > 0;
    }

    /**
     * Writes new video and cover URLs to the row matching the msgId and deviceId pair, and returns
     * whether any row changed.
     */
    public boolean updateMsgUrl(MsgEntity msgEntity){
        StringBuilder sb = new StringBuilder();
        sb.append("update VideoMsg")
                .append(" set videoUrl=?")
                .append(", coverUrl=?")
                .append(" where ")
                .append("msgId=").append(msgEntity.getMsgId())
                .append(" and ")
                .append("deviceId=?");
        int rows = getVideoMsgRuntimeDao().updateRaw(sb.toString(), msgEntity.getVideoUrl(),
                msgEntity.getCoverUrl(), msgEntity.getDeviceId());
        return rows > 0;
    }



    /**
     * Returns one page of a device's messages in ascending (dateTime, id) order. The cursor is the
     * dateTime and id of the edge message already shown, and a dateTime of -1 asks for the first
     * page.
     */
    public ArrayList<MsgEntity> queryReceivedOrUnUploadMsgList(long dateTime,
                                                               int pageSize,
                                                               String deviceID,
                                                               long id,
                                                               boolean isBefore) {
        String rawQuery ;
        // First page: takes the newest pageSize rows of the device with no status filter, then
        // sorts them oldest-first in the outer select.
        if(dateTime == -1) {//首次加载:当前设备消息从最新的开始查
            rawQuery = "select * from ( select * from " + TABLE_NAME_VIDEO_MSG + " where " +
                    COLUMN_DEVICE_ID + "=?" + " order by " + COLUMN_DATE_TIME +
                    " desc," + COLUMN_UNIQUE_ID + " desc" + " limit " + pageSize + ") order by "
                    + COLUMN_DATE_TIME + " asc," + COLUMN_UNIQUE_ID
                    + " asc";
        } else {//下拉加载更多
            if(isBefore) {
                // Older page: the status filter applies, and rows must lie strictly before the
                // cursor, with id breaking ties within one dateTime. With dateTime 1000 and id 7,
                // this takes rows with dateTime below 1000, or with dateTime 1000 and id below 7.
                // The nearest pageSize rows are taken in descending order, then flipped to
                // ascending.
                rawQuery = "select  * from ( select * from " + TABLE_NAME_VIDEO_MSG + " where "
                        + COLUMN_DEVICE_ID +  "=?" +" and ("+
                        COLUMN_STATUS_DOWNLOAD + "=48 or " + COLUMN_STATUS_UPLOAD +
                        "=1) and ( " + COLUMN_DATE_TIME + "<" + dateTime + " or ( " +
                        COLUMN_DATE_TIME + "=" + dateTime + " and " + COLUMN_UNIQUE_ID + "<" + id
                        + ")) order by " + COLUMN_DATE_TIME + " desc," + COLUMN_UNIQUE_ID + " desc"
                        + " limit " + pageSize + ") order by " + COLUMN_DATE_TIME + " asc,"
                        + COLUMN_UNIQUE_ID + " asc";
            } else {
                // Newer page: the same filter and tie rule in the other direction, with dateTime
                // above the cursor or an equal dateTime and a larger id, already in ascending
                // order, so no outer select is needed.
                rawQuery = "select * from " + TABLE_NAME_VIDEO_MSG + " where " + COLUMN_DEVICE_ID
                        + "=?" + " and ("+
                        COLUMN_STATUS_DOWNLOAD + "=48 or " + COLUMN_STATUS_UPLOAD +
                        "=1) and ( " + COLUMN_DATE_TIME + ">" + dateTime + " or ( " +
                        COLUMN_DATE_TIME + "=" + dateTime + " and " + COLUMN_UNIQUE_ID + ">" + id
                        + ")) order by " + COLUMN_DATE_TIME + " asc,"
                        + COLUMN_UNIQUE_ID + " asc limit " + pageSize;
            }
        }
        LogUtil.d(TAG, "rawQuery:" + rawQuery);
        return queryMsgListByRaw(rawQuery, deviceID);
    }

    /**
     * Returns up to count downloaded messages. Rows with readFlag 0 sort first, then newer
     * dateTime, then higher id. A null or empty roleList means all devices.
     */
    public ArrayList<MsgEntity> queryReceivedDownloadedAndUnreadPriorMsgList(List<Long> roleList, int count) {
        String rawQuery = null;
        if(roleList == null || roleList.size() == 0){
            rawQuery = "select * from VideoMsg where statusDownload=48 order by readFlag asc, dateTime desc, id desc limit " + count;
        } else {

            StringBuilder deviceIdListBuilder = new StringBuilder();
            deviceIdListBuilder = deviceIdListBuilder.append("(");
            int size = roleList.size();
            // Places each id in the SQL as text, so [3, 5] becomes "(3,5)".
            for (int i = 0 ; i < size; i++){
                deviceIdListBuilder.append("" + String.valueOf(roleList.get(i)));
                if(i!=size-1){
                    deviceIdListBuilder.append(",");
                }
            }
            deviceIdListBuilder.append(")");

            rawQuery = "select * from VideoMsg where statusDownload=48 and deviceId in " + deviceIdListBuilder.toString() + " order by readFlag asc, dateTime desc, id desc limit " + count;
        }
        LogUtil.d(TAG, "queryReceivedDownloadedAndUnreadPriorMsgList>>>>>>>>>MsgDBHelper rawQuery:" + rawQuery);
        return queryMsgListByRaw(rawQuery);
    }

    /**
     * Fetches every matching row and keeps the first, the newest by dateTime and then id. It
     * returns null when there is none or when the query fails.
     */
    public MsgEntity getReceivedDownloadedUnreadMsg() {
        MsgEntity msgEntity = null;
        ArrayList<MsgEntity> msgEntityArrayList = null;
        String rawQuery = "select * from VideoMsg where readFlag=0 and statusDownload=48 order by readFlag asc, dateTime desc, id desc ;";
        LogUtil.d(TAG, "getReceivedDownloadedUnreadMsg>>>>>>>>>MsgDBHelper rawQuery:" + rawQuery);
        msgEntityArrayList = queryMsgListByRaw(rawQuery);
        if(msgEntityArrayList == null || msgEntityArrayList.size() == 0) {

        } else {
            msgEntity = msgEntityArrayList.get(0);
        }
        return  msgEntity;
    }

    /**
     * Returns the row with the oldest dateTime whose statusDownload is not 48, or null when there
     * is none.
     */
    public MsgEntity getUnDownloadedReceivedMessage() {
        MsgEntity msgEntity = null;
        ArrayList<MsgEntity> msgEntityArrayList = null;
        String rawQuery = "select * from VideoMsg where statusDownload!=48 order by dateTime asc limit 1";
        LogUtil.d(TAG, "getUnDownloadedReceivedMessage>>>>>>>>>MsgDBHelper rawQuery:" + rawQuery);
        msgEntityArrayList = queryMsgListByRaw(rawQuery);
        if(msgEntityArrayList == null || msgEntityArrayList.size() == 0) {

        } else {
            msgEntity = msgEntityArrayList.get(0);
        }

        return  msgEntity;
    }




    /**
     * Deletes every row with this msgId, whatever its device, and returns the affected row count,
     * or 0 if the statement throws.
     */
    public int deleteMsgRecordByMsgId(long msgId) {
        synchronized (mLock) {
            int rows = 0;
            LogUtil.v(TAG, "msgId:" + msgId);
            try {
                StringBuilder sbTruncate = new StringBuilder();
                sbTruncate.append("delete from ").append(MsgDBHelper.TABLE_NAME_VIDEO_MSG)
                        .append(" where ").append(COLUMN_MSG_ID).append("=").append(msgId)
                        .append(";");
                rows = getVideoMsgRuntimeDao().executeRawNoArgs(sbTruncate.toString());
            } catch (Exception e) {
                LogUtil.e(TAG, "exception:" + e.getMessage(), e);

            }
            return rows;
        }
    }

    /**
     * Removes the messages of every device not in the given list, with each device id bound
     * through its own "?" placeholder.
     */
    @Deprecated
    public int deleteMsgRecordNotExistList(ArrayList<DeviceInfo> deviceInfoArrayList) {
        synchronized (mLock) {
            int rows = 0;
            // A null or empty list skips the delete and returns 0.
            if(deviceInfoArrayList == null || deviceInfoArrayList.size() == 0) {
                // nothing to delete
            } else {
                StringBuilder deviceIdListBuilder = new StringBuilder();
                deviceIdListBuilder = deviceIdListBuilder.append("(");
                int size = deviceInfoArrayList.size();
                String[] deviceIdArgs = new String[size];
                for (int i = 0 ; i < size; i++){
                    deviceIdArgs[i] = deviceInfoArrayList.get(i).getDeviceId();
                    deviceIdListBuilder.append("?");
                    if(i!=size-1){
                        deviceIdListBuilder.append(",");
                    }
                }
                deviceIdListBuilder.append(")");
                try {
                    StringBuilder sbTruncate = new StringBuilder();
                    sbTruncate.append("delete from ").append(MsgDBHelper.TABLE_NAME_VIDEO_MSG)
                            .append(" where ").append(MsgDBHelper.COLUMN_DEVICE_ID).append(" not in ")
                            .append(deviceIdListBuilder).append(";");
                    LogUtil.v(TAG, ">>>>deleteMsgRecordNotExistList execRaw:" + sbTruncate.toString());
                    rows = getVideoMsgRuntimeDao().executeRaw(sbTruncate.toString(), deviceIdArgs);
                } catch (Exception e) {
                    LogUtil.e(TAG, ">>>>>>>deleteMsgRecordByMsgId exception:" + e.getMessage());
                }


            }
            return rows;
        }
    }

    /**
     * Assembles a select from caller-supplied SQL pieces that are appended as given. A null piece
     * leaves out its clause, and a limit of 0 or less means no limit, so ("readFlag=0", null,
     * "dateTime desc", 5) yields "where readFlag=0 order by dateTime desc limit 5".
     */
    public ArrayList<MsgEntity> queryMsgList(String where, String groupBy, String orderBy, long limit) {
        LogUtil.v(TAG, ">>>>sql queryMsgList start");
        String whereTemp = where;
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("select * from ").append(MsgDBHelper.TABLE_NAME_VIDEO_MSG).append(" ");

        if(whereTemp != null) {
            sbSql.append(" where ").append(where);
        }

        if(groupBy != null) {
            sbSql.append(" group by ").append(groupBy);
        }

        if(orderBy != null) {
            sbSql.append(" order by ").append(orderBy);
        }

        if(limit > 0) {
            sbSql.append(" limit ").append(limit);
        }
        LogUtil.v(TAG, ">>>>sql queryMsgList>>>>>>>>>MsgDBHelper rawQuery:" + sbSql.toString());
        ArrayList<MsgEntity> msgArrays = queryMsgListByRaw(sbSql.toString());
        LogUtil.v(TAG, ">>>>sql queryMsgList end");
        return  msgArrays;
    }

    /**
     * Counts rows that match a caller-supplied condition, which is always appended after "where",
     * so it must not be null or empty. It returns 0 when the query fails or when the first column
     * cannot be parsed as an integer.
     */
    public int getRecordCount(String where) {
        synchronized (mLock) {
            LogUtil.v(TAG, "getRecordCount where:" + where);
            int recordCount = 0;
            // A count(*) query yields one row with one column, so only the first column is read.
            RawRowMapper<Integer> rawRowMapper = new RawRowMapper<Integer>() {

                @Override
                public Integer mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    LogUtil.d(TAG, "columnNames[0]:" + columnNames[0] + " resultColumns[0]:" + resultColumns[0]);
                    Integer count = 0;
                    try {
                        count = Integer.parseInt(resultColumns[0]);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "exception:" + e.getMessage());
                    }
                    return count;
                }
            };
            GenericRawResults<Integer> rawResults = null;
            try {
                StringBuilder sbSql = new StringBuilder();
                sbSql.append("select count(*) from ").append(MsgDBHelper.TABLE_NAME_VIDEO_MSG).append(" where ").append(where);
                rawResults = getVideoMsgRuntimeDao().queryRaw(sbSql.toString(), rawRowMapper);
            } catch (Exception e) {
                LogUtil.e(TAG, "exception:" + e.getMessage(), e);
            }
            if (rawResults != null) {
                Iterator<Integer> iterator = rawResults.iterator();
                if (iterator.hasNext()) {
                    recordCount = iterator.next();
                }
            }
            return recordCount;
        }
    }

    /**
     * Returns up to count rows whose sender equals from, whose msgId is not -1 and whose markFlag
     * is not 2, with no ordering applied.
     */
    public ArrayList<MsgEntity> queryReceivedUnMarkMsgList(String from,long count) {
        String rawQuery = "select * from VideoMsg where [from]=? and " + COLUMN_MSG_ID + "!=-1 and " + COLUMN_MARK_FLAG + "!=2 limit " + count;
        LogUtil.d(TAG, "rawQuery:" + rawQuery);
        return queryMsgListByRaw(rawQuery, from);
    }




    /**
     * Pages through downloaded rows by id: pass -1 for the first page, and after that the id of
     * the last row returned. With a pageSize of 20 and a last id of 57, the next page holds ids
     * above 57.
     */
    public ArrayList<MsgEntity> queryReceivedDownloadedAndUploadMsgList(long lastMsgRecordId , int pageSize) {
        String rawQuery = null;
            if (lastMsgRecordId != -1) {
                rawQuery = "select * from VideoMsg where id>" + lastMsgRecordId + " and "+
                        COLUMN_STATUS_DOWNLOAD + "=48 order by id asc limit " + pageSize;
            } else {
                rawQuery = "select * from VideoMsg where "+
                        COLUMN_STATUS_DOWNLOAD + "=48 order by id asc limit " + pageSize;
            }

        LogUtil.d(TAG, "queryReceivedDownloadedAndUploadMsgList>>>>>>>>>MsgDBHelper rawQuery:" + rawQuery);
        return queryMsgListByRaw(rawQuery);
    }


    /**
     * Pages through rows whose dateTime is below lastEstimateUnixTime, using the same id cursor as
     * above.
     */
    public ArrayList<MsgEntity> queryOutOfDateMsgList(long lastEstimateUnixTime, long lastMsgRecordId, int pageSize) {
        String rawQuery = null;
        if (lastMsgRecordId != -1) {
            rawQuery = "select * from VideoMsg where id>" + lastMsgRecordId + " and "+
                    COLUMN_DATE_TIME + "<" + lastEstimateUnixTime + " order by id asc limit " + pageSize;
        } else {
            rawQuery = "select * from VideoMsg where "+
                    COLUMN_DATE_TIME + "<" + lastEstimateUnixTime + " order by id asc limit " + pageSize;
        }
        LogUtil.d(TAG, "queryReceivedDownloadedAndUploadMsgList>>>>>>>>>MsgDBHelper rawQuery:" + rawQuery);
        return queryMsgListByRaw(rawQuery);
    }


    /**
     * Runs a raw query with optional bound arguments and maps each row by its column name, so
     * column order does not matter and unknown columns are skipped. It returns null when the query
     * throws, and an empty list when no rows match.
     */
    private ArrayList<MsgEntity> queryMsgListByRaw(String rawQuery, String... arguments) {
        synchronized (mLock) {
            RawRowMapper<MsgEntity> rawRowMapper = new RawRowMapper<MsgEntity>() {

                @Override
                public MsgEntity mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    MsgEntity msgEntity = new MsgEntity();

                    for (int i = 0; i < columnNames.length; ++i) {
                        String name = columnNames[i];
                        // The column names here must match the column constants above; any other
                        // column is left unset on the entity.
                        switch (name) {

                            case "id":
                                msgEntity.setId(Integer.parseInt(resultColumns[i]));
                                break;
                            case "deviceId":
                                msgEntity.setDeviceId(resultColumns[i]);
                                break;
                            case "msgId":
                                msgEntity.setMsgId(Long.parseLong(resultColumns[i]));
                                break;
                            case "dateTime":
                                msgEntity.setDateTime(Long.parseLong(resultColumns[i]));
                                break;
                            case "readFlag":
                                msgEntity.setReadFlag(Integer.parseInt(resultColumns[i]));
                                break;
                            case "markFlag":
                                msgEntity.setMarkFlag(Integer.parseInt(resultColumns[i]));
                                break;

                            case COLUMN_FROM:
                                msgEntity.setFrom(resultColumns[i]);
                                break;

                            case COLUMN_VIDEO_URL:
                                msgEntity.setVideoUrl(resultColumns[i]);
                                break;
                            case COLUMN_COVER_URL:
                                msgEntity.setCoverUrl(resultColumns[i]);
                                break;
                            case COLUMN_VIDEO_SAVE_PATH:
                                msgEntity.setVideoSavePath(resultColumns[i]);
                                break;
                            case COLUMN_COVER_SAVE_PATH:
                                msgEntity.setCoverSavePath(resultColumns[i]);
                                break;
                            case COLUMN_STATUS_UPLOAD:
                                msgEntity.setUploadStatus(Integer.parseInt(resultColumns[i]));
                                break;
                            case COLUMN_STATUS_DOWNLOAD:
                                msgEntity.setDownloadStatus(Integer.parseInt(resultColumns[i]));
                                break;
                        }
                    }

                    return msgEntity;
                }
            };

            GenericRawResults<MsgEntity> rawResults = null;
            try {
                rawResults = getVideoMsgRuntimeDao().queryRaw(rawQuery, rawRowMapper, arguments);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
            if (rawResults == null) {
                return null;
            }

            Iterator<MsgEntity> iterator = rawResults.iterator();
            ArrayList<MsgEntity> list = new ArrayList<>();
            // Every row is read while mLock is still held, so the list is complete before another
            // locked operation can run.
            while (iterator.hasNext()) {
                MsgEntity msgEntity = iterator.next();
                list.add(msgEntity);
            }

            return list;
        }
    }



    /**
     * Runs every operation on one connection with auto-commit off, then commits once, so the batch
     * is written as a whole. Returns 0 for an empty or null list, null when an operation fails, and
     * otherwise the summed row counts. An unknown daoType commits nothing and returns 0.
     */
    public Integer doBatchInTransaction(List<MsgEntity> msgList, int daoType) {
        synchronized (mLock) {
            if(msgList == null || msgList.size() == 0) {
                LogUtil.w(TAG, ">>>>>>>>doBatchInTransaction list is null or size is 0");
                return 0;
            }


            Integer upldatedTotal = 0;
            // All three operations go through the one cached DAO, and its connection source
            // supplies the connection the transaction is bound to.
            RuntimeExceptionDao<MsgEntity, Integer> runtimeExceptionDao = getVideoMsgRuntimeDao();
            ConnectionSource connectionSource = runtimeExceptionDao.getConnectionSource();
            DatabaseConnection connection = null;
            try {
                connection = connectionSource.getReadWriteConnection(MsgDBHelper.TABLE_NAME_VIDEO_MSG);
                // Turning auto-commit off begins the transaction that the commit or rollback below
                // ends.
                connection.setAutoCommit(false);
                switch(daoType) {
                    // A message counts as existing when any row has the same msgId, whatever its
                    // device, so it is skipped rather than inserted a second time.
                    case DAO_TYPE_INSERT_IF_NOT_EXITS:
                        for (MsgEntity msg : msgList) {
                            // Runs one lookup query for each message in the list before deciding
                            // whether to insert it.
                            MsgEntity msgExist = runtimeExceptionDao.queryBuilder().where().eq(MsgDBHelper.COLUMN_MSG_ID, msg.getMsgId()).queryForFirst();
                            if (msgExist == null) {
                                upldatedTotal += runtimeExceptionDao.create(msg);
                            }
                        }
                        break;
                    case DAO_TYPE_UPDATE:
                        for (MsgEntity msg : msgList) {
                            upldatedTotal += runtimeExceptionDao.update(msg);
                        }
                        break;

                    case DAO_TYPE_DELETE:
                        for (MsgEntity msg : msgList) {
                            upldatedTotal += runtimeExceptionDao.delete(msg);
                        }
                        break;
                }

                // Reached only when every operation returned without throwing, so the whole batch
                // is written together.
                connection.commit(null);
            } catch (SQLException | RuntimeException e) {
                // null tells the caller the batch failed
                upldatedTotal = null;
                if (connection != null) {
                    try {
                        connection.rollback(null);
                    } catch (SQLException | RuntimeException re) {
                        // A failed commit or begin leaves no transaction to roll back.
                        LogUtil.e(TAG, ">>>>>doBatchInTransaction exception:" + re.getMessage(), re);
                    }
                }
                LogUtil.e(TAG, ">>>>>doBatchInTransaction exception:" + e.getMessage(), e);
            } finally {
                try {
                    if (connection != null) {
                        // The connection is released on both success and failure; a failure to
                        // release is only logged.
                        connectionSource.releaseConnection(connection);
                    }
                } catch (SQLException e) {
                    LogUtil.e(TAG, ">>>>>doBatchInTransaction exception:" + e.getMessage(), e);
                }
            }

            // Holds the summed row counts, or null when the catch block ran.
            return upldatedTotal;
        }
    }
}
