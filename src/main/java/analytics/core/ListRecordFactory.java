/*
 * For any version, the factory returns a list serializer that handles each element with a new
 * TextRecordSerializer. The registry argument is ignored.
 */
package analytics.core;

import java.util.List;

public class ListRecordFactory implements SerializerFactory<List<TextRecord>> {
    public ListRecordFactory(SerializerRegistry registry) {
    }

    @Override
    public ObjectSerializer<List<TextRecord>> createSerializer(int version) {
        return new ListSerializer<TextRecord>(new TextRecord.TextRecordSerializer());
    }
}
