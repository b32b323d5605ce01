package com.lorreno.x.robot.lc.bussinessrestapi.model.rear;

import android.util.Pair;

import com.telberen.client.api.app.res.GetAlbumList;
import com.telberen.client.api.app.res.GetAlbumVideos;
import com.telberen.client.api.app.res.GetAudioList;
import com.telberen.client.api.app.res.GetCartoonList;
import com.telberen.client.api.app.res.GetMusicList;
import com.telberen.client.api.app.res.GetMusicTypeList;
import com.telberen.client.api.app.res.GetVideoTypeList;
import com.telberen.client.api.app.res.GetVideosList;
import com.telberen.client.api.app.res.PushToRobot;
import com.lorreno.x.robot.lc.bussinessrestapi.civil.CivilImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.MusicInfo;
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

/**
 * 点播模块
 * <pre>
 * <li> 点播视频专辑、单集视屏、音乐、音频 </li>
 * <li> 点播视屏类型、音乐类型 </li>
 * <li> 推送点播资源到机器人 </li>
 * </pre>
 */
public class RearModuleImpl implements RearModuleInterface {

    private static class Instance {
        static RearModuleImpl instance = new RearModuleImpl();
    }

    /**
     * 获取单例对象
     *
     * @return 点播模块单例对象
     */
    public static RearModuleImpl getInstance() {
        return Instance.instance;
    }

    @Override
    public ArrayList<AlbumInfo> getAlbumList(long tvId, String role) throws BusinessException {
        // 发送http请求：获取影集
        GetAlbumList.Response response = CivilImpl.getInstance()
                .getAlbumList(role, tvId);
        // The list is sized up front to match the response. A missing albumList field would throw
        // NullPointerException here.
        ArrayList<AlbumInfo> albumList = new ArrayList<AlbumInfo>(response.data.albumList.size());

        for (GetAlbumList.ResponseData.AlbumListElement albumListElement : response.data.albumList) {
            AlbumInfo album = new AlbumInfo(albumListElement.albumId, albumListElement.albumName,
                    albumListElement.albumType, albumListElement.tvYear, albumListElement.thumbUrl,
                    albumListElement.sets, albumListElement.ts, albumListElement.desc,
                    albumListElement.score, albumListElement.playNum, albumListElement.tvIds);

            albumList.add(album);
        }

        return albumList;
    }

    @Override
    public ArrayList<ResInfo> getMusicList(long typeId, long offset, int limit, String dir) throws BusinessException {
        // 发送http请求：获取音乐列表
        GetMusicList.Response response = CivilImpl.getInstance()
                .getMusicList(limit, typeId, offset, dir);
        ArrayList<ResInfo> resList = new ArrayList<ResInfo>(response.data.resources.size());

        for (GetMusicList.ResponseData.ResourcesElement resources : response.data.resources) {
            // The last two arguments are fixed at 1 and 0 for music. getVideoList passes 0 and 0
            // instead, and pushToRobot later sends these values back as strings from getType and
            // getSource.
            ResInfo res = new ResInfo(resources.id, resources.title, resources.cover,
                    resources.duration, resources.typeId, resources.typeName, resources.url,
                    1, 0);

            resList.add(res);
        }

        return resList;
    }

    @Override
    public ArrayList<ResInfo> getVideoList(long typeId, long offset, int limit, String dir) throws BusinessException {
        // 发送http请求：获取视频列表
        GetVideosList.Response response =
                CivilImpl.getInstance().getVideosList(limit, typeId, offset, dir);
        ArrayList<ResInfo> resList = new ArrayList<ResInfo>(response.data.resources.size());

        for (GetVideosList.ResponseData.ResourcesElement resourcesElement : response.data.resources) {
            ResInfo res = new ResInfo(resourcesElement.id, resourcesElement.title,
                    resourcesElement.cover, resourcesElement.duration, resourcesElement.typeId,
                    resourcesElement.typeName, resourcesElement.url,
                    0, 0);

            resList.add(res);
        }

        return resList;
    }

    @Override
    public ArrayList<ResInfo> getAudioList(String order) throws BusinessException {
        // 发送http请求：获取音频列表
        GetAudioList.Response response = CivilImpl.getInstance()
                .getAudioList(order);
        ArrayList<ResInfo> resList = new ArrayList<ResInfo>(response.data.albumList.size());

        for (GetAudioList.ResponseData.AlbumListElement albumList : response.data.albumList) {
            // This uses a shorter ResInfo constructor: the album fields are mapped onto resource
            // fields, and the constants 1 and 2 are passed last.
            ResInfo res = new ResInfo(albumList.albumId, albumList.albumName, albumList.thumbUrl,
                    albumList.ts, albumList.desc, 1,
                    2);

            resList.add(res);
        }

        return resList;
    }

    @Override
    public ArrayList<VideoInfo> getAlbumVideoList(long albumId, String order) throws BusinessException {
        // 发送http请求：获取专辑视频列表
        GetAlbumVideos.Response response = CivilImpl.getInstance()
                .getAlbumVideos(order, albumId);
        ArrayList<VideoInfo> albumVideoList = new ArrayList<VideoInfo>(response.data.videoList
                .size());

        for (GetAlbumVideos.ResponseData.VideoListElement videoListElement : response.data.videoList) {
            VideoInfo albumVideo = new VideoInfo(videoListElement.videoId,
                    videoListElement.videoName, videoListElement.thumbUrl,
                    videoListElement.videoUrl, videoListElement.videoType,
                    videoListElement.duration, videoListElement.desc, videoListElement.ts);

            albumVideoList.add(albumVideo);
        }

        return albumVideoList;
    }

    /**
     * This makes the same request as getAlbumVideoList but maps each entry to a ResInfo with the
     * constants 0 and 1.
     */
    @Override
    public ArrayList<ResInfo> getIQIYIVideoList(long albumId, String order) throws BusinessException {
        // 发送http请求：获取iqiyi视屏列表
        GetAlbumVideos.Response response = CivilImpl.getInstance()
                .getAlbumVideos(order, albumId);
        ArrayList<ResInfo> iqiyiVideoList = new ArrayList<ResInfo>(response.data.videoList.size());

        for (GetAlbumVideos.ResponseData.VideoListElement videoListElement : response.data.videoList) {
            ResInfo iqiyiVideo = new ResInfo(videoListElement.videoId, videoListElement.videoName,
                    videoListElement.thumbUrl, videoListElement.videoUrl,
                    0, 1);

            iqiyiVideoList.add(iqiyiVideo);
        }

        return iqiyiVideoList;
    }

    @Override
    public ArrayList<CartoonInfo> getCartoonList() throws BusinessException {
        // 发送http请求：获取cartoonlist
        GetCartoonList.Response response = CivilImpl.getInstance()
                .getCartoonList();
        ArrayList<CartoonInfo> cartoonList = new ArrayList<CartoonInfo>(
                response.data.cartoonList.size());// 初始化大小

        for (GetCartoonList.ResponseData.CartoonListElement cartoonElement : response.data.cartoonList) {
            // Each cartoon's nested albumInfo is converted the same way as in getAlbumList. A null
            // albumInfo would throw NullPointerException here.
            AlbumInfo cartoonAlbum = new AlbumInfo(cartoonElement.albumInfo.albumId,
                    cartoonElement.albumInfo.albumName, cartoonElement.albumInfo.albumType,
                    cartoonElement.albumInfo.tvYear, cartoonElement.albumInfo.thumbUrl,
                    cartoonElement.albumInfo.sets, cartoonElement.albumInfo.ts,
                    cartoonElement.albumInfo.desc, cartoonElement.albumInfo.score,
                    cartoonElement.albumInfo.playNum, cartoonElement.albumInfo.tvIds);

            CartoonInfo cartoon = new CartoonInfo(cartoonElement.cartoonId,
                    cartoonElement.cartoonName, cartoonElement.thumbUrl,
                    cartoonElement.appThumbUrl, cartoonElement.desc, cartoonElement.ts,
                    cartoonAlbum);

            cartoonList.add(cartoon);
        }

        return cartoonList;
    }

    @Override
    public ArrayList<VideoTypeInfo> getVideoTypeList(long parent) throws BusinessException {
        // 发送http请求：获取视屏类型列表
        GetVideoTypeList.Response response = CivilImpl.getInstance()
                .getVideoTypeList(parent);
        ArrayList<VideoTypeInfo> videoTypeList = new ArrayList<VideoTypeInfo>(response.data.types.size());

        for (GetVideoTypeList.ResponseData.TypesElement typeInfo : response.data.types) {
            VideoTypeInfo videoType = new VideoTypeInfo(typeInfo.id, typeInfo.type,
                    typeInfo.parent, typeInfo.robotCoverUrl, typeInfo.listCoverUrl,
                    typeInfo.typeCoverUrl, typeInfo.nameImg);

            videoTypeList.add(videoType);
        }

        return videoTypeList;
    }

    @Override
    public ArrayList<MusicTypeInfo> getMusicTypeList(long parent) throws BusinessException {
        // 发送http请求：获取音乐类型列表
        GetMusicTypeList.Response response = CivilImpl.getInstance()
                .getMusicTypeList(parent);
        ArrayList<MusicTypeInfo> musicTypeList = new ArrayList<MusicTypeInfo>(response.data.types.size());

        for (GetMusicTypeList.ResponseData.TypesElement typeInfo : response.data.types) {
            MusicTypeInfo musicType = new MusicTypeInfo(typeInfo.id, typeInfo.type, typeInfo.parent,
                    typeInfo.robotCoverUrl, typeInfo.listCoverUrl, typeInfo.typeCoverUrl,
                    typeInfo.nameImg);

            musicTypeList.add(musicType);
        }

        return musicTypeList;
    }

    /**
     * Only status and curAction are returned from this call. The overload that takes bForce
     * returns the full PushInfo instead.
     */
    @Override
    public Pair<String, Integer> pushToRobot(ResInfo resourceInfo, String deviceId) throws BusinessException {
        // add info
        PushToRobot.RequestData.ResObject resObject = new PushToRobot.RequestData.ResObject();
        resObject.resName = resourceInfo.getTitle();
        resObject.resUrl = resourceInfo.getUrl();
        resObject.resThumbUrl = resourceInfo.getCoverUrl();
        resObject.duration = resourceInfo.getDuration();
        // The album fields are filled from the resource's type id and type name.
        resObject.albumId = resourceInfo.getTypeId();
        resObject.albumName = resourceInfo.getTypeName();
        resObject.episode = resourceInfo.getEpisode();

        // 发送http请求：推送到机器人
        PushToRobot.Response response = CivilImpl.getInstance()
                .pushToRobot(resourceInfo.getId(), resObject, deviceId,
                        String.valueOf(resourceInfo.getType()),
                        String.valueOf(resourceInfo.getSource()));
        String status = response.data.status;
        Integer curAction = response.data.curAction;
        return new Pair<String, Integer>(status, curAction);
    }

    @Override
    public PushInfo pushToRobot(ResInfo resourceInfo, String deviceId, int bForce) throws BusinessException {
        // add  res info
        PushToRobot.RequestData.ResObject resObject = new PushToRobot.RequestData.ResObject();
        resObject.resName = resourceInfo.getTitle();
        resObject.resUrl = resourceInfo.getUrl();
        resObject.resThumbUrl = resourceInfo.getCoverUrl();
        resObject.duration = resourceInfo.getDuration();
        resObject.albumId = resourceInfo.getTypeId();
        resObject.albumName = resourceInfo.getTypeName();
        resObject.episode = resourceInfo.getEpisode();

        PushToRobot.Response response = CivilImpl.getInstance()
                .pushToRobot(resourceInfo.getId(),
                        resObject, deviceId,
                        String.valueOf(resourceInfo.getType()),
                        String.valueOf(resourceInfo.getSource()), bForce);

        PushInfo pushInfo = new PushInfo();

        pushInfo.setCode(response.data.code);
        pushInfo.setStatus(response.data.status);
        pushInfo.setMusic(response.data.music);
        // musicInfo may be missing, in which case PushInfo keeps whatever its default value is.
        if (response.data.musicInfo != null) {
            MusicInfo music = new MusicInfo();
            music.setResId(response.data.musicInfo.resId);
            music.setSource(response.data.musicInfo.source);
            music.setResPath(response.data.musicInfo.resPath);

            pushInfo.setMusicInfo(music);
        }

        pushInfo.setVolume(response.data.volume);
        pushInfo.setCurAction(response.data.curAction);

        return pushInfo;
    }

    /**
     * This uses the same request as getAudioList but maps each entry to a RadioAlbumInfo.
     */
    @Override
    public ArrayList<RadioAlbumInfo> getRadioAlbumList(String order) throws BusinessException {
        // 发送http请求：获取音频列表
        GetAudioList.Response response =
                CivilImpl.getInstance().getAudioList(order);
        ArrayList<RadioAlbumInfo> albumList =
                new ArrayList<RadioAlbumInfo>(response.data.albumList.size());

        for (GetAudioList.ResponseData.AlbumListElement albumListElement : response.data.albumList) {
            RadioAlbumInfo albumInfo = new RadioAlbumInfo(albumListElement.albumId,
                    albumListElement.albumName, albumListElement.thumbUrl,
                    albumListElement.ts, albumListElement.desc);

            albumList.add(albumInfo);
        }

        return albumList;
    }
}
