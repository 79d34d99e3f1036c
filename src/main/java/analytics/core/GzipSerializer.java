/*
 * Wraps another serializer so that what it writes is gzip-compressed and what it reads is
 * decompressed first; the wrapped serializer only ever sees the gzip stream.
 */
package analytics.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipSerializer implements ObjectSerializer
{
    public final ObjectSerializer inner;

    public GzipSerializer(ObjectSerializer inner)
    {
        this.inner = inner;
    }

    @Override
    public void write(OutputStream out, Object value) throws IOException
    {
        // A null stream writes nothing, while a null value or inner serializer still writes an
        // empty gzip stream made of just the header and trailer.
        if(out == null) return;
        GZIPOutputStream gzip = null;
        try
        {
            gzip = new GZIPOutputStream(out);
            if(inner != null && value != null)
            {
                inner.write(gzip, value);
            }
        }
        finally
        {
            // Closing the gzip stream finishes the compressed data and also closes out.
            CoreUtils.closeQuietly(gzip);
        }
    }

    @Override
    public Object read(InputStream in) throws IOException
    {
        // Stays null when in is null or there is no inner serializer.
        Object result = null;
        if(in != null)
        {
            GZIPInputStream gzip = null;
            try
            {
                gzip = new GZIPInputStream(in);
                if(inner != null)
                {
                    result = inner.read(gzip);
                }
            }
            finally
            {
                CoreUtils.closeQuietly(gzip);
            }
        }
        return result;
    }
}
