package analytics.core;

/**
 * A registered module class and the lowest SDK level it runs on.
 */
public class ModuleEntry
{
    public final Class<? extends Lifecycle> moduleClass;
    /**
     * The lowest platform SDK level registered for this module class.
     */
    public final int minSdkVersion;

    public ModuleEntry(Class<? extends Lifecycle> moduleClass, int minSdkVersion)
    {
        this.moduleClass = moduleClass;
        this.minSdkVersion = minSdkVersion;
    }
}
