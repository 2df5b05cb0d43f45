package norterex;

import java.text.DateFormat;
import java.util.Locale;

/** Shared date formats. */
public final class DateFormats {
  public static final DateFormat DATE = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);

  private DateFormats() {
  }
}
