/*
 * Holds the entry kind, four change flags and an optional conflict mark for a working-tree entry,
 * all fixed at construction. Getters are shown for the kind and the type-change flag, and the
 * conflict mark may be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The working tree side of a status record.
 */
public final class StatusDetails {
  private final EntryStatus kind;
  private final boolean modeChanged;
  private final boolean typeChanged;
  private final boolean sizeChanged;
  private final boolean contentChanged;
  private final @Nullable ConflictMark conflictMark;

  public StatusDetails(@NotNull EntryStatus kind, boolean modeChanged, boolean typeChanged, boolean sizeChanged, boolean contentChanged,
                       @Nullable ConflictMark conflictMark) {
    this.kind = kind;
    this.modeChanged = modeChanged;
    this.typeChanged = typeChanged;
    this.sizeChanged = sizeChanged;
    this.contentChanged = contentChanged;
    this.conflictMark = conflictMark;
  }

  public @NotNull EntryStatus getKind() {
    return kind;
  }

  public boolean isTypeChanged() {
    return typeChanged;
  }
}
