package analytics.core;

import java.util.ArrayList;
import java.util.List;

/**
 * What ResultLoader reads from the older agent's file.
 */
public class LoadResult
{
    public boolean previousSuccessful;
    /**
     * The first run time, read as a long.
     */
    public long startTime;
    public final List<SessionReport> reports = new ArrayList<SessionReport>();
}
