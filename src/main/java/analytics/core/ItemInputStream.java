package analytics.core;

import java.io.DataInputStream;
import java.io.InputStream;

public class ItemInputStream extends DataInputStream {

    public ItemInputStream(TextRecord.TextRecordSerializer textRecordSerializer, InputStream in) {
        super(in);
    }

    @Override
    public void close() {
        // Do nothing as the enclosed stream is not intended to be closed.
    }
}
