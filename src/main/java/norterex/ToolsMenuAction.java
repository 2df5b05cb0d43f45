/*
 * Builds a popup of the diff tools when one path is selected. Choosing a tool writes that path's
 * HEAD version to a temporary file and runs the tool with that file as LOCAL and the working file
 * as REMOTE.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** The tools menu: runs a diff tool of tools.yml on the selected file (its HEAD version against the working tree). */
class ToolsMenuAction extends HandlerTrigger {
  ToolsMenuAction(@NotNull RepositoryHandlers repositoryHandlers, @NotNull UiContext uiContext, @NotNull Handlers handlers, @NotNull Tools tools, @NotNull LayoutProvider layouts, boolean hasAnalyze) {
    super(new GitActionHandler() {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        // Enabled only for exactly one selected path and at least one tool of any type; the popup
        // still lists only the diff tools.
        return context.getSelection().getPaths().size() == 1 && !tools.getTools().isEmpty();
      }

      @Override
      public void perform(@NotNull UiContext context) {
        final String path = context.getSelection().getPath();
        final Path dir = context.getWorkTree();
        // Keyed by name in insertion order, so a later diff tool with the same name replaces the
        // earlier trigger but keeps its first position.
        final Map<String, Trigger> entries = new LinkedHashMap<>();
        for (Map<String, Object> tool : tools.getTools()) {
          if (!"diff".equals(tool.get("type"))) {
            continue;
          }
          entries.put(String.valueOf(tool.get("name")), new RunnableTrigger(String.valueOf(tool.get("name")), () -> {
            try {
              // The suffix keeps the file name, e.g. "-Main.java", so the tool still sees the
              // extension.
              final Path base = Files.createTempFile("base-", "-" + Paths.get(path).getFileName());
              base.toFile().deleteOnExit();
              Files.writeString(base, context.git("show", "HEAD:" + path));
              final Map<String, String> files = new LinkedHashMap<>();
              // Tools.run puts these paths in for $LOCAL and $REMOTE in the arguments; if no
              // argument names them, it appends both paths in this order.
              files.put("LOCAL", base.toString());
              files.put("REMOTE", dir.resolve(path).toString());
              tools.run(tool, dir, files);
            } catch (java.io.IOException | GitException e) {
              context.showError("Tools", e.getMessage());
            }
          }));
        }
        ActionMenus.popup(context.getShell(), entries);
      }
    }, uiContext);
  }
}
