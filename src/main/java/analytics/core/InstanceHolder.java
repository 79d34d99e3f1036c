/*
 * Lazily created singleton. getInstance is synchronized, so concurrent first calls share one
 * instance.
 */
package analytics.core;

public class InstanceHolder {
    public static InstanceHolder instance;

    public static synchronized InstanceHolder getInstance() {
        if (instance == null) {
            instance = new InstanceHolder();
        }
        return instance;
    }
}
