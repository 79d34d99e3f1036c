package analytics.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serializer factory of a saved list of session reports (the report queue's file and the agent
 * controller's); SessionReportSerializer writes and builds one report.
 */
public class SessionReportListFactory implements SerializerFactory
{
    public SessionReportListFactory(SessionReportQueue queue)
    {
    }

    @Override
    public ObjectSerializer createSerializer(int version)
    {
        // The version is ignored: every saved version is read with the same layout.
        return new ListSerializer<SessionReport>(new SessionReportSerializer());
    }

    public static class SessionReportSerializer implements ObjectSerializer<SessionReport>
    {
        @Override
        public void write(OutputStream out, SessionReport report) throws IOException
        {
            if (out == null || report == null) return;
            DataOutputStream dataOutput = new NonClosingDataOutput(this, out);
            // Layout: id, attempts, expiry, data length, data. writeUTF fails with
            // UTFDataFormatException above 65535 encoded bytes.
            dataOutput.writeUTF(report.reportId);
            dataOutput.writeInt(report.attempts);
            dataOutput.writeLong(report.expiryTime);
            dataOutput.writeInt(report.data.length);
            dataOutput.write(report.data);
            dataOutput.flush();
        }

        @Override
        public SessionReport read(InputStream in) throws IOException
        {
            if (in == null) return null;
            DataInputStream dataInput = new DataInputStreamNoClose(this, in);
            String reportId = dataInput.readUTF();
            int attempts = dataInput.readInt();
            long expiryTime = dataInput.readLong();
            // A negative length or short data throws. ReportStore.load then deletes the file.
            byte[] data = new byte[dataInput.readInt()];
            dataInput.readFully(data);
            // The constructor sets a new id and expiry. They are overwritten below, so a reloaded
            // report keeps its id, attempts and expiry.
            SessionReport report = new SessionReport(data);
            report.reportId = reportId;
            report.attempts = attempts;
            report.expiryTime = expiryTime;
            return report;
        }
    }
}
