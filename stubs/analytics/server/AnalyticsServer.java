// Stand-in for the analytics server, which can't be had here: it takes each report's bytes and
// keeps them, in order; an empty report is refused.
package analytics.server;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsServer {
    public static final List<byte[]> received = new ArrayList<byte[]>();

    public static synchronized boolean post(byte[] report) {
        if (report == null || report.length == 0) {
            return false;
        }
        received.add(report.clone());
        return true;
    }
}
