package norterex;

import org.jetbrains.annotations.NotNull;

/** Short description of the license: its title (licensee or evaluation state) and type. */
public final class LicenseSummary {
  public final String title;
  public final LicenseType type;

  private LicenseSummary(@NotNull String title, @NotNull LicenseType type) {
    this.title = title;
    this.type = type;
  }

  /**
   * The type is taken from the license; the title is used exactly as the caller gives it.
   */
  @NotNull
  public static LicenseSummary create(@NotNull License license, @NotNull String title) {
    return new LicenseSummary(title, license.getType());
  }
}
