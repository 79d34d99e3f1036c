package analytics.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A report's bytes, saved length first by ReportSerializer.
 */
public class Report
{
    public byte[] data;

    public static class ReportSerializer implements ObjectSerializer<Report>
    {
        @Override
        public void write(OutputStream out, Report report) throws IOException
        {
            if (out == null || report == null) return;
            // The stream is not closed, so the caller's stream stays open.
            DataOutputStream dataOutput = new DataOutputStream(out);
            // The length comes first so read knows how many bytes follow. A null data array throws
            // NullPointerException.
            dataOutput.writeInt(report.data.length);
            dataOutput.write(report.data);
            dataOutput.flush();
        }

        @Override
        public Report read(InputStream in) throws IOException
        {
            if (in == null) return null;
            DataInputStream dataInput = new DataInputStream(in);
            Report report = new Report();
            // A negative length throws NegativeArraySizeException. Fewer bytes than the length
            // make readFully throw EOFException.
            report.data = new byte[dataInput.readInt()];
            dataInput.readFully(report.data);
            return report;
        }
    }
}
