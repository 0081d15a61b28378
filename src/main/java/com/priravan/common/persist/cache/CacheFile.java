package com.priravan.common.persist.cache;

/**
 * A cache kept in a file.
 *
 * @param <Data> the object the cache holds
 * @param <Content> the raw form the file stores
 */
public interface CacheFile<Data, Content> {

    /**
     * Reads the cache into data.
     *
     * @return the data read, or data itself when nothing could be read
     */
    Data load(Data data);

    boolean save(Data data);

    /**
     * Writes raw content as it is.
     */
    boolean saveContent(Content content);

    /**
     * @return true when the cache is missing or too old to be used
     */
    boolean isObsolete();
}
