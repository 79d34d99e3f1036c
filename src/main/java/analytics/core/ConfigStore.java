package analytics.core;

/**
 * Holds the agent's preferences with their defaults.
 */
public class ConfigStore
{
    public static Preferences preferences;

    public static synchronized Preferences getPreferences()
    {
        // Created with its defaults on the first call. The lock makes every caller get the same
        // instance.
        if (preferences == null)
        {
            preferences = new Preferences();
            preferences.set("AgentVersion", 1);
            preferences.set("CaptureUncaughtExceptions", Boolean.TRUE);
            // No VersionName is set: the package's version name is used.
        }
        return preferences;
    }
}
