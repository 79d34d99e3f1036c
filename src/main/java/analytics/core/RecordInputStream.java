package analytics.core;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Marker class to indicate that the enclosed stream is not intended to be closed.
 */
public class RecordInputStream extends DataInputStream {

    /**
     * The serializer argument is unused; only the input stream is kept.
     */
    public RecordInputStream(CacheEntry.CacheEntrySerializer cacheEntrySerializer, InputStream in) {
        super(in);
    }


    /**
     * No-op close keeps the caller's stream open after the wrapper is discarded.
     */
    @Override
    public void close() {
        // Do nothing as the enclosed stream is not intended to be closed.
    }
}
