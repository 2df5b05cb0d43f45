/*
 * Builds a trigger whose handler gets diff text from git through context.query. It then asks for a
 * target file in a save dialog on the window's shell and writes the text there, replacing an
 * existing file.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Saves the diff of the selected commit (else of the working tree against HEAD) to a patch file chosen in a file dialog; all: of each selected commit. */
class ExportDiffAction extends HandlerTrigger {
  ExportDiffAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull UiContext uiContext, boolean all) {
    super(new GitActionHandler(lookup, refNames) {
      @Override
      public void perform(@NotNull UiContext context) {
        final List<String> commits = context.getSelection().getCommits();
        final String diff;
        if (commits.isEmpty()) {
          // With no commit selected, the working tree is diffed against HEAD.
          diff = context.query("Export Diff", "diff", "HEAD");
        }
        else {
          final List<String> args = new ArrayList<>(List.of("show", "--format=email"));
          // Example: with c1 and c2 selected, all gives "show --format=email c1 c2"; otherwise
          // only c1 is shown.
          args.addAll(all ? commits : commits.subList(0, 1));
          diff = context.query("Export Diff", args.toArray(new String[0]));
        }
        final org.eclipse.swt.widgets.Shell shell = context.getShell();
        // Without git output or a window, no dialog opens and nothing is written.
        if (diff == null || shell == null) {
          return;
        }
        final org.eclipse.swt.widgets.FileDialog dialog = new org.eclipse.swt.widgets.FileDialog(shell, org.eclipse.swt.SWT.SAVE);
        dialog.setFileName("changes.patch");
        dialog.setOverwrite(true);
        final String file = dialog.open();
        if (file != null) {
          try {
            Files.writeString(Paths.get(file), diff);
          } catch (java.io.IOException e) {
            context.showError("Export Diff", e.getMessage());
          }
        }
      }
    }, uiContext);
  }
}
