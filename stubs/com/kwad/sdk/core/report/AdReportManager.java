// Stand-in for the ad SDK's report client (com.kwad AdReportManager), which sends ad events to the
// ad server; this one only records what it is handed.
package com.kwad.sdk.core.report;

import com.kwad.sdk.core.response.model.AdTemplate;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdReportManager {
    public static final List<String> reports = new ArrayList<>();

    public static void reportAdElementShow(AdTemplate template, int itemId, ReportRequest.ClientParams params, JSONObject extra) {
        reports.add("show:" + itemId + ":" + (params == null ? 0 : params.elementType));
    }

    public static void reportAdElementClick(AdTemplate template, int itemId) {
        reports.add("click:" + itemId);
    }
}
