/*
 * Per-report state shared by queued reports; ReportQueue drops a report once it is sent or past
 * expiryTime.
 */
package analytics.core;

public abstract class ReportInfo
{
  public String reportId;
  public String reportName;
  public int attempts;
  public long expiryTime;
  public boolean sent;
}
