package analytics.core;

import android.util.Log;

/**
 * The agent's log output, switched on and off by AgentCore.setLogEnabled.
 */
public class LogUtil
{
    /**
     * On by default. It is static, so it switches all agent logging in the process.
     */
    public static boolean enabled = true;

    public static void log(int priority, String tag, String message)
    {
        if (enabled)
        {
            Log.println(priority, tag, message);
        }
    }
}
