/*
 * Keeps the plugin APK current. startDownload compares the PluginConfig with the download record
 * stored in the sp_download_plugin preferences, then either preloads a copy that is already
 * downloaded or schedules a DownloadTask after a random delay. On success the task's callback
 * writes a new record, preloads the plugin through PluginManager and prunes the plugin
 * directories. preload marks the record as preloaded in both sp_download_plugin and
 * sp_preload_plugin, which stops later calls from preloading the same copy again. Pruning keeps
 * only the entries named after the loaded and the downloaded version codes.
 */
package com.tencent.ysdk.shell.framework.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfoBuilder;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

import base.core.lib.common.infra.download.FileDownloader;
import app.sdk.internal.core.common.thread.TaskExecutor;
import app.report2.ErrorReporter;
import base.common.log.Logger2;
import base.core.lib.common.infra.util.RandomUtils;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 插件更新器－下载并预加载插件
 */
class PluginUpdater {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to threads that skip the lock.
     */
    private static volatile PluginUpdater instance;


    private PluginUpdater() {

    }

    private PluginFileInfo createFileInfo(Context context, PluginConfig config, String filePath) {
        // Host range, md5, version and URL come from the config, but the path is the one the
        // downloader reports for the finished file.
        PluginFileInfo fileInfo = new PluginFileInfoBuilder()
                .setMaxHostVersion(config.getMaxHostVersion())
                .setMinHostVersion(config.getMinHostVersion())
                .setPluginMd5(config.getPluginMd5())
                .setFilePath(filePath)
                .setPluginVersion(config.getPluginVersion())
                .setDownloadUrl(config.getDownloadUrl())
                .build();
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE);
        // Persisting the record here lets the next startDownload see this version through
        // loadFileInfo and skip downloading it again.
        fileInfo.writeToSp(sharedPreferences);
        return fileInfo;
    }

    /**
     * The null check is repeated inside the lock, so two threads racing here share one instance.
     */
    public static PluginUpdater getInstance() {
        if (instance == null) {
            synchronized (PluginUpdater.class) {
                if (instance == null) {
                    instance = new PluginUpdater();
                }
            }
        }
        return instance;
    }

    private String getApkPath(int pluginVersion) {
        return PluginManager.makePluginDir(pluginVersion, "apk") + File.separator + "base.apk";
    }

    /**
     * 清理多余的插件
     */
    private void clearOldPlugins(int loadedPluginVersion, int downloadPluginVersion) {
        Logger2.debug("YSDK_PLUGIN", "clearPlugins start");
        String pluginBaseDir = PluginManager.getPluginBaseDir(FrameworkEnv.getInstance().getContext());
        Logger2.debug("YSDK_PLUGIN", "clearPlugins: path=" + pluginBaseDir);
        File pluginBaseDirFile = new File(pluginBaseDir);
        // With no base directory, or if listFiles returns null, there is nothing to prune.
        if (!pluginBaseDirFile.exists()) {
            return;
        }
        File[] files = pluginBaseDirFile.listFiles();
        if (files == null) {
            return;
        }
        for (File dirFile : files) {
            String dirName = dirFile.getName();
            Logger2.debug("YSDK_PLUGIN", "clearPlugins: dirName=" + dirName);
            // Names are compared with the decimal version codes. For example, with loaded 3 and
            // downloaded 5, the entries 3, 4 and 5 are reduced to 3 and 5, and any stray file is
            // deleted as well.
            if (!dirName.equals(String.valueOf(loadedPluginVersion)) && !dirName.equals(String.valueOf(downloadPluginVersion))) {
                Logger2.debug("YSDK_PLUGIN", "delete plugins: " + dirName);
                deleteRecursively(dirFile);
            }
        }

    }


    private void reportLoadSuccess(long costTime) {
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("loadResult", String.valueOf(0));
        reportMap.put("loadTime", String.valueOf(costTime));
        // The event always records a successful preload with result 0 and error code 0; only
        // loadTime, in milliseconds, varies.
        reportMap.put("isPreload", String.valueOf(true));
        reportMap.put("errorCode", String.valueOf(0));
        ErrorReporter.reportEventNow("YSDK_PLUGIN_LOAD", 0, "loadSuccess", reportMap);
    }

    private void clearPluginsIfOutdated(Context context) {
        PluginFileInfo localDownloadInfo = loadFileInfo(context);
        // A missing record counts as version 0, so only an entry named 0 would be kept for that
        // slot.
        int downloadPluginVersion = localDownloadInfo != null ? localDownloadInfo.getVersionCode() : 0;
        LoadedPluginInfo loadedPluginInfo = PluginManager.getInstance().getLoadedPluginInfo();
        // With no plugin loaded, the loaded version is also 0.
        int loadedPluginVersion = loadedPluginInfo != null ? loadedPluginInfo.getPluginFileInfo().getVersionCode() : 0;
        clearOldPlugins(loadedPluginVersion, downloadPluginVersion);
    }

    private void deleteRecursively(File f) {
        if (f.exists()) {
            if (f.isFile()) {
                f.delete();
            } else {
                // Children are deleted first because File.delete does not remove a non-empty
                // directory. If listing fails, the directory itself is left in place.
                File[] files = f.listFiles();
                if (files == null) {
                    return;
                }
                for (File subF : files) {
                    deleteRecursively(subF);
                }
            }
            f.delete();
        }
    }

    /**
     * 判断插件是否已下载
     */
    private boolean isDownloaded(Context context, PluginConfig config, PluginFileInfo localDownloadInfo) {
        if (localDownloadInfo == null) {
            return false;
        }
        if (!isHostVersionCompatible(localDownloadInfo)) {
            return false;
        }
        // A recorded version equal to or newer than the config's counts as downloaded. For
        // example, local 5 against config 4 is true, while local 5 against config 6 leads to a
        // download.
        return localDownloadInfo.getVersionCode() >= config.getPluginVersion();
    }

    private boolean isHostVersionCompatible(@NonNull PluginFileInfo fileInfo) {
        // The arguments are passed as max then min, the order isHostVersionInRange takes here.
        return VersionChecker.isHostVersionInRange(fileInfo.getMaxHostVersion(), fileInfo.getMinHostVersion());
    }

    public static PluginFileInfo loadFileInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE);
        PluginFileInfo fileInfo = new PluginFileInfo();
        // Callers treat the result as possibly null: startDownload checks it, and
        // clearPluginsIfOutdated maps null to version 0.
        return fileInfo.readFromSp(sharedPreferences);
    }

    public void preload(Context context, PluginFileInfo localDownloadInfo) {
        Logger2.debug("YSDK_PLUGIN", "load odex false");
//               预加载插件，开始动态加载
        PluginManager pluginManager = PluginManager.getInstance();
        LoadedPluginInfo loadedPluginInfo = pluginManager.getLoadedPluginInfo();
        // localDownloadInfo must be non-null. Both callers ensure this, one by the check in
        // startDownload and the other by building the record in createFileInfo.
        if (loadedPluginInfo != null && localDownloadInfo.getVersionCode() == loadedPluginInfo.getPluginFileInfo().getVersionCode()) {
            //版本相同
            Logger2.debug("YSDK_PLUGIN", "版本相同,不做预加载");
            return;
        }
        //开始预加载
        long startTime = System.currentTimeMillis();
        // The true argument marks this as a preload, matching isPreload in the success report.
        boolean loadSuccess = pluginManager.loadPlugin(context, localDownloadInfo, true);
        if (loadSuccess) {
            Logger2.debug("YSDK_PLUGIN", "preLoadPlugin: success:" + localDownloadInfo.getVersionCode());
            // Nothing is written when loading fails, so the record keeps its preload flag unset
            // and a later startDownload tries to preload again.
            localDownloadInfo.setPreload(true);
            localDownloadInfo.writeToSp(context.getSharedPreferences("sp_preload_plugin", Context.MODE_PRIVATE));
            // Writing to sp_download_plugin as well is what loadFileInfo reads back, so
            // startDownload then sees isHasPreload and skips preloading.
            localDownloadInfo.writeToSp(context.getSharedPreferences("sp_download_plugin",
                    Context.MODE_PRIVATE));
            reportLoadSuccess(System.currentTimeMillis() - startTime);
        }
    }


    public void startDownload(final Context context, @NonNull final PluginConfig config) {
        final PluginFileInfo localDownloadInfo = loadFileInfo(context);
        if (localDownloadInfo != null) {
            Logger2.debug("YSDK_PLUGIN", "localDownloadInfo not null");
            // Pruning runs before the version check, so even a call that returns early cleans up
            // directories of other versions.
            clearPluginsIfOutdated(context);
            if (isDownloaded(context, config, localDownloadInfo)) {
                Logger2.debug("YSDK_PLUGIN", "plugin had downloaded " + localDownloadInfo.isHasPreload());
                if (!localDownloadInfo.isHasPreload()) {
                    preload(context, localDownloadInfo);
                }
                // An already downloaded copy never triggers a new download, even if its preload
                // just failed.
                return;
            }
        }
        String downloadUrl = config.getDownloadUrl();
        final String md5 = config.getPluginMd5();
        Logger2.debug("YSDK_PLUGIN", "startDownload: downloadUrl" + downloadUrl);
        Logger2.debug("YSDK_PLUGIN", "startDownload: md5" + md5);
        final String filePath = getApkPath(config.getPluginVersion());
        // The random delay is drawn from 0 up to getMaxRandomDelay() and used only for scheduling.
        // When downloading is disabled, the method returns before anything is queued.
        int randomTime = RandomUtils.randomInt(0, config.getMaxRandomDelay());
        Logger2.debug("YSDK_PLUGIN", "startDownload: randomTime=" + randomTime);
        if (!config.isDownloadEnabled()) {
            return;
        }
        TaskExecutor.getInstance().executeDelayed(new DownloadTask(config, md5, context, downloadUrl, filePath), randomTime);

    }

    /**
     * Registers a callback on the shared FileDownloader and then starts the download. An
     * exception thrown while setting up is reported as a failed download.
     */
    class DownloadTask implements Runnable {
        /**
         * The fields are captured when the task is scheduled, so the run uses the config as it was
         * then.
         */
        final PluginConfig config;
        final String md5;
        final Context context;
        final String url;
        final String filePath;

        DownloadTask(PluginConfig config, String md5, Context context, String downloadUrl, String filePath) {
            this.config = config;
            this.md5 = md5;
            this.context = context;
            this.url = downloadUrl;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            try {
                Logger2.debug("YSDK_PLUGIN", "run: start download");
                final long startTime = System.currentTimeMillis();
                Map<String, String> statMap = new HashMap<>();
                statMap.put("plugin_ver", String.valueOf(config.getPluginVersion()));
                // A start event is sent with code 0 before any network work, so failed runs also
                // have a matching start record.
                PluginStatReporter.reportDownload(true, "StartDownload", statMap);
                final FileDownloader downloader = FileDownloader.getInstance();
                // Parsed before the callback is registered, so a malformed URL leaves none behind.
                final URL downloadUrl = new URL(url);
                downloader.addListener(new FileDownloader.DownloadCallback() {
                    @Override
                    public void onError(FileDownloader.DownloadTask downloadTask) {
                        // The shared downloader reports every task to every listener. Events are
                        // matched by comparing the task's md5 field with this task's md5,
                        // and non-matching events are ignored.
                        if (!downloadTask.md5.equals(md5)) {
                            return;
                        }
                        Logger2.debug("YSDK_PLUGIN", "onErr: " + downloadTask.md5);
                        Map<String, String> stat = new HashMap<>();
                        stat.put("costTime", String.valueOf(System.currentTimeMillis() - startTime));
                        stat.put("plugin_ver", String.valueOf(config.getPluginVersion()));
                        PluginStatReporter.reportDownload(false, "DownloadFailed", stat);
                        // Removing the listener after the first matching terminal event means
                        // later tasks with the same md5 are not handled twice.
                        downloader.removeListener(this);
                    }

                    @Override
                    public void onSuccess(FileDownloader.DownloadTask downloadTask) {
                        if (!downloadTask.md5.equals(md5)) {
                            return;
                        }
                        Logger2.debug("YSDK_PLUGIN", "onSuccess: " + downloadTask.md5);
                        Map<String, String> stat = new HashMap<>();
                        stat.put("costTime", String.valueOf(System.currentTimeMillis() - startTime));
                        stat.put("plugin_ver", String.valueOf(config.getPluginVersion()));
                        PluginStatReporter.reportDownload(true, "DownloadSuccess", stat);
                        // The record uses the path from the finished task rather than the filePath
                        // field.
                        PluginFileInfo fileInfo = createFileInfo(context, config, downloadTask.filePath);
                        preload(context, fileInfo);
                        downloader.removeListener(this);
                        // Pruning runs after createFileInfo has stored the new version, so that
                        // version's directory is kept alongside the loaded one.
                        clearPluginsIfOutdated(context);
                    }
                });
                downloader.download(downloadUrl, filePath, md5);

            } catch (Exception e) {
                // Failures here include a malformed URL and anything thrown while registering or
                // starting the download, and each is reported as DownloadFailed without costTime.
                e.printStackTrace();
                Map<String, String> stat = new HashMap<>();
                stat.put("plugin_ver", String.valueOf(config.getPluginVersion()));
                PluginStatReporter.reportDownload(false, "DownloadFailed", stat);
            }
        }
    }

}
