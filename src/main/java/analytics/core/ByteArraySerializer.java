package analytics.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Raw bytes: read collects the whole (inflated) stream, write copies the bytes out.
 */
public class ByteArraySerializer implements ObjectSerializer<byte[]>
{
    @Override
    public void write(OutputStream out, byte[] value) throws IOException
    {
        // A null stream or a null value writes nothing.
        if (out != null && value != null) out.write(value);
    }

    @Override
    public byte[] read(InputStream in) throws IOException
    {
        if (in == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // Reads until read returns -1 at the end of the stream, or 0. The rest of the stream is
        // returned in one array.
        while ((len = in.read(buffer)) > 0)
        {
            bytes.write(buffer, 0, len);
        }
        return bytes.toByteArray();
    }
}
