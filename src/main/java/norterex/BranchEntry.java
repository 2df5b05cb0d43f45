/*
 * Immutable record of one branch for listing, holding its tip id, name, optional date and whether
 * it counts as current.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BranchEntry {
  @NotNull
  private final IdSource id;
  private final String name;
  @Nullable
  private final Date date;
  private final boolean current;

  BranchEntry(@NotNull IdSource id, @NotNull String name, @Nullable Date date, boolean current) {
    this.id = id;
    this.name = name;
    this.date = date;
    this.current = current;
  }

  @NotNull
  public IdSource getId() {
    return this.id;
  }

  @NotNull
  public String getName() {
    return this.name;
  }

  @Nullable
  public Date getDate() {
    return this.date;
  }

  public boolean isCurrent() {
    return this.current;
  }

  /**
   * The key is built from the id, name and date only, so the current flag has no part in it.
   */
  public Object toRecord() {
    return new CacheKey(this.id, this.name, this.date);
  }
}
