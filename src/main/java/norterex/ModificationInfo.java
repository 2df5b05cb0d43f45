/*
 * Holds nine flags describing how a working tree file differs from its index entry, set once
 * through create and exposed through the BoolVector overrides. isContentModified merges the
 * content, mode and type flags into one answer. Each other getter returns a single flag. modified
 * and equalHead have no getter of their own here.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How a working tree file differs from its index entry.
 */
public final class ModificationInfo extends BoolVector {
  private final boolean modified;
  private final boolean modifiedContent;
  private final boolean modifiedEol;
  private final boolean fileMode;
  private final boolean fileType;
  private final boolean equalHead;
  private final boolean equalOurs;
  private final boolean equalTheirs;
  private final boolean inaccessible;

  private ModificationInfo(boolean modified, boolean modifiedContent, boolean modifiedEol, boolean fileMode, boolean fileType,
                           boolean equalHead, boolean equalOurs, boolean equalTheirs, boolean inaccessible) {
    this.modified = modified;
    this.modifiedContent = modifiedContent;
    this.modifiedEol = modifiedEol;
    this.fileMode = fileMode;
    this.fileType = fileType;
    this.equalHead = equalHead;
    this.equalOurs = equalOurs;
    this.equalTheirs = equalTheirs;
    this.inaccessible = inaccessible;
  }

  /**
   * The private constructor makes this factory the only way to get an instance, so the flags are
   * fixed after creation.
   */
  public static @NotNull ModificationInfo create(boolean modified, boolean modifiedContent, boolean modifiedEol, boolean fileMode,
                                                 boolean fileType, boolean equalHead, boolean equalOurs, boolean equalTheirs,
                                                 boolean inaccessible) {
    return new ModificationInfo(modified, modifiedContent, modifiedEol, fileMode, fileType, equalHead, equalOurs, equalTheirs, inaccessible);
  }

  // the content could not be read
  @Override
  public boolean isMissing() {
    return inaccessible;
  }

  // anything git would list as a working tree change: content, mode or type
  @Override
  public boolean isContentModified() {
    // A chmod-only change (fileMode true, modified false) still counts here, while
    // isContentChangedFlag stays false.
    return modified || fileMode || fileType;
  }

  @Override
  public boolean isContentChangedFlag() {
    return modifiedContent;
  }

  @Override
  public boolean isModeChanged() {
    return fileMode;
  }

  @Override
  public boolean isTypeChanged() {
    return fileType;
  }

  // only the line endings differ
  @Override
  public boolean isSizeChanged() {
    return modifiedEol;
  }

  @Override
  public boolean isEqualOurs() {
    return equalOurs;
  }

  @Override
  public boolean isEqualTheirs() {
    return equalTheirs;
  }

  @Override
  public String toString() {
    // Renders the flags as semicolon-separated key=value pairs; with every flag false it starts
    // "modified=false;content=false;eol=false".
    return "modified=" + modified + ";content=" + modifiedContent + ";eol=" + modifiedEol + ";mode=" + fileMode + ";type=" + fileType
        + ";equalHead=" + equalHead + ";inaccessible=" + inaccessible;
  }
}
