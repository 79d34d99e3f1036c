package analytics.core;

/**
 * Owner of the list and report serializer factories (ListRecordFactory, ReportFactory).
 */
public class SerializerRegistry
{
}
