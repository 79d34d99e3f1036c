/*
 * DataOutputStream whose close does nothing, so wrapping code can close it while the underlying
 * stream stays open.
 */
package analytics.core;

import java.io.DataOutputStream;
import java.io.OutputStream;

public class NonClosingDataOutputStream extends DataOutputStream
{
  public NonClosingDataOutputStream(
      ListSerializer writer,
      OutputStream out)
  {
    super(out);
  }

  @Override
  public void close(){}
}
