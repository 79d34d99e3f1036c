package analytics.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The shown implementations write nothing to a null stream, and read returns null for one.
 */
public interface ObjectSerializer<T>
{
    void write(OutputStream out, T value) throws IOException;

    T read(InputStream in) throws IOException;
}
