package analytics.core;

import java.io.DataOutputStream;
import java.io.OutputStream;

public class ItemOutputStream extends DataOutputStream {

    /**
     * The serializer argument is unused; only the output stream is kept.
     */
    public ItemOutputStream(TextRecord.TextRecordSerializer textRecordSerializer, OutputStream out) {
        super(out);
    }

    /**
     * No-op close keeps the caller's stream open after the wrapper is discarded.
     */
    @Override
    public void close() {
        // Do nothing as the enclosed stream is not intended to be closed.
    }
}
