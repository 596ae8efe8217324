/*
 * Robolectric tests of the report store behind ReportTableModel and of how ReportModule assembles
 * a send. Reports are stored per table name. prepareCgiData, reached by reflection, merges the
 * module's queued reports with stored ones into a Bundle whose keys start with each report's
 * position, such as 0_3 for the first report's commandid.
 */
package app.report.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.report.ReportItem;
import app.report.ReportModule;
import base.module.ModuleRegistry;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportTableModelTest {
    /**
     * Builds a report whose only value is its commandid.
     */
    private static ReportItem item(String commandId) {
        Bundle data = new Bundle();
        data.putString("commandid", commandId);
        return new ReportItem(data);
    }

    @Test
    public void insertedReportsComeBackAndAreGoneAfterDelete() {
        Robolectric.buildActivity(AppActivity.class).setup();

        // The null entry is skipped and the other table's rows stay apart, so report_cgi returns
        // just a and b, in insertion order.
        ReportTableModel.insertReports("report_cgi", Arrays.asList(item("a"), null, item("b")));
        ReportTableModel.insertReports("other", Arrays.asList(item("c")));
        List reports = ReportTableModel.queryReports("report_cgi");
        assertEquals(2, reports.size());
        assertEquals("a", ((ReportItem) reports.get(0)).values.get("commandid"));
        assertEquals("b", ((ReportItem) reports.get(1)).values.get("commandid"));

        // Deleting clears only the named table; the other table keeps its row.
        ReportTableModel.deleteReports("report_cgi");
        assertTrue(ReportTableModel.queryReports("report_cgi").isEmpty());
        assertEquals(1, ReportTableModel.queryReports("other").size());
    }

    @Test
    public void aSendTakesTheQueuedReportsWithTheStoredOnes() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        Object module = ModuleRegistry.getInstance().getModule("report");
        Field queue = ReportModule.class.getDeclaredField("pendingReports");
        queue.setAccessible(true);
        Method prepare = ReportModule.class.getDeclaredMethod("prepareCgiData");
        prepare.setAccessible(true);

        // Starts from an empty table so that only this test's reports count.
        ReportTableModel.deleteReports("report_cgi");
        ((List) queue.get(module)).add(item("new"));
        assertEquals("new", ((Bundle) prepare.invoke(module)).getString("0_3"));

        ReportTableModel.insertReports("report_cgi", Arrays.asList(item("stored")));
        // A second prepare right after storing must not duplicate anything. The next one still
        // holds exactly the queued report at position 0, then the stored one, and no third.
        prepare.invoke(module);
        Bundle retry = (Bundle) prepare.invoke(module);
        assertEquals("new", retry.getString("0_3"));
        assertEquals("stored", retry.getString("1_3"));
        assertFalse(retry.containsKey("2_3"));
    }
}
