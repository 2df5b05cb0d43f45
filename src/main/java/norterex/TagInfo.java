/*
 * Holds the fields of one annotated tag, none of which change after construction. Two tags are
 * equal when both name and target match; the hash uses the name alone, which agrees with equals
 * because equal tags share a name.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The details of an annotated tag: name, tagged object, tagger, date and message.
 */
public final class TagInfo {
  private final String name;
  private final IdSource target;
  private final @Nullable String tagger;
  private final @Nullable Date date;
  private final String message;

  TagInfo(@NotNull String name, @NotNull IdSource target, @Nullable String tagger, @Nullable Date date, @NotNull String message) {
    this.name = name;
    this.target = target;
    this.tagger = tagger;
    this.date = date;
    this.message = message;
  }

  public @NotNull String getName() {
    return name;
  }

  // the tagged object (usually a commit)
  public @NotNull IdSource getTarget() {
    return target;
  }

  public @Nullable String getTagger() {
    return tagger;
  }

  public @Nullable Date getDate() {
    return date;
  }

  public @NotNull String getMessage() {
    return message;
  }

  // tag time in ms, 0 without tagger
  public @NotNull Long getSortKey() {
    // A tag without a date sorts as 0, so it counts as older than any dated tag, as TagSelector
    // compares.
    return date != null ? date.getTime() : 0L;
  }

  @Override
  public boolean equals(Object o) {
    // The same name on another object is a different tag.
    return o instanceof TagInfo && name.equals(((TagInfo) o).name) && target.equals(((TagInfo) o).target);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
