package norterex;

import org.jetbrains.annotations.NotNull;

/** The titles of the views of the repository window. */
public final class ViewTitles {
  private ViewTitles() {
  }

  /**
   * Fixed English titles; these strings are not localized.
   */
  @NotNull
  public static String changes() {
    return "Changes";
  }

  @NotNull
  public static String journal() {
    return "Journal";
  }
}
