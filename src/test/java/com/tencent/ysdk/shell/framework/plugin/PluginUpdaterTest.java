/*
 * Drives the plug-in update path against a local BackendServer. Its PluginHandler serves a plug-in
 * apk, and its StatHandler collects the reported events. Tests start the app, or call
 * PluginConfigFetcher and PluginUpdater directly. They then wait on the download count, on the
 * PluginFileInfo recorded in preferences and on files under the plug-in directory. newProcess()
 * plays a restart: the loaded plug-in is forgotten while the recorded state stays. forget() also
 * wipes both plug-in preference files before and after each test.
 */
package com.tencent.ysdk.shell.framework.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import backend.BackendServer;
import backend.PluginHandler;
import backend.StatHandler;

import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginFileInfoBuilder;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.FrameworkEnv;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginUpdaterTest {
    private BackendServer backend;
    private PluginHandler plugins;
    private StatHandler stat;

    @Before
    public void setUp() throws Exception {
        // Only arm64-v8a is reported as supported, matching the single lib/arm64-v8a entry that
        // apk() writes.
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        backend = BackendServer.start();
        plugins = backend.handler(PluginHandler.class);
        stat = backend.handler(StatHandler.class);
        System.setProperty("YSDK_SERVER_URL", backend.getBaseUrl());
        forget();
    }

    /** Leaves no plug-in recorded or loaded for the next test. */
    @After
    public void tearDown() throws Exception {
        backend.stop();
        forget();
    }

    private static void forget() throws Exception {
        newProcess();
        // The context may be null, for example before any activity has been built; then only the
        // singleton is cleared. commit() finishes each write before returning, so the next test
        // starts empty.
        if (ctx() != null) {
            ctx().getSharedPreferences("sp_download_plugin", 0).edit().clear().commit();
            ctx().getSharedPreferences("sp_preload_plugin", 0).edit().clear().commit();
        }
    }

    /** A plug-in apk holding one (not loadable) native library. */
    static byte[] apk() throws Exception {
        // Builds the zip in memory. The library's bytes are plain text, so the apk unpacks but its
        // library cannot load, which the fallback test relies on.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("lib/arm64-v8a/libfoo.so"));
        zip.write("not an elf".getBytes());
        zip.close();
        return bytes.toByteArray();
    }

    /** Forgets the loaded plug-in, as a new process would. */
    static void newProcess() throws Exception {
        // Reflection sets PluginManager's static instance field to null, dropping the loaded
        // plug-in while its files and preferences stay.
        Field f = PluginManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 200 times, idling the main looper and sleeping 50 ms, so it gives up after
        // about 10 s without failing; the caller's asserts catch a timeout. The last idle runs
        // work posted after the condition turned true.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitConfigs(final int n) throws Exception {
        // Waits until at least n config-resolve events reach the stat handler, then 300 ms more so
        // work following the report can run before the asserts.
        await(() -> stat.events("YSDK_PLUGIN_CONFIG_RESOLVE").size() >= n);
        Thread.sleep(300);
    }

    private static Context ctx() {
        return FrameworkEnv.getInstance().getContext();
    }

    @Test
    public void startRejectsBadMd5ThenRecordsAndPreloadsAndLaterStartOnlyPreloads() throws Exception {
        // The apk is served with a fixed md5 that the test expects to be rejected: one download,
        // nothing recorded, nothing loaded and no base.apk left behind.
        plugins.setPlugin(apk(), 3);
        plugins.setMd5("0123456789abcdef0123456789abcdef");
        Robolectric.buildActivity(AppActivity.class).setup();
        awaitConfigs(1);
        assertEquals(1, plugins.downloads());
        assertNull(PluginUpdater.loadFileInfo(ctx()));
        assertNull(PluginManager.getInstance().getLoadedPluginInfo());
        assertFalse(new File(PluginManager.makePluginDir(3, "apk"), "base.apk").exists());

        plugins.setPlugin(apk(), 3);
        // With the apk served again, a direct fetch is expected to download it a second time,
        // record it as version 3, preload it and unpack libfoo.so under the recorded library path.
        PluginConfigFetcher.start(ctx());
        await(() -> PluginUpdater.loadFileInfo(ctx()) != null && PluginUpdater.loadFileInfo(ctx()).isHasPreload());
        assertEquals(2, plugins.downloads());
        PluginFileInfo info = PluginUpdater.loadFileInfo(ctx());
        assertEquals(3, info.getVersionCode());
        assertTrue(info.isHasPreload());
        assertTrue(new File(info.getLibPath(), "arm64-v8a/libfoo.so").exists());

        // This is a restart with the record still in preferences. start() is expected to load
        // version 3 at once and, by the third config resolve, to have downloaded nothing new.
        newProcess();
        PluginConfigFetcher.start(ctx());
        assertEquals(3, PluginManager.getInstance().getLoadedPluginVersion());
        awaitConfigs(3);
        assertEquals(2, plugins.downloads());
        List<String> reports = new ArrayList<>();
        for (JSONObject event : stat.events("YSDK_PLUGIN_DOWNLOAD")) {
            reports.add(event.getJSONObject("params").optString("detail_msg"));
        }
        // Sorting makes the check independent of the order the reports arrive in: two starts, one
        // failure and one success.
        Collections.sort(reports);
        assertEquals(Arrays.asList("DownloadFailed", "DownloadSuccess", "StartDownload", "StartDownload"), reports);
    }

    @Test
    public void recordedPluginCountsOnlyInsideItsHostRange() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        awaitConfigs(1);
        plugins.setPlugin(apk(), 5);
        PluginConfig config = new PluginConfig(new JSONObject().put("pluginVersion", 5)
                .put("pluginMd5", "x").put("downloadUrl", backend.getBaseUrl() + "/plugin/file")
                .put("downloadEnabled", true));
        // A recorded range that starts above the host version does not count, so startDownload
        // goes to the backend.
        int host = PluginManager.PLUGIN_HOST_VERSION;
        record(host + 1, host + 2);
        PluginUpdater.getInstance().startDownload(ctx(), config);
        // The md5 fails, and the downloader deletes the apk it wrote over ours; wait for that
        // before recording it anew, or the delete can hit the new file.
        File apk = new File(PluginManager.makePluginDir(5, "apk"), "base.apk");
        await(() -> plugins.downloads() == 1 && !apk.exists());
        assertEquals(1, plugins.downloads());

        // Now the host version lies inside the recorded range. startDownload is expected to load
        // version 5 from the record straight away and not download; the 300 ms gives any stray
        // download time to show.
        record(host, host);
        PluginUpdater.getInstance().startDownload(ctx(), config);
        assertEquals(5, PluginManager.getInstance().getLoadedPluginVersion());
        Thread.sleep(300);
        assertEquals(1, plugins.downloads());
    }

    private static PluginFileInfo info(int min, int max) throws Exception {
        // Writes a real apk to version 5's base.apk path and returns info pointing at it with the
        // given host range. record() stores that info as the downloaded plug-in.
        File file = new File(PluginManager.makePluginDir(5, "apk"), "base.apk");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), apk());
        return new PluginFileInfoBuilder().setPluginVersion(5).setMinHostVersion(min).setMaxHostVersion(max)
                .setFilePath(file.getPath()).build();
    }

    private static void record(int min, int max) throws Exception {
        info(min, max).writeToSp(ctx().getSharedPreferences("sp_download_plugin", Context.MODE_PRIVATE));
    }

    @Test
    public void loadLibraryFallsBackToAppLibraryWhenPluginLibraryFails() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        // info(0, 0) is loaded directly, without preload. Clearing the log afterwards keeps only
        // what loadLibrary writes.
        assertTrue(PluginManager.getInstance().loadPlugin(ctx(), info(0, 0), false));
        ShadowLog.clear();
        NativeLibLoader.loadLibrary("foo");
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YSDK_PLUGIN_Load_Library")) {
            logs.add(item.msg);
        }
        // The plug-in's libfoo.so is found first. Since its bytes are not a library, the loader is
        // expected to fall back to the app's own, logging loadDefaultSo.
        assertTrue(logs.get(0).startsWith("find matched lib file"));
        assertTrue(logs.contains("loadDefaultSo"));
    }
}
