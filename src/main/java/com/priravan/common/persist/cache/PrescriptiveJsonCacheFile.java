/*
 * Caches only a save timestamp and an expiry interval as JSON, and uses them to decide whether the
 * cache is stale. save stores the current time, load reads both values back, and isObsolete loads
 * them if needed before comparing the elapsed time with the interval.
 */
package com.priravan.common.persist.cache;

import android.content.Context;

import com.priravan.common.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 规定格式Json数据缓存
 * 
 */
public abstract class PrescriptiveJsonCacheFile<Data> extends JsonCacheFile<Data> {

    /**
     * 15 * 60 * 1000 = 900000 ms, which is fifteen minutes.
     */
    public static final long DEFAULT_LIFETIME = 15 * 60 * 1000;

    private long mCacheTimeStamp = 0;
    
    private long mExpiredInterval;
    
    public static final String CACHE_TIMESTAMP = "CACHE_TIMESTAMP";
    
    public static final String CACHE_EXPIRED_INTERVAL = "EXPIRED_INTERVAL";

    public PrescriptiveJsonCacheFile(String filename, Context context) {
        super(filename, context);
    }
    
    /**
     * 获取缓存数据的有效期
     */
    public long getLifetime() {
        return mExpiredInterval;
    }
    
    public void setExpiredInterval(long expiredInterval) {
        mExpiredInterval = expiredInterval;
    }

    @Override
    protected Data contentToData(Data data, JSONObject root) throws JSONException {
        // Keys that are missing default to 0, and the stored interval replaces any value set
        // earlier through setExpiredInterval.
        mCacheTimeStamp = root.optLong(CACHE_TIMESTAMP, 0);
        mExpiredInterval = root.optLong(CACHE_EXPIRED_INTERVAL, 0);
        LogUtils.d("cacheFile(" + mFile.getName() + ") findExpiredInterval " + mExpiredInterval);
        return data;
    }
    
    @Override
    protected JSONObject dataToContent(Data data) throws JSONException {
        JSONObject root = new JSONObject();
        // The timestamp is taken at save time and kept for isObsolete; the Data argument is never
        // written, only these two metadata fields.
        mCacheTimeStamp = System.currentTimeMillis();
        root.put(CACHE_TIMESTAMP, mCacheTimeStamp);
        root.put(CACHE_EXPIRED_INTERVAL, mExpiredInterval);
        LogUtils.d("cacheFile(" + mFile.getName() + ") saveExpiredInterval " + mExpiredInterval);
        return root;
    }

    @Override
    public  boolean isObsolete() {
        if (!exists()) {
            // 文件不存在 直接返回
            return true;
        }

        if (!hasLoaded()) {
            // The data argument is ignored by contentToData, so null is enough here; if the load
            // fails, mCacheTimeStamp keeps its old value, which starts at 0.
            load(null);
        }

        boolean result = false;
        
        // A negative elapsed time, such as a timestamp in the future after a clock change, counts
        // as stale. Example: interval 900000 and a save 600000 ms ago gives 600000, not above
        // 900000, so the cache is fresh with 300000 ms left; an interval of 0 makes any positive
        // elapsed time stale.
        if (System.currentTimeMillis() - mCacheTimeStamp < 0) {               
            result = true;
        } else if (System.currentTimeMillis() - mCacheTimeStamp > getLifetime()) {
            result = true;
        }  else {
            result = false;
        }

        if (!result) {
            LogUtils.d("expired after " + (getLifetime() - System.currentTimeMillis() + mCacheTimeStamp) 
                    + " million seconds  file:" + getFile().getName());
        } else {
            LogUtils.d("expired! file:" + getFile().getName());
        }

        return result;
    }

}
