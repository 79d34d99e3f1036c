/*
 * Same behaviour as ListRecordFactory. For every version, each element of a TextRecord list goes
 * through a new TextRecordSerializer.
 */
package analytics.core;

import java.util.List;

public class ListRecordFactoryAlt implements SerializerFactory<List<TextRecord>> {
    public ListRecordFactoryAlt(SerializerRegistry registry) {
    }

    @Override
    public ObjectSerializer<List<TextRecord>> createSerializer(int version) {
        return new ListSerializer<TextRecord>(new TextRecord.TextRecordSerializer());
    }
}
