/*
 * Wraps one string. Its serializer writes the string with writeUTF and reads it back with readUTF,
 * through wrappers whose close does nothing, so the caller keeps the stream open.
 */
package analytics.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TextRecord {

    public String text;


    public TextRecord() {
    }

    public TextRecord(String txt) {
        text = txt;
    }


    public static class TextRecordSerializer implements ObjectSerializer {

        @Override
        public void write(OutputStream out, Object object) throws IOException {
            TextRecord record = (TextRecord) object;
            // Null stream or record writes nothing.
            if (out != null && record != null) {


                DataOutputStream dataOutput = new ItemOutputStream(this, out);
                // writeUTF writes a 2-byte length and then modified UTF-8, so "hi" takes 4 bytes.
                // Null text throws NullPointerException, and over 65535 encoded bytes throws
                // UTFDataFormatException.
                dataOutput.writeUTF(record.text);
                dataOutput.flush();
            }
        }

        @Override
        public Object read(InputStream in) throws IOException {

            TextRecord textRecord = null;
            // A null stream yields a null record.
            if (in != null) {
                DataInputStream dataInput = new ItemInputStream(this, in);
                textRecord = new TextRecord();
                textRecord.text = dataInput.readUTF();
            }
            return textRecord;
        }
    }
}
