/*
 * For any version, the factory returns a new Report serializer. The registry argument is unused.
 */
package analytics.core;

public class ReportFactory implements SerializerFactory<Report> {
    public ReportFactory(SerializerRegistry registry) {
    }

    @Override
    public ObjectSerializer<Report> createSerializer(final int version) {
        return new Report.ReportSerializer();
    }
}
