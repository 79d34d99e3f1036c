package analytics.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The agent's settings by key; listeners registered for a key hear each new value.
 */
public class Preferences
{
    public final Map<String, Object> values = new HashMap<String, Object>();
    public final Map<String, List<PreferenceListener>> listeners = new HashMap<String, List<PreferenceListener>>();

    public synchronized Object get(String key)
    {
        return values.get(key);
    }

    /**
     * Every set notifies the key's listeners, even when the value is unchanged. They run on the
     * caller's thread while the lock is held.
     */
    public synchronized void set(String key, Object value)
    {
        values.put(key, value);
        if (listeners.containsKey(key))
        {
            // A listener must not register for the same key from inside onValueChanged, because
            // this list is being iterated.
            for (PreferenceListener listener : listeners.get(key))
            {
                listener.onValueChanged(key, value);
            }
        }
    }

    public synchronized void register(String key, PreferenceListener listener)
    {
        if (!listeners.containsKey(key))
        {
            listeners.put(key, new ArrayList<PreferenceListener>());
        }
        // The same listener can be added twice, and then it hears each value twice.
        listeners.get(key).add(listener);
    }

    public interface PreferenceListener
    {
        void onValueChanged(String key, Object value);
    }
}
