package norterex;

import java.util.Calendar;
import java.util.Date;

public final class DateUtil {
  private DateUtil() {
  }

  /** The start of the given day in local time; month is 1-based. */
  public static Date create(int year, int month, int day) {
    final Calendar calendar = Calendar.getInstance();
    // clear drops the current time of day, so the result is midnight. Calendar months start at 0,
    // hence month - 1.
    calendar.clear();
    calendar.set(year, month - 1, day);
    return calendar.getTime();
  }
}
