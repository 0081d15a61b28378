/*
 * Holds one update description with plain getters and setters; AppUpdateDialog reads the version
 * name, size and description from it for its prompt.
 */
package com.taldalin.gather.ui.model;

public class UpdateInfo {
    /**
     * AppUpdateDialog turns each newline here into <br/> because it shows the text as HTML.
     */
    private String description;
    /**
     * In bytes, since Formatter.formatFileSize reads it that way.
     */
    private long appSize;
    private String url;
    private String versionName;
    private int versionCode;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
