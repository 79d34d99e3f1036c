package analytics.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The module classes registered for this process (in registration order) and the modules the agent
 * created from them.
 */
public class ModuleRegistry
{
    /**
     * Keeps registration order. It is static, so it is shared across the process.
     */
    public static final Map<Class<? extends Lifecycle>, ModuleEntry> registeredModules =
            new LinkedHashMap<Class<? extends Lifecycle>, ModuleEntry>();

    /**
     * Not synchronized.
     */
    public final Map<Class<? extends Lifecycle>, Lifecycle> modules =
            new HashMap<Class<? extends Lifecycle>, Lifecycle>();

    public static void register(Class<? extends Lifecycle> moduleClass, int minSdkVersion)
    {
        synchronized (registeredModules)
        {
            // Registering a class again replaces its entry but keeps its original position in the
            // order.
            registeredModules.put(moduleClass, new ModuleEntry(moduleClass, minSdkVersion));
        }
    }
}
