package analytics.core;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * A value saved in one file: the format version, then the value encoded by ObjectCodec with the
 * serializer the factory gives for that version.
 */
public class ReportStore<T>
{
    public final File file;
    public final String name;
    /**
     * Written as a short and read back unsigned, so only versions 0 to 65535 round-trip.
     */
    public final int version;
    public final SerializerFactory<T> factory;

    public ReportStore(File file, String name, int version, SerializerFactory<T> factory)
    {
        this.file = file;
        this.name = name;
        this.version = version;
        this.factory = factory;
    }

    public synchronized void save(T value)
    {
        DataOutputStream out = null;
        try
        {
            // The value is encoded before the file is opened. A failed encoding leaves the old
            // file untouched, because opening the file is what empties it.
            byte[] encoded = new ObjectCodec<T>(name, factory.createSerializer(version)).encode(value);
            FileUtils.ensureParentDirs(file);
            out = new DataOutputStream(new FileOutputStream(file));
            // Layout: two bytes of version, then the encoded value. For example, version 2 is
            // written as bytes 0x00 0x02.
            out.writeShort(version);
            out.write(encoded);
        }
        catch (Throwable t)
        {
            // Failures are logged, not thrown. A partly written file is deleted by the next load
            // that cannot read it.
            LogUtil.log(Log.ERROR, "FlurryAgent", "Error saving " + name + ": " + t);
        }
        finally
        {
            CoreUtils.closeQuietly(out);
        }
    }

    /** The saved value, or null when there is none; an unreadable file is deleted. */
    public synchronized T load()
    {
        if (!file.exists()) return null;
        DataInputStream in = null;
        try
        {
            in = new DataInputStream(new FileInputStream(file));
            // The saved version, not this store's, picks the serializer, so a file written in an
            // older format is read with its own serializer.
            int savedVersion = in.readUnsignedShort();
            // Reads the rest of the file as the encoded value.
            byte[] encoded = new ByteArraySerializer().read(in);
            return new ObjectCodec<T>(name, factory.createSerializer(savedVersion)).decode(encoded);
        }
        catch (Throwable t)
        {
            LogUtil.log(Log.ERROR, "FlurryAgent", "Error loading " + name + ": " + t);
            // Deleted so the next load returns null instead of failing again.
            file.delete();
            return null;
        }
        finally
        {
            CoreUtils.closeQuietly(in);
        }
    }
}
