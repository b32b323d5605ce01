/*
 * Builds the string-keyed parameter maps for Ximalaya SDK requests. Rank and category maps are
 * created once per id and stored in the static categoryConfig cache. On later calls the same map
 * instance gets its page, and for categories its id, rewritten and is returned again. Album-track
 * maps are built fresh on every call, and clearCacheConfig empties the cache so the next request
 * rebuilds the defaults.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayacommon;

import java.util.HashMap;

/**  
 *  Describe: 喜马拉雅SDK请求的一些默认数据设置
 **/
public class XimalayaConfig {

    public static final String CHILD_RANK_KEY = "2_6_ranking:album:subscribed:7:6";
    /**
     * Cache key for the child-rank map; a getOtherTypeConfig call with dataId -1 would read and
     * rewrite this same entry.
     */
    public static final long CHILD_RANK_ID = -1L;

    //获取专辑分类时默认的计算维度
    public static final String CALC_DIMENSION = String.valueOf(1);
    //RankList默认页数和间距
    public static final int DEFAULT_ALBUM_PAGE_SIZE = 20;
    //获取指定Album页面默认页数和间距
    public static final int DEFAULT_TRACK_PAGE_SIZE = 20;

    //喜马拉雅返回type，1为Album,3为Track
    public static final int COLUMNITEM_TYPE_ALBUM = 1;
    public static final int COLUMNITEM_TYPE_TRACK_LIST = 3;

    /**
     * Maps an id to the parameter map last handed out for it; callers receive the stored map
     * itself, not a copy.
     */
    public static HashMap<Long, HashMap<String,String>> categoryConfig = new HashMap<>();

    public static HashMap<String,String> getChildRankConfig(int currentPage){
        HashMap<String,String> config = categoryConfig.get(CHILD_RANK_ID);
        if(config!=null){
            // This changes the cached map in place, so a map a caller got earlier now shows the
            // new page too: asking for page 1 and then page 2 leaves both references reading page
            // 2.
            config.put("page",String.valueOf(currentPage));
            return config;
        }else{
            config = new HashMap<>();
            config.put("rank_key",CHILD_RANK_KEY);
            config.put("page",String.valueOf(currentPage));
            config.put("count",String.valueOf(DEFAULT_ALBUM_PAGE_SIZE));
            categoryConfig.put(CHILD_RANK_ID,config);
            return config;
        }
    }

    public static HashMap<String,String> getOtherTypeConfig(long dataId,int currentPage){
        HashMap<String,String> config = categoryConfig.get(dataId);
        if(config!=null){
            config.put("id",dataId+"");
            config.put("page",currentPage+"");
            return config;
        }else{
            config = new HashMap<>();
            config.put("id",dataId+"");
            // calc_dimension and count are written only when the entry is first built; a cache hit
            // keeps whatever values the stored map already holds.
            config.put("calc_dimension",CALC_DIMENSION);
            config.put("page",String.valueOf(currentPage));
            config.put("count",String.valueOf(DEFAULT_ALBUM_PAGE_SIZE));
            categoryConfig.put(dataId,config);
            return config;

        }
    }

    public static HashMap<String,String> getAlbumTrackConfig(long dataId,int currentPage){
        // Not cached: each call returns a new map with album_id, ascending sort and page, and no
        // count key.
        HashMap<String,String> config = new HashMap<>();
        config.put("album_id",String.valueOf(dataId));
        config.put("sort","asc");
        config.put("page",String.valueOf(currentPage));
        return config;
    }

    public static HashMap<String,String> getCustomizedAlbumTrackConfig(long dataId,int currentPage){
        HashMap<String,String> config = new HashMap<>();
        config.put("id",String.valueOf(dataId));
        config.put("page",String.valueOf(currentPage));
        // A literal 20 is used here rather than DEFAULT_TRACK_PAGE_SIZE, though the two values
        // match.
        config.put("count","20");
        return config;
    }

    public static void clearCacheConfig(){
        if(categoryConfig!=null){
            categoryConfig.clear();
        }
    }


}
