package com.tencent.ysdk.framework.dynamic.manager;

import android.content.Context;
import android.os.Build;

import base.common.log.Logger2;

import com.tencent.ysdk.shell.framework.FrameworkEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The SDK's plug-in manager: the host's plug-in interface version and the plug-in it has loaded.
 * Loading a plug-in unpacks its native libraries for this device's ABIs into the plug-in's lib
 * folder and keeps its info; no dex is run.
 */
public class PluginManager {
    /** The plug-in interface version of this host (the SDK shell). */
    public static final int PLUGIN_HOST_VERSION = 1;
    /**
     * volatile with the double-checked lock in getInstance, so no thread sees a half-built
     * instance.
     */
    private static volatile PluginManager instance;
    private static final String TAG = "YSDK_PLUGIN";
    /**
     * Set only by a successful loadPlugin. volatile so other threads see a newly loaded plug-in at
     * once.
     */
    private volatile LoadedPluginInfo loadedPluginInfo;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * The version of the loaded plug-in; 0 while none is loaded.
     */
    public int getLoadedPluginVersion() {
        // Read once into a local so a concurrent load cannot change it between the null check and
        // the use.
        LoadedPluginInfo info = loadedPluginInfo;
        return info == null ? 0 : info.getPluginFileInfo().getVersionCode();
    }

    public LoadedPluginInfo getLoadedPluginInfo() {
        return loadedPluginInfo;
    }

    public static String getPluginBaseDir(Context context) {
        return context.getDir("ysdk_plugin", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * <base dir>/<version>/<sub>.
     */
    public static String makePluginDir(int version, String sub) {
        return getPluginBaseDir(FrameworkEnv.getInstance().getContext())
                + File.separator + version + File.separator + sub;
    }

    /**
     * Unpacks lib/<abi>/*.so of the plug-in apk into <version>/lib/<abi>/ and keeps the info as
     * loaded; preload tells that the updater loads it ahead of use.
     */
    public boolean loadPlugin(Context context, PluginFileInfo info, boolean preload) {
        String libDir = makePluginDir(info.getVersionCode(), "lib");
        try (ZipFile apk = new ZipFile(info.getFilePath())) {
            // Every supported ABI is unpacked, not only the first, so the lib folder may hold
            // several ABI copies.
            for (String abi : Build.SUPPORTED_ABIS) {
                for (Enumeration<? extends ZipEntry> e = apk.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();
                    String name = entry.getName();
                    if (name.startsWith("lib/" + abi + "/") && name.endsWith(".so")) {
                        File out = new File(libDir, name.substring(4));
                        out.getParentFile().mkdirs();
                        try (InputStream in = apk.getInputStream(entry);
                             OutputStream os = new FileOutputStream(out)) {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) > 0; ) {
                                os.write(buf, 0, n);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On any failure loadedPluginInfo is left as it was and false is returned. Files
            // already written stay on disk.
            Logger2.error(TAG, e);
            return false;
        }
        // libPath and the loaded info are set only after every entry has been written.
        info.setLibPath(libDir);
        loadedPluginInfo = new LoadedPluginInfo(info);
        Logger2.info(TAG, "plugin loaded: " + info.getVersionCode() + " preload=" + preload);
        return true;
    }

    /**
     * At start: loads the plug-in the updater preloaded in an earlier run.
     */
    public void loadPreloadedPlugin(Context context) {
        PluginFileInfo info = new PluginFileInfo().readFromSp(
                context.getSharedPreferences("sp_preload_plugin", Context.MODE_PRIVATE));
        // A plug-in already loaded in this process wins over the stored one.
        if (info != null && loadedPluginInfo == null) {
            loadPlugin(context, info, false);
        }
    }
}
