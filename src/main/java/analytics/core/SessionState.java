package analytics.core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * The current session's report data: its times and the events logged since the last flush.
 */
public class SessionState
{
    public final ReportData data = new ReportData();
    /**
     * Set by start and never reset here.
     */
    public boolean started;
    /** Set when the session holds changes that are not yet in a report. */
    public boolean dirty;

    public SessionState()
    {
        data.loggedEvents = new ArrayList<LoggedEvent>();
    }

    public void start(long startTime)
    {
        started = true;
        data.startTime = startTime;
    }

    public void record(long time)
    {
        data.endTime = time;
        // For example, start 1,000 and time 61,000 give a duration of 60,000 ms.
        data.duration = time - data.startTime;
    }

    /** Marks the recorded state as waiting for the next flush. */
    public void save()
    {
        dirty = true;
    }

    /**
     * The callers shown hold the session's lock around start and flush.
     */
    public void addEvent(LoggedEvent event)
    {
        data.loggedEvents.add(event);
        dirty = true;
    }

    /** Writes the session's report (times, events, errors logged) into the report queue. */
    public void flush()
    {
        // The end time is the wall-clock time of the flush.
        record(Clock.getInstance().now());
        AgentController controller = SessionModule.getInstance().getController();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try
        {
            // This field order is the report's format, and whatever reads the report depends on
            // it.
            out.writeInt(AgentVersion.getAgentVersion());
            out.writeUTF(AgentCore.instance.apiKey);
            out.writeUTF(VersionNameProvider.getInstance().getVersionName());
            out.writeLong(data.startTime);
            out.writeLong(data.duration);
            out.writeInt(data.loggedEvents.size());
            for (LoggedEvent event : data.loggedEvents)
            {
                // writeUTF throws NullPointerException on a null name or key.
                out.writeUTF(event.name);
                out.writeInt(event.params.size());
                for (Map.Entry<String, String> param : event.params.entrySet())
                {
                    out.writeUTF(param.getKey());
                    // A null value is written as "", so the reader cannot tell it from an empty
                    // string.
                    out.writeUTF(param.getValue() == null ? "" : param.getValue());
                }
            }
            // The controller's fields are read under its lock, the same lock updateState takes.
            synchronized (controller)
            {
                out.writeBoolean(controller.previousSuccessfulReport);
                out.writeLong(controller.initialRunTime);
                out.writeInt(controller.errors.size());
                for (ErrorLog error : controller.errors)
                {
                    out.writeUTF(error.errorId);
                    // A null message or error class throws NullPointerException and skips the
                    // remaining fields.
                    out.writeUTF(error.message);
                    out.writeUTF(error.errorClass);
                    out.writeLong(error.timestamp);
                }
            }
        }
        catch (IOException e)
        {
            // Not thrown by an in-memory stream.
        }
        // A report is queued on every flush, even one with no events. The errors are not cleared
        // here, so later reports carry them again.
        ReportManager.getInstance().queue.addReport(new SessionReport(bytes.toByteArray()));
        // Events are cleared only after queueing, so each event goes into exactly one report.
        data.loggedEvents.clear();
        dirty = false;
    }
}
