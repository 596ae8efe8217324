package app.report;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Cgi上报参数对象
 *
 */
public class ReportItem implements Serializable {
    // appid
    // apn
    // frequency
    // commandid
    // reqsize
    // rspsize
    // detail - 补充详情
    // device
    // tmcost - 请求耗时
    // touin
    // resultcode
    @SuppressWarnings("rawtypes")
    public final HashMap values = new HashMap();

    /**
     * Copies every key with getString, so a non-String value in the bundle is stored as null
     * rather than as its original object.
     */
    public ReportItem(Bundle data) {

        if (data != null) {
            for (String key : data.keySet()) {
                values.put(key, data.getString(key));
            }
        }
    }

}
