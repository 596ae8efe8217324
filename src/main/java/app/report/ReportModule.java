/*
 * Collects per-request report records into one shared in-memory queue and posts them as a single
 * form-encoded batch, retrying on failure and falling back to a database table. A background
 * handler turns what-1 messages into ReportItem entries through addReport and runs send for what-2
 * messages. When the queue reaches cacheMax, or a record asks to flush now, persistReports calls
 * send. send pulls stored rows into the queue, flattens it with prepareCgiData and buildQuery, and
 * posts it. ReportCallback clears the queue and the stored rows on HTTP 200; otherwise it returns
 * through persistReports, which saves the queue to the table once sendCount passes 3. init must
 * run first, because it creates the queue and the thread.
 */
package app.report;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.report.cache.ReportTableModel;

import base.device.DeviceInfo2;
import base.device.NetworkUtils;
import base.common.log.Logger2;
import base.common.util.JsonWrapper;
import base.common.util.TextUtils2;
import base.module.Module;
import app.report2.ErrorReporter;

import com.tencent.ysdk.shell.framework.FrameworkEnv;
import com.tencent.ysdk.shell.framework.config.ConfigStore;
import com.tencent.ysdk.shell.framework.net.HttpCallback;
import com.tencent.ysdk.shell.framework.net.NetRequest;
import com.tencent.ysdk.shell.framework.net.NetManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Cgi上报处理类
 *
 */
@Deprecated
public class ReportModule extends Module {
    /**
     * 上报的handler线程
     */
    protected HandlerThread thread = null;
    /**
     * 待上报的list
     */
    protected List pendingReports;
    /**
     * 缓存最大数
     */
    private int cacheMax = 0;
    /**
     * 发送次数
     */
    private int sendCount = 1;

    /**
     * Input carried by a what-1 message; addReport turns each field into a string value of a
     * ReportItem, and uses startTime to compute the elapsed time at the moment of enqueueing.
     */
    private class ReportRecord {
        public String commandId; // 上报的命令字
        public int resultCode; // 上报错误码
        public String detail; // 错误细节
        public long reqSize; // 请求大小
        public long rspSize; // 响应大小
        public long startTime; // 计算用的开始时间
        public boolean flushNow; // 是否要立刻上报
    }

    /**
     * 上报请求回调
     */
    private class ReportCallback extends HttpCallback {
        @Override
        public void onHttpResult(int errorcode, String msg) {
            // Only status 200 counts as success; any other code is handled like a network error,
            // so the same queue is either resent or saved.
            if (200 == errorcode) {
                Logger2.info("YSDK_Report", "succ:" + errorcode);
                // 上报处理成功，删除DB里的数据
                ReportTableModel.deleteReports("report_cgi");
                // Clearing the queue and resetting the counter lets the next batch start again
                // from its first try.
                pendingReports.clear();
                sendCount = 1;
            } else {
                Logger2.info("YSDK_Report", "succ:" + errorcode);
                // 上报处理失败，继续发送
                persistReports();
            }

        }

        @Override
        public void onNetError(int retCode, String msg) {
            Logger2.info("YSDK_Report", "fail:" + retCode + ";error:" + msg);
            // 上报网路失败，继续发送
            persistReports();
        }

    }

    /**
     * 处理上报消息的Handler
     */
    private class ReportHandler extends android.os.Handler {
        public ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message what 1 carries a ReportRecord to enqueue; what 2 forces a send of whatever
            // is queued; other codes are ignored.
            switch (msg.what) {
                case 1: {
                    if (msg.obj == null || !(msg.obj instanceof ReportRecord)) {
                        Logger2.warn("YSDK_Report",
                                "doReportCgi para is bad");
                        return;
                    }

                    try {
                        Logger2.info("YSDK_Report", "doReportCgi");
                        ReportRecord record = (ReportRecord) msg.obj;
                        addReport(record);
                    } catch (Exception e) {
                        // The exception is caught here, so a failure while enqueueing or flushing
                        // does not stop the handler thread.
                        ErrorReporter.reportError(null, e);
                    }
                }
                break;
                case 2: {
                    send();
                }
                break;
            }
        }
    }

    /**
     * Resends until sendCount passes 3, then writes the queue to the DB and clears it. send()
     * increments before each request, so the initial send plus two retries happen before saving.
     */
    private void persistReports() {
        if (sendCount > 3) {
            Logger2.info("YSDK_Report", "reportTimes more, save");
            // 将失败的上报数据保存进数据库，这些数据下次可以继续上报
            ReportTableModel.insertReports("report_cgi",
                    pendingReports);
            // 保存进DB后，清空上报集合
            pendingReports.clear();
            // 重置发送次数
            sendCount = 1;
        } else {
            send();
        }
    }

    public ReportModule() {
        // 模块名
        moduleName = "report";
    }

    @Override
    public void init() {
        Logger2.info("YSDK_Report", "HaboReportModule init start");

        new Random();

        // 待上报列表
        pendingReports = Collections.synchronizedList(new ArrayList());

        // 上报用到的Handler
        thread = new HandlerThread("YSDK_TEMP");
        thread.start();
        @SuppressWarnings("unused")
        Handler handler = new ReportHandler(thread.getLooper());

        // 成功上报频率
        ConfigStore.getInt("YSDK_REPORT_FREQUENCY_SUCCESS", 100);
        // 缓存最大数
        cacheMax = ConfigStore.getInt("YSDK_REPORT_CACHE_MAX", 5);

        Logger2.info("YSDK_Report", "HaboReportModule init end");
    }

    /**
     * 组包并发送
     */
    protected void send() {
        Logger2.info("YSDK_Report", "reportTimes:" + sendCount);

        try {
            Bundle para = prepareCgiData();
            if (para == null) {
                return;
            }
            // 发送次数，超过上限后将数据保存在表中
            sendCount++;
            // The batch is sent as a form-encoded POST body built from the flattened bundle.
            byte[] postData = TextUtils2.toBytes(buildQuery(para));

            // The anonymous request only fixes the host and URL; the outcome of the post reaches
            // ReportCallback, set below.
            NetRequest request = new NetRequest(null) {
                @Override
                protected void handleJsonResult(int ret, JsonWrapper json) {

                }

                @Override
                protected void handleStringResult(int errorcode, String msg) {
                }

                @Override
                public String getHost() {
                    return "wspeed.qq.com";
                }

                @Override
                protected String buildUrl() {
                    return "https://wspeed.qq.com/w.cgi";
                }
            };

            request.postData = postData;
            request.httpCallback = new ReportCallback();
            NetManager.getInstance().send(request);

        } catch (Exception e) {
            // Failures while building or sending are only logged; the queue stays as it is, and
            // sendCount may already have been raised.
            Logger2.exception("YSDK_Report", e);
        }

    }

    /**
     * 准备cgi数据
     */
    protected Bundle prepareCgiData() {
        // Stored rows are pulled in only when at least one item is already queued; an empty queue
        // yields null, so send returns without posting.
        if (pendingReports.size() == 0) {
            return null;
        }
        // The appid is taken from the first in-memory item; the stored rows are added after it.
        ReportItem item = (ReportItem) pendingReports.get(0);
        if (item == null) {
            Logger2.info("YSDK_Report",
                    "-->prepareCgiData, the 0th cgireportitem is null.");
            return null;
        }
        String appId = (String) item.values.get("appid");
        List<ReportItem> mCgiList = ReportTableModel
                .queryReports("report_cgi");
        // The stored rows join the in-memory queue and leave the DB: a success drops them with the
        // queue, and persistReports stores the whole queue again after the last failed try.
        if (mCgiList!=null) {
            pendingReports.addAll(mCgiList);
            ReportTableModel.deleteReports("report_cgi");
        }
        Logger2.info("YSDK_Report",
                "-->prepareCgiData, mCgiList size: " + pendingReports.size());
        if (pendingReports.size() == 0) {
            return null;
        }

        // Batch-level fields come first; the key field lists the column names in the same order as
        // the numbered suffixes 1 to 10 used for each item below.
        Bundle paras = new Bundle();
        try {
            paras.putString("appid",
                    // 需要带上appid
                    appId);
            paras.putString("releaseversion", "YSDK_AND_"
                    + FrameworkEnv.getInstance().getSdkVersion()
            );
            paras.putString("device", Build.DEVICE);
            paras.putString("qua",
                    "YSDK_AND_" // qua
                            + FrameworkEnv.getInstance().getSdkVersion());
            paras.putString("key",
                    "apn,frequency,commandid,resultcode,tmcost,reqsize,rspsize,detail,touin,deviceinfo");
            // Each item i becomes fields i_1 to i_10; for example, the third item's commandid goes
            // to 2_3 and its result code to 2_4.
            for (int i = 0; i < pendingReports.size(); i++) {
                item = (ReportItem) pendingReports.get(i);
                paras.putString(i + "_1", (String) (item.values.get("apn")));
                paras.putString(i + "_2",
                        (String) (item.values.get("frequency")));
                paras.putString(i + "_3",
                        (String) (item.values.get("commandid")));
                paras.putString(i + "_4",
                        (String) (item.values.get("resultcode")));
                paras.putString(i + "_5", (String) (item.values.get("tmcost")));
                paras.putString(i + "_6", (String) (item.values.get("reqsize")));
                paras.putString(i + "_7", (String) (item.values.get("rspsize")));
                paras.putString(i + "_8", (String) (item.values.get("detail")));
                paras.putString(i + "_9", (String) (item.values.get("touin")));
                // Field 10 joins the current device info and the item's own deviceinfo value with
                // '&'; items built by addReport have no deviceinfo key, so through string
                // concatenation their part reads "null".
                String deviceinfo = DeviceInfo2.getDeviceInfo(FrameworkEnv.getInstance()
                        .getContext())
                        + ""
                        + "&" + item.values.get("deviceinfo");
                paras.putString(i + "_10", deviceinfo);
            }

        } catch (Exception e) {
            Logger2.exception("YSDK_Report", e);

            // Any failure while filling the bundle returns null, which send treats like an empty
            // queue.
            paras = null;
        }

        return paras;
    }

    /**
     * 把数据加入到上报队列中
     */
    private void addReport(ReportRecord item) {

        // 请求耗时 = 当前时间 - 开始请求时间
        long tmCost = System.currentTimeMillis() - item.startTime;

        // 拼接上报的item
        Bundle data = new Bundle();
        // The network type is read once and reused for apn, for the device string and for the wifi
        // flag, which is 1 only when apn equals "wifi".
        String apn = NetworkUtils.getNetworkType(FrameworkEnv.getInstance()
                .getContext());
        data.putString("apn", apn);
        data.putString("appid",
                // 需要带上appid
                "REPORT_APP_ID"
        );
        data.putString("commandid", item.commandId);
        data.putString("detail", item.detail);
        // With apn "wifi" and mounted external storage, this gives "network=wifi&sdcard=1&wifi=1".
        data.putString(
                "device",
                "network="
                        + apn
                        + "&sdcard="
                        + (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED) ? 1 : 0)
                        + "&wifi="
                        + ("wifi".equals(apn) ? 1 : 0));
        data.putString("frequency", 1 + "");
        data.putString("reqsize", item.reqSize + "");
        data.putString("resultcode", item.resultCode + "");
        data.putString("rspsize", item.rspSize + "");
        data.putString("tmcost", tmCost + "");
        data.putString("touin", "1000");
        ReportItem reportItem = new ReportItem(data);
        // Items are appended to the shared queue, which is synchronized because network callbacks
        // also clear it; with the default cacheMax of 5, adding the fifth item triggers
        // persistReports.
        pendingReports.add(reportItem);
        int dataSize = pendingReports.size();
        Logger2.info("YSDK_Report", "dataSize:" + dataSize);

        // 如果满足了需要发送的数量或者是立刻发送的参数
        if (isFull(dataSize) || item.flushNow) {
            persistReports();
        }
    }

    /**
     * 缓存是否达到最大数
     *
     * @param dataSize 当前缓存大小
     */
    protected boolean isFull(int dataSize) {
        int maxcount = cacheMax;
        Logger2.info("YSDK_Report", "-->availableCount, | dataSize: "
                + dataSize + " | maxcount: " + maxcount);
        // The test uses >=, so a cacheMax of 0 or less makes every added item trigger a send.
        return dataSize >= maxcount;
    }

    /**
     * 将bundle中的键值对转换成url里面的参数拼接字符串
     *
     * @param paras bundle
     * @return 拼接后的字符串，bundle为空时返回空字符串
     */
    public static String buildQuery(Bundle paras) {
        if (paras == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Only String and String[] values are written; keys and values go through the
        // single-argument URLEncoder.encode, which uses the platform default charset.
        for (String key : paras.keySet()) {
            Object obj = paras.get(key);
            if (obj instanceof String) {
                sb.append(URLEncoder.encode(key));
                sb.append("=");
                sb.append(URLEncoder.encode(paras.getString(key)));
                sb.append("&");
            } else if (obj instanceof String[]) {
                appendArray(sb, key, (String[]) obj);
            }
            // 其他类型不处理
        }

        // 删除最后一个多余的字符
        int ind = sb.length();
        // If nothing was appended there is no trailing '&' to strip, so an empty string is
        // returned.
        if (ind == 0) {
            return "";
        }
        // Every pair ends with '&', so the last character is that separator; for example, a bundle
        // holding a=1 and b="x y" becomes "a=1&b=x+y", in the bundle's key order.
        sb.deleteCharAt(ind - 1);

        return sb.toString();
    }

    /**
     * Writes key=v0,v1,... as one pair, encoding the comma together with each later element, so
     * {"x","y"} under key k gives "k=x%2Cy&"; an empty array appends only "&".
     */
    private static void appendArray(StringBuilder sb, String key,
                                    String[] values) {
        String encode;
        for (int i = 0; i < values.length; i++) {
            if (i == 0) {
                sb.append(URLEncoder.encode(key));
                sb.append("=");
                encode = values[i];
            } else {
                encode = "," + values[i];
            }

            sb.append(URLEncoder.encode(encode));
        }

        sb.append("&");
    }
}
