/*
 * Registers the agent's module classes with the registry once, each with the value 10, before
 * AgentCore instantiates and starts them.
 */
package analytics.core;

public class ModulePreloader
{

    public static boolean preloaded;

    public synchronized static void preload()
    {
        // Later calls skip registration entirely, because the flag below is set after the first
        // call.
        if (!preloaded) {
            ModuleRegistry.register(Clock.class,
                    10);
            try
            {
                // If a module class can't be loaded, the NoClassDefFoundError is swallowed and
                // only that module stays unregistered, so the others still register; Clock is
                // registered without this guard.
                ModuleRegistry.register(SessionModule.class,
                        10);
            }
            catch (NoClassDefFoundError ignore)
            {
                // ignore if not available
            }
            try
            {
                ModuleRegistry.register(CrashReporter.class,
                        10);
            }
            catch (NoClassDefFoundError ignore)
            {
                // ignore if not available
            }
            try
            {
                ModuleRegistry.register(com.flurry.sdk.i_2.class,
                        10);
            }
            catch (NoClassDefFoundError ignore)
            {
                // ignore if not available
            }
        }
        preloaded = true;
    }

}
