package analytics.core;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Marker class to indicate that the enclosed stream is not intended to be closed.
 * <p/>
 * NOTE: Care should be taken to make sure that the enclosed stream is closed elsewhere in the code.
 *
 */
public class DataInputStreamNoClose extends DataInputStream {


    /**
     * The serializer argument is not used; only the wrapped stream matters.
     */
    public DataInputStreamNoClose(SessionReportListFactory.SessionReportSerializer serializer, InputStream in) {
        super(in);
    }


    /**
     * Closing is a no-op so that the wrapper can be dropped without closing the caller's stream.
     */
    @Override
    public void close() {
        // Do nothing as the enclosed stream is not intended to be closed.
    }
}
