/*
 * Declares the synchronous operations behind the rear media section: catalogue lookups for video
 * and music types, cartoons, music and video resource lists, radio albums, audio, albums, album
 * videos and the list keyed as IQIYI, plus pushing one resource to a robot. Every method returns
 * its result directly and reports failure by throwing BusinessException.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.rear;

import android.util.Pair;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.AlbumInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.CartoonInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.MusicTypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.PushInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.RadioAlbumInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.VideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.VideoTypeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.ArrayList;

public interface RearModuleInterface
{
    /**
     * The parent argument selects which level of the type tree to list; the proxy asks for parent
     * 0 when it builds the watch screen data.
     */
    ArrayList<VideoTypeInfo> getVideoTypeList(long parent) throws BusinessException;

    ArrayList<CartoonInfo> getCartoonList() throws BusinessException;

    ArrayList<MusicTypeInfo> getMusicTypeList(long parent) throws BusinessException;

    /**
     * Paged listing: mark and count are passed through unchanged, and order is expected to be one
     * of the proxy's ASC or DESC strings.
     */
    ArrayList<ResInfo> getMusicList(long typeId, long mark, int count, String order) throws BusinessException;

    ArrayList<ResInfo> getVideoList(long typeId, long mark, int count, String order) throws BusinessException;

    ArrayList<RadioAlbumInfo> getRadioAlbumList(String need) throws BusinessException;

    ArrayList<ResInfo> getAudioList(String need) throws BusinessException;

    ArrayList<AlbumInfo> getAlbumList(long typeId, String need) throws BusinessException;

    ArrayList<VideoInfo> getAlbumVideoList(long albumId, String need) throws BusinessException;

    ArrayList<ResInfo> getIQIYIVideoList(long albumId, String need) throws BusinessException;

    /**
     * Returns a String/Integer pair describing the push outcome, whereas the overload below takes
     * isForce and returns a PushInfo.
     */
    Pair<String, Integer> pushToRobot(ResInfo resInfo, String deviceId) throws BusinessException;

    PushInfo pushToRobot(ResInfo resInfo, String deviceId, int isForce) throws BusinessException;
}
