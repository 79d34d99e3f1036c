package analytics.core;

import java.util.Comparator;

/**
 * Orders tasks by priority, highest first.
 */
public class PriorityComparator implements Comparator<Task>
{
    @Override
    public int compare(Task a, Task b)
    {
        // Integer.compare avoids the overflow a subtraction could give. Equal priorities compare
        // as 0.
        return Integer.compare(b.priority, a.priority);
    }
}
