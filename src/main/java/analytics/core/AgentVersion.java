/*
 * Reads the agent version from the stored preferences as an Integer.
 */
package analytics.core;

public class AgentVersion
{
    public static int getAgentVersion()
    {
        return (Integer)ConfigStore.getPreferences().get("AgentVersion");
    }
}
