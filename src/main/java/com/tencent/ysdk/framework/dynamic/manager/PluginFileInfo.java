/*
 * Carries one plug-in file's metadata and saves or restores it as eight preference keys.
 * readFromSp fills this same object and returns it, or returns null when no record is stored.
 * writeToSp commits all eight fields in one edit. The fields are package-private so
 * PluginFileInfoBuilder can set them directly.
 */
package com.tencent.ysdk.framework.dynamic.manager;

import android.content.SharedPreferences;

/**
 * A downloaded plug-in file: its version, host-version range, md5, paths and whether it was
 * preloaded, kept in SharedPreferences.
 */
public class PluginFileInfo {
    int versionCode;
    int maxHostVersion;
    int minHostVersion;
    String pluginMd5;
    String filePath;
    String downloadUrl;
    String libPath;
    boolean hasPreload;

    /**
     * The info stored in sp, or null when none is stored.
     */
    public PluginFileInfo readFromSp(SharedPreferences sp) {
        // versionCode alone marks a stored record. When it is present, any other missing key falls
        // back to 0, null or false.
        if (!sp.contains("versionCode")) {
            return null;
        }
        versionCode = sp.getInt("versionCode", 0);
        maxHostVersion = sp.getInt("maxHostVersion", 0);
        minHostVersion = sp.getInt("minHostVersion", 0);
        pluginMd5 = sp.getString("pluginMd5", null);
        filePath = sp.getString("filePath", null);
        downloadUrl = sp.getString("downloadUrl", null);
        libPath = sp.getString("libPath", null);
        hasPreload = sp.getBoolean("hasPreload", false);
        // Returns this, so new PluginFileInfo().readFromSp(sp) reads a record in one expression.
        return this;
    }

    public void writeToSp(SharedPreferences sp) {
        // commit writes to storage before it returns, so the record is saved when this call ends;
        // the keys match the ones readFromSp reads.
        sp.edit().putInt("versionCode", versionCode).putInt("maxHostVersion", maxHostVersion)
                .putInt("minHostVersion", minHostVersion).putString("pluginMd5", pluginMd5)
                .putString("filePath", filePath).putString("downloadUrl", downloadUrl)
                .putString("libPath", libPath).putBoolean("hasPreload", hasPreload).commit();
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getMaxHostVersion() {
        return maxHostVersion;
    }

    public int getMinHostVersion() {
        return minHostVersion;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isHasPreload() {
        return hasPreload;
    }

    public void setPreload(boolean preload) {
        hasPreload = preload;
    }

    public String getLibPath() {
        return libPath;
    }

    /**
     * PluginManager sets this to the unpacked lib folder after a load, and writeToSp then stores
     * it with the other fields.
     */
    public void setLibPath(String libPath) {
        this.libPath = libPath;
    }
}
