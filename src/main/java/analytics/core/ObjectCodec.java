/*
 * Turns objects into bytes and back. encode serializes the object, gzips the result, then XORs it
 * in place. decode undoes these steps in reverse order: XOR, gunzip, then deserialize. The name
 * appears only in decode's error message.
 */
package analytics.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

@SuppressWarnings({"unused"})
public class ObjectCodec<ObjectType> {
    // Placeholder key; the real 32-byte key must be supplied here.
    public final static byte[] xorKey = {
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
    };

    public String name;
    public ObjectSerializer<ObjectType> serializer;

    public ObjectCodec(String objectName, ObjectSerializer<ObjectType> serializer) {
        this.name = objectName;
        this.serializer = serializer;
    }


    // Each byte is XORed with a key byte and a position mask. Applying the function twice restores
    // the input, which is why encode and decode both use it. A null array is left alone.
    public static void xorCipher(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        int len = bytes.length;
        int xorLen = xorKey.length;
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            byte k = xorKey[i % xorLen];
            // The mask is (31*i) % 251, cast to a byte. For i=10 it is 310 % 251 = 59; for i=8 it
            // is 248, which wraps to the byte -8.
            byte m = (byte) ((31 * i) % 251);
            byte x = (byte) (b ^ k ^ m);
            bytes[i] = x;
        }
    }

    public byte[] encode(ObjectType obj) {
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            serializer.write(baos, obj);
            byte[] objectData = baos.toByteArray();

            // objectData is already a separate copy, so the buffer can be reset and reused for the
            // gzip output.
            baos.reset();
            {
                GZIPOutputStream gzip = null;
                try {
                    gzip = new GZIPOutputStream(baos);
                    gzip.write(objectData, 0, objectData.length);
                } catch (Throwable t) {
                    throw t;
                } finally {
                    // Closing the gzip stream writes its final block and trailer into baos, so
                    // toByteArray must come after this.
                    CoreUtils.closeQuietly(gzip);
                }
            }
            byte[] encodedData = baos.toByteArray();
            xorCipher(encodedData);

            return encodedData;
        } catch (Throwable t) {
            // Propagate checked exceptions without declaring them
            throw rethrow(t);
        }
    }


    /**
     * @param rawData encoded data
     * @return the decoded object
     * @throws IOException   if data is null
     */
    public ObjectType decode(byte[] rawData) throws IOException {

        // Null input is rejected before the cipher, which would otherwise return silently.
        if (rawData == null) {
            throw new IOException("Decoding: " + this.name + ": Nothing to decode");
        }

        // The cipher works in place, so the caller's rawData array is changed by decoding.
        xorCipher(rawData);

        //---- gzip decoding
        GzipSerializer gzipLayerSerializer = new GzipSerializer(new ByteArraySerializer());

        byte[] objectRawData = (byte[]) gzipLayerSerializer.read(new ByteArrayInputStream(rawData));

        //---- object serializer reading
        final ByteArrayInputStream bais = new ByteArrayInputStream(objectRawData);
        return serializer.read(bais);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
