/*
 * Persists a Data object as one JSON object in a file. save turns the data into JSON through
 * dataToContent and writes it, and load reads the whole file, parses it and passes the result to
 * contentToData. Subclasses can override hook methods around creating, reading and writing, and
 * the pre-hooks can stop the step. mLoaded records whether the last load finished without error. A
 * null filename leaves mFile null, so exists reports false, createNewFile returns false, and save
 * fails at once.
 */
package com.priravan.common.persist.cache;

import android.content.Context;

import com.priravan.common.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写入json文件操作
 * 
 */
public abstract class JsonCacheFile<Data> implements CacheFile<Data,String>{

    private Context mContext;

    protected File mFile;

    /**
     * True only after the last load parsed and converted the file without an exception; every load
     * clears it first.
     */
    private boolean mLoaded;

    public boolean hasLoaded() {
        return mLoaded;
    }

    /**
     * 获取缓存对应的文件
     * 
     * @return 缓存对应的文件
     */
    protected File getFile() {
        return mFile;
    }

    /**
     * 构造方法
     * 
     * @param filename 缓存文件路径
     * @param context Context
     */
    public JsonCacheFile(String filename, Context context) {
        mContext = context;
        if (filename != null) {
            mFile = new File(filename);
        } else {
            mFile = null;
        }
        mLoaded = false;
    }

    /**
     * 获取Context对象
     * 
     * @return Context对象
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 判断缓存文件是否已存在
     * 
     * @return true 存在 false 不存在
     */
    public boolean exists() {
        // The path must be a regular file, so a directory at that path counts as missing and load
        // returns its argument unchanged.
        return mFile != null && mFile.exists() && mFile.isFile();
    }

    /**
     * 重载该方法将外部所提供的Json数据转换为数据对象
     * 
     * @param data 原数据
     * @param root Json对象
     * @return 转换后的数据
     * @throws JSONException 解析Json数据发生错误
     */
    protected abstract Data contentToData(Data data,JSONObject root) throws JSONException;

    /**
     * 重载该方法将提供的数据对象转换为Json对象
     * 
     * @return 转换后的Json对象
     * @throws JSONException 解析Json数据发生错误
     */
    protected abstract JSONObject dataToContent(Data data) throws JSONException;

    /**
     * 读取文件前执行，子类重载。
     * 
     * @return true 继续读取 false 中断读取
     */
    protected boolean onPreRead() {
        return true;
    }

    /**
     * 读取完成时执行,子类重载。
     * 
     * @param value 读取文件的数据
     */
    protected void onPostRead(String value) {
    }

    /**
     * 写入文件前执行，子类重载。
     * 
     * @param value 需要写入的数据
     * @return true 写入 false 不写入
     */
    protected boolean onPreWrite(String value) {
        return true;
    }

    /**
     * 创建文件前执行，子类重载。
     * 
     * @return true 继续创建 false 中断创建
     */
    protected boolean onPreCreate() {
        return true;
    }

    /**
     * 创建文件后执行，子类重载。
     */
    protected void onPostCreate() {

    }

    /**
     * 写入完成时执行，子类重载。
     */
    protected void onPostWrite() {

    }

    /**
     * 缓存文件的文件名
     * 
     * @return 缓存文件的文件名
     */
    public String getName() {
        return mFile != null ? mFile.getName() : null;
    }

    /**
     * 判断是否文件
     * 
     * @return true 是文件 false 不是文件
     */
    public boolean isFile() {
        return mFile != null ? mFile.isFile() : false;
    }

    /**
     * 创建文件
     */
    public boolean createNewFile() {
        boolean result = false;
        if (onPreCreate()) {
            try {
                // File.createNewFile returns false when the file already exists; onPostCreate
                // still runs in that case, and is skipped only when an IOException is thrown.
                result = mFile == null ? false : mFile.createNewFile();
                onPostCreate();
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
        return result;
    }

    /**
     * 删除文件
     * 
     * @return true 删除成功 false 删除失败
     */
    public boolean delete() {
        return mFile != null ? mFile.delete() : false;
    }

    /**
     * 尝试读取文本内容
     */
    @Override
    public Data load(Data data) {
        // Cleared first so that a skipped or failed load leaves hasLoaded false, which makes
        // PrescriptiveJsonCacheFile.isObsolete try loading again on its next call.
        mLoaded = false;
        if (!exists()) {
            return data;
        }
        if (!onPreRead()) {
            return data;
        }
        FileReader reader = null;
        StringBuilder buff = new StringBuilder();
        try {
            reader = new FileReader(mFile);
            // Reads in chunks of up to 1024 chars until read returns -1; FileReader decodes with
            // the platform default charset.
            char cbuf[] = new char[1024];
            int count;
            while (-1 != (count = reader.read(cbuf))) {
                buff.append(cbuf, 0, count);
            }
            String value = buff.toString();
            // Gets the raw text before parsing, so it is called even when the content later fails
            // to parse.
            onPostRead(value);

            // 释放资源
            try {
                reader.close();
            } catch (IOException e) {
                LogUtils.e(e);
            }
            // Set to null after closing so the finally block does not close the reader a second
            // time.
            reader = null;

            JSONObject root = new JSONObject(value);
            Data result = contentToData(data, root);
            mLoaded = true;
            return result;
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first; the
            // file is kept in this case.
            LogUtils.e(e);
        } catch (IOException e) {
            LogUtils.e(e);
            // A read or parse failure treats the file as corrupt and deletes it, so the next load
            // finds no file and returns the caller's data.
            mFile.delete();
        } catch (NumberFormatException e) {
            LogUtils.e(e);
            mFile.delete();
        } catch (JSONException e) {
            LogUtils.e(e);
            mFile.delete();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
        // Reached only after an exception: the caller's data comes back unchanged and mLoaded
        // stays false.
        return data;
    }

    @Override
    public boolean save(Data data) {
        if (!exists()) {
            if (!createNewFile()) {
                return false;
            }
        }
        boolean result = false;
        FileWriter writer = null;
        try {
            // Opening a FileWriter truncates the file, so the old contents are gone before
            // dataToContent runs.
            writer = new FileWriter(mFile);
            String content = dataToContent(data).toString();
            // If onPreWrite returns false, only the write is skipped: onPostWrite still runs, save
            // returns true, and the file is left empty.
            if (onPreWrite(content)) {
                writer.write(content);
            }
            onPostWrite();
            result = true;
        } catch (FileNotFoundException e) {
            LogUtils.e(e);
        } catch (IOException e) {
            LogUtils.e(e);
        } catch (NullPointerException e) {
            LogUtils.e(e);
        } catch (JSONException e) {
            LogUtils.e(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }           
        }
        return result;
    }

    @Override
    public boolean saveContent(String content) {
        if (!exists()) {
            if (!createNewFile()) {
                return false;
            }
        }
        boolean result = false;
        FileWriter writer = null;
        try {
            writer = new FileWriter(mFile);
            if (onPreWrite(content)) {
                writer.write(content);
            }
            onPostWrite();
            result = true;
        } catch (FileNotFoundException e) {
            LogUtils.e(e);
        } catch (IOException e) {
            LogUtils.e(e);
        } catch (NullPointerException e) {
            LogUtils.e(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }           
        }
        return result;
    }

}
