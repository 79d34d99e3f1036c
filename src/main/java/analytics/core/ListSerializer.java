package analytics.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * List serializer: the item count, then each item through the item serializer.
 */
public class ListSerializer<T> implements ObjectSerializer<List<T>>
{
    public final ObjectSerializer<T> itemSerializer;

    public ListSerializer(ObjectSerializer<T> itemSerializer)
    {
        this.itemSerializer = itemSerializer;
    }

    @Override
    public void write(OutputStream out, List<T> list) throws IOException
    {
        if (out == null) return;
        DataOutputStream dataOutput = new NonClosingDataOutputStream(this, out);
        // A null list is written as count 0 and reads back as an empty list, not null.
        int count = list == null ? 0 : list.size();
        dataOutput.writeInt(count);
        for (int i = 0; i < count; i++)
        {
            // Items are written back to back with no length, so reading relies on each item read
            // taking exactly the bytes that item's write wrote.
            itemSerializer.write(dataOutput, list.get(i));
        }
        dataOutput.flush();
    }

    @Override
    public List<T> read(InputStream in) throws IOException
    {
        if (in == null) return null;
        DataInputStream dataInput = new NonClosingDataInputStream(this, in);
        int count = dataInput.readInt();
        // The count from the stream becomes the initial capacity. A negative count throws
        // IllegalArgumentException.
        List<T> list = new ArrayList<T>(count);
        for (int i = 0; i < count; i++)
        {
            list.add(itemSerializer.read(dataInput));
        }
        return list;
    }
}
