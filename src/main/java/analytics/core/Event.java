package analytics.core;

/**
 * An event handed to the listeners registered under its name.
 */
public class Event
{
    public final String name;

    public Event(String name)
    {
        this.name = name;
    }

    public void dispatch()
    {
        // Listeners run on the calling thread, and all of them have run before this returns.
        EventDispatcher.getInstance().dispatch(this);
    }
}
