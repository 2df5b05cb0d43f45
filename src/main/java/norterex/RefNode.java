package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A ref row of the branches tree: a branch, remote-tracking branch or tag, with its commit date. */
public class RefNode extends TreeItem {
  @NotNull private final RefName refName;
  @Nullable private final RefName trackedRefName;
  @Nullable private final Date date;
  /**
   * The only mutable field; it plays no part in equality or hashing.
   */
  @Nullable private String classifier;

  public RefNode(@NotNull RefName refName, @Nullable RefName trackedRefName, @Nullable Date date) {
    this.refName = refName;
    this.trackedRefName = trackedRefName;
    this.date = date;
  }

  @NotNull
  public RefName getRefName() {
    return refName;
  }

  // the upstream a local branch tracks, else null
  @Nullable
  public RefName getTrackedRefName() {
    return trackedRefName;
  }

  @Nullable
  public Date getDate() {
    return date;
  }

  // the part of the name that tells it apart within its tag group, null outside one
  public void setClassifier(@Nullable String classifier) {
    this.classifier = classifier;
  }

  @Nullable
  public String getClassifier() {
    return classifier;
  }

  @NotNull
  @Override
  public String getLabel() {
    // Inside a tag group only the classifier is shown, not the full name.
    return classifier != null ? classifier : refName.getFullName();
  }

  @Override
  public boolean equals(Object o) {
    // Needs the same class and ref name, so a RefPairNode never equals a plain RefNode of the same
    // ref; tracked ref, date and classifier are ignored.
    return o instanceof RefNode && o.getClass() == getClass() && ((RefNode) o).refName.equals(refName);
  }

  @Override
  public int hashCode() {
    // Hashes the ref name only, matching equals.
    return refName.hashCode();
  }
}
