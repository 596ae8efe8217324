/*
 * Loads a native library by name, first from the lib directory of the plugin that PluginManager
 * reports as loaded, and otherwise through System.loadLibrary. loadLibrary asks YSDKInitProvider
 * whether plugins are in use. loadFromPlugin then checks the name and finds the plugin's lib path,
 * and loadMatchedLib searches that path's ABI folders in the device's preference order. It loads
 * the first non-empty lib<name>.so it finds with System.load. Any failure on the plugin route,
 * including a System.load error, ends in the system-library fallback.
 */
package com.tencent.ysdk.shell.framework.plugin;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import app.report2.ErrorReporter;

import base.common.log.Logger2;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 加载动态库：优先从已加载插件的lib目录加载，否则加载系统库
 */
public class NativeLibLoader {

    /**
     * 返回目标设备所支持的SO库映射关系
     */
    private static Set getSupportedAbis() {
        // A LinkedHashSet keeps the device's preference order and drops repeats. For example,
        // SUPPORTED_ABIS of arm64-v8a, armeabi-v7a, armeabi gives arm64-v8a then armeabi-v7a,
        // because both 32-bit ARM names map to the same folder.
        Set abis = new LinkedHashSet<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String abi : Build.SUPPORTED_ABIS) {
                abis.addAll(abiFolders(abi));
            }
        } else {
            // Before Lollipop only the primary CPU_ABI is consulted.
            abis.addAll(abiFolders(Build.CPU_ABI));
        }
        return abis;
    }

    private static void loadSystemLibrary(String libName) {
        Logger2.info("YSDK_PLUGIN_Load_Library", "loadDefaultSo");
        try {
            System.loadLibrary(libName);
            Logger2.info("YSDK_PLUGIN_Load_Library", "YSDKSo module is OK");

        } catch (Throwable e) {
            e.printStackTrace();
            Logger2.info("YSDK_PLUGIN_Load_Library", "YSDKSo module is bad");
        }
    }

    private static boolean loadMatchedLib(File baseDir, String libName) {
        Set abis = getSupportedAbis();
        String libFileName = "lib" + libName + ".so";
        File libFile = null;

        for (Iterator iterator = abis.iterator(); iterator.hasNext(); ) {
            String abi = (String) iterator.next();
            String filePath = baseDir.getAbsolutePath()
                    + File.separator + abi + File.separator + libFileName;
            File file = new File(filePath);
            // A file that exists but is empty is skipped, and the next ABI folder is tried.
            if (file.exists() && file.length() > 0L) {
                libFile = file;
                break;
            }
        }

        if (libFile != null) {
            Logger2.info("YSDK_PLUGIN_Load_Library", "find matched lib file : " + libFile.getAbsolutePath());

            try {
                System.load(libFile.getAbsolutePath());
                Logger2.info("YSDK_PLUGIN_Load_Library", "load patch lib success : " + libName);
                return true;
            } catch (Throwable e) {
                // The error is reported and false is returned, which makes loadLibrary fall back
                // to the system library.
                ErrorReporter.reportError(null, e);
            }
        }

        return false;
    }


    /**
     * 优先从插件加载动态库，失败时加载系统库
     */
    public static void loadLibrary(String libName) {
        if(YSDKInitProvider.isLoadPlugin()){
            if (loadFromPlugin(libName)) {
                return;
            }
        }
        loadSystemLibrary(libName);
    }

    private static boolean loadFromPlugin(String libName) {

        if (TextUtils.isEmpty(libName)) {
            Logger2.info("YSDK_PLUGIN_Load_Library", "illegal parameter!");
            return false;
        }

        // The name must be bare because loadMatchedLib adds the prefix and suffix itself: foo
        // becomes libfoo.so, while foo.so is rejected here.
        if (libName.endsWith(".so")) {
            Logger2.info("YSDK_PLUGIN_Load_Library", "illegal libName!");
            return false;
        }

		LoadedPluginInfo pluginInfo = PluginManager.getInstance().getLoadedPluginInfo();
        if (pluginInfo == null) {
			return false;
		}
		String libPath = pluginInfo.getPluginFileInfo().getLibPath();
		if (TextUtils.isEmpty(libPath)) {
			return false;
		}

		File baseDir = new File(libPath);
		if (loadMatchedLib(baseDir, libName)) {
            return true;
        }

        return false;
    }

    /**
     * An ABI not listed here, such as x86_64, gives an empty set and so adds no folder to search.
     */
    private static Set abiFolders(String abi) {
        Set mapping = new LinkedHashSet<>();
        switch (abi) {
            case "arm64-v8a":
                mapping.add("arm64-v8a");
                break;
            case "armeabi-v7a":
            case "armeabi-v7a-hard":
            case "armeabi":
                mapping.add("armeabi-v7a");
                break;
            case "x86":
                mapping.add("x86");
        }
        return mapping;
    }

}
