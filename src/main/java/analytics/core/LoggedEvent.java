package analytics.core;

import java.util.HashMap;
import java.util.Map;

/**
 * A logged event: its id and parameters.
 */
public class LoggedEvent
{
    public final String name;
    public final Map<String, String> params;

    public LoggedEvent(String name, Map<String, String> params)
    {
        this.name = name;
        // Copied, so later changes to the caller's map do not reach the event. A null map gives an
        // empty one.
        this.params = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
    }
}
