package norterex;

import java.io.FilterInputStream;
import java.io.InputStream;

/** Reads the current entry of a zip stream; closing it leaves the zip stream open. */
public final class SingleEntryStream extends FilterInputStream {
  public SingleEntryStream(InputStream in) {
    super(in);
  }

  @Override
  public void close() {
  }
}
