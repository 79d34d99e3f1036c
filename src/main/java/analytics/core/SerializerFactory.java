package analytics.core;

/**
 * Gives the serializer for a saved format version.
 */
public interface SerializerFactory<T>
{
    /**
     * On load, this is the version the file records. On save, it is the store's own version.
     */
    ObjectSerializer<T> createSerializer(int version);
}
