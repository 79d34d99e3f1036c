package analytics.core;

import android.content.Context;

/**
 * A module of the agent: created by AgentCore for each registered module class, then started.
 */
public interface Lifecycle
{
    /**
     * Gets the context the agent starts with. Clock and SessionModule set up their state here.
     */
    void start(Context context);
}
