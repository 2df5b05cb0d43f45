package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A tag of the repository; tag info only for annotated tags; hidden when excluded by the tag ref limit. */
public final class TagRef {
  private final RefName name;
  private final @Nullable TagInfo tagInfo;
  private final boolean hidden;

  /**
   * There is no equals, so two refs are equal only when identical, even with the same name and
   * info.
   */
  TagRef(@NotNull RefName name, @Nullable TagInfo tagInfo, boolean hidden) {
    this.name = name;
    this.tagInfo = tagInfo;
    this.hidden = hidden;
  }

  public @NotNull RefName getName() {
    return name;
  }

  public @Nullable TagInfo getTagInfo() {
    return tagInfo;
  }

  public boolean isHidden() {
    return hidden;
  }
}
