package analytics.core;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Reads the older agent's file: the previous-report flag, the first run time, then each saved
 * report as a length and its bytes.
 */
public class ResultLoader
{
    /**
     * Returns null for a missing file or one that cannot be read to the end. Reports already read
     * are dropped too.
     */
    public static LoadResult load(File file)
    {
        DataInputStream in = null;
        try
        {
            in = new DataInputStream(new FileInputStream(file));
            LoadResult result = new LoadResult();
            result.previousSuccessful = in.readBoolean();
            result.startTime = in.readLong();
            int count = in.readInt();
            for (int i = 0; i < count; i++)
            {
                // Each report gets a new id and an expiry a week from now, because SessionReport's
                // constructor sets both.
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                result.reports.add(new SessionReport(data));
            }
            return result;
        }
        catch (Throwable t)
        {
            // An unreadable file gives nothing.
            return null;
        }
        finally
        {
            CoreUtils.closeQuietly(in);
        }
    }
}
