package analytics.core;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Marker class to indicate that the enclosed stream is not intended to be closed.
 */
public class RecordOutputStream extends DataOutputStream {


    /**
     * The serializer argument is unused; only the sink is kept.
     */
    public RecordOutputStream(CacheEntry.CacheEntrySerializer cacheEntrySerializer, OutputStream sink) {
        super(sink);
    }


    /**
     * No-op close keeps the caller's sink open after the wrapper is discarded.
     */
    @Override
    public void close() {
        // Do nothing as the enclosed stream is not intended to be closed.
    }
}
