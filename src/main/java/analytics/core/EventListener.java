package analytics.core;

public interface EventListener<T extends Event>
{
    /**
     * Called on the dispatching thread for each event dispatched under the name it is registered
     * for.
     */
    void onEvent(T e);
}
