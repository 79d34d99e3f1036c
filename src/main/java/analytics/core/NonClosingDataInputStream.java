/*
 * DataInputStream whose close does nothing, so wrapping code can close it while the underlying
 * stream stays open.
 */
package analytics.core;

import java.io.DataInputStream;
import java.io.InputStream;

public class NonClosingDataInputStream extends DataInputStream
{
  public NonClosingDataInputStream(
      ListSerializer writer,
      InputStream in)
  {
    super(in);
  }

  @Override
  public void close(){}
}
