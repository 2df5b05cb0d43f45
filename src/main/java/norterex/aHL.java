/*
 * In the history and refs views, saves one file as it is stored in the selected commit. It builds
 * a git show commit:path command, asks for a target file, and runs git with standard output sent
 * straight to that file.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Saves the selected file as it is in the selected commit to a file the user chooses. */
final class aHL extends RepoAction implements aIU {
  aHL(StatusModel parent) {
    super(parent, "Save Revision As");
  }

  @Override
  public boolean a(@NotNull ViewMode mode) {
    return mode == ViewMode.history || mode == ViewMode.refs;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // Only one path plus a known commit give a command, e.g. commit abc and path src/A.java give
    // show abc:src/A.java; anything else yields null and perform returns early.
    return s.getCommit() != null && s.getPaths().size() == 1 ? git("show", s.getCommit() + ":" + s.getPaths().get(0)) : null;
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    final List<String> arguments = s != null ? arguments(s) : null;
    if (arguments == null) {
      return;
    }
    final FileDialog dialog = new FileDialog(shell(), SWT.SAVE);
    dialog.setText(text);
    dialog.setFileName(new File(s.getPaths().get(0)).getName());
    dialog.setOverwrite(true);
    final String target = dialog.open();
    if (target == null) {
      return;
    }
    // The git executable goes in front because ProcessBuilder takes the program as its first
    // element.
    arguments.add(0, model.getGitExecutable().getExecutable().toString());
    try {
      // the output goes to the file as it is, so binary files are saved unchanged
      final Process process = new ProcessBuilder(arguments).directory(s.getRepoDir().toFile())
        .redirectOutput(new File(target)).redirectError(ProcessBuilder.Redirect.DISCARD).start();
      // A non-zero exit is reported as the path missing from the commit, since standard error is
      // discarded.
      if (process.waitFor() != 0) {
        ActionDialogs.showError(shell(), text, s.getPaths().get(0) + " is not part of " + s.getCommit() + ".");
      }
    }
    catch (IOException e) {
      ActionDialogs.showError(shell(), text, "Can't save " + target + ": " + e.getMessage());
    }
    catch (InterruptedException e) {
      // Restores the interrupt flag, which waitFor cleared when it threw.
      Thread.currentThread().interrupt();
    }
  }
}
