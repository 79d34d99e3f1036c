/*
 * Holds one cached record: a timestamp, an expired flag and a byte payload. Its nested serializer
 * writes the record as a fixed binary layout and reads it back in the same field order. Both
 * directions wrap the caller's stream in a wrapper whose close does nothing, so the caller keeps
 * ownership of the stream.
 */
package analytics.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CacheEntry {

    public long timestamp;
    public boolean expired;
    public byte[] data;

    public static class CacheEntrySerializer implements ObjectSerializer {

        @Override
        public void write(OutputStream out, Object object) throws IOException {
            CacheEntry cacheEntry = (CacheEntry) object;
            if (out != null && cacheEntry != null) {

                // The wrapper's close is a no-op, so the caller's stream stays open after this
                // record is written.
                DataOutputStream dataOutput = new RecordOutputStream(this, out);
                dataOutput.writeLong(cacheEntry.timestamp);
                dataOutput.writeBoolean(cacheEntry.expired);
                // The length prefix lets read allocate an exact array. For example, 3 data bytes
                // give a 16-byte record (8 for the long, 1 for the boolean, 4 for the int, 3 for
                // the payload). Null data throws NullPointerException here.
                dataOutput.writeInt(cacheEntry.data.length);
                dataOutput.write(cacheEntry.data);

                dataOutput.flush();
            }
        }

        @Override
        public Object read(InputStream in) throws IOException {
            // A null stream yields null instead of an entry.
            if (in == null ) {
                return null;
            }

            DataInputStream dataInput =  new RecordInputStream(this, in);
            CacheEntry cacheEntry = new CacheEntry();
            cacheEntry.timestamp = dataInput.readLong();
            cacheEntry.expired = dataInput.readBoolean();
            int dataSize = dataInput.readInt();
            cacheEntry.data = new byte[dataSize];
            // readFully throws EOFException if the stream ends before dataSize bytes arrive.
            dataInput.readFully(cacheEntry.data);

            return cacheEntry;
        }
    }

}
