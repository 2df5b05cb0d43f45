package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** What is selected in a repository window (refs, commits, working-tree paths); the views set it, the actions read it. */
public final class aSp {
  /**
   * Empty until a view sets them; never null.
   */
  @NotNull private List<RefName> refs = Collections.emptyList();
  @NotNull private List<String> commits = Collections.emptyList();
  @NotNull private List<String> paths = Collections.emptyList();

  public void setRefs(@NotNull List<RefName> refs) {
    // The list is copied, so later changes to the caller's list leave the selection as it is.
    this.refs = new ArrayList<>(refs);
  }

  public void setCommits(@NotNull List<String> commitIds) {
    this.commits = new ArrayList<>(commitIds);
  }

  public void setPaths(@NotNull List<String> paths) {
    this.paths = new ArrayList<>(paths);
  }

  @NotNull
  public List<RefName> getRefs() {
    // These are read-only views. The setters replace the list, so a view returned earlier keeps
    // the old selection.
    return Collections.unmodifiableList(refs);
  }

  /** The selected commits' ids. */
  @NotNull
  public List<String> getCommits() {
    return Collections.unmodifiableList(commits);
  }

  /** The selected paths, relative to the working tree. */
  @NotNull
  public List<String> getPaths() {
    return Collections.unmodifiableList(paths);
  }

  /** The one selected ref, or null. */
  public RefName getRef() {
    // Null both when nothing and when several are selected.
    return refs.size() == 1 ? refs.get(0) : null;
  }

  /** The one selected commit, or null. */
  public String getCommit() {
    return commits.size() == 1 ? commits.get(0) : null;
  }
}
