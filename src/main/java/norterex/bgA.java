package norterex;

import org.jetbrains.annotations.NotNull;

/** Edits the URL of the remote of the selected remote branch. */
public class bgA extends RemoteJob {
  public bgA(@NotNull aSq repo, @NotNull aSp selection, @NotNull LabelLookup pathLabels, @NotNull aUR fotProvider) {
    // Only repo, selection and the kind reach RemoteJob.
    super(repo, selection, RemoteJob.Kind.EDIT_URL);
  }
}
