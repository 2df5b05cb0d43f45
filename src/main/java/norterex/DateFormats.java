package norterex;

import java.text.DateFormat;
import java.util.Locale;

/** Shared date formats. */
public final class DateFormats {
  /**
   * A medium-length date in US English, whatever the user's locale.
   */
  public static final DateFormat DATE = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);

  private static final DateFormats INSTANCE = new DateFormats();

  private DateFormats() {
  }

  // the one instance: the formats are the same everywhere
  public static DateFormats getInstance() {
    return INSTANCE;
  }

  // date and time, e.g. of a CI run; a new instance per call, as DateFormat is not thread-safe
  public DateFormat getDateFormat() {
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.US);
  }
}
