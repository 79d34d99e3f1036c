package analytics.core;

/**
 * A tracked activity session: the value SessionManager keeps for each context it tracks.
 */
public class TrackedActivity
{
}
