// Stand-in for the ad SDK's report request model (com.kwad ReportRequest); only the client
// params the end card fills in.
package com.kwad.sdk.core.report;

public class ReportRequest {
    public static class ClientParams {
        public int elementType;
    }
}
