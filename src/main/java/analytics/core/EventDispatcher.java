package analytics.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each dispatched event to the listeners registered under its name, on the caller's thread.
 */
public class EventDispatcher
{
    public static EventDispatcher instance;

    public final Map<String, List<EventListener>> listeners = new HashMap<String, List<EventListener>>();

    /**
     * Created on first use. The lock makes every caller share one instance.
     */
    public static synchronized EventDispatcher getInstance()
    {
        if (instance == null)
        {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public synchronized void register(String name, EventListener listener)
    {
        List<EventListener> list = listeners.get(name);
        if (list == null)
        {
            list = new ArrayList<EventListener>();
            listeners.put(name, list);
        }
        // Registering the same listener under the same name again is ignored, as checked by
        // equals.
        if (!list.contains(listener))
        {
            list.add(listener);
        }
    }

    public synchronized void unregister(String name, EventListener listener)
    {
        List<EventListener> list = listeners.get(name);
        if (list != null)
        {
            // An emptied list stays in the map.
            list.remove(listener);
        }
    }

    /**
     * The listeners are raw types. One whose event type does not match the dispatched event fails
     * with ClassCastException inside the loop.
     */
    @SuppressWarnings("unchecked")
    public void dispatch(Event event)
    {
        List<EventListener> list;
        // A copy, so a listener may unregister itself while the event is handed on.
        synchronized (this)
        {
            list = listeners.containsKey(event.name)
                    ? new ArrayList<EventListener>(listeners.get(event.name))
                    : new ArrayList<EventListener>();
        }
        // Listeners run outside the lock, so they may register, unregister or dispatch again
        // without blocking.
        for (EventListener listener : list)
        {
            listener.onEvent(event);
        }
    }
}
