/*
 * Plain mutable record of one report's session, user, location, errors, events and parameters.
 * Unset numbers start at -1, type at 0, flags with all bits set, and sent at false.
 */
package analytics.core;

import android.location.Location;

import java.util.List;
import java.util.Map;

public class ReportData {

    public String sessionId;
    public String userId;
    public String userName;
    public Location location;
    public Long timestamp;
    public List<ErrorLog> errors;
    public String deviceModel;
    public Map<String, ParamValue> events;
    public List<LoggedEvent> loggedEvents;
    public Map<String, String> params;

    public long startTime = -1;
    public long endTime = -1;
    public long duration = -1;

    public int priority = -1;
    public int type = 0;
    public int status = -1;
    public byte flags = (byte) 0xFF;
    public boolean sent = false;
    public int retries = -1;

}
