package analytics.core;

/**
 * A value of ReportData.events (per event id).
 */
public class ParamValue
{
}
