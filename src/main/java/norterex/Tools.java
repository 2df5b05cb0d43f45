package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** The diff and conflict tools of tools.yml ({type, name, command, arguments}), run on files of the working tree. */
public final class Tools {
  private final SettingsStore store;

  public Tools(@NotNull SettingsStore store) {
    this.store = store;
  }

  // the names of the tools of the type (diff, conflict)
  @SuppressWarnings("unchecked")
  public @NotNull List<Map<String, Object>> getTools() {
    // Entries that are not maps are skipped.
    final List<Map<String, Object>> tools = new ArrayList<>();
    for (Object entry : store.getList("tools")) {
      if (entry instanceof Map) {
        tools.add((Map<String, Object>) entry);
      }
    }
    return tools;
  }

  // runs the tool with its arguments; $LOCAL, $REMOTE and $MERGED are replaced, else the files are appended
  public void run(@NotNull Map<String, Object> tool, @NotNull Path dir, @NotNull Map<String, String> files) throws java.io.IOException {
    final List<String> command = new ArrayList<>();
    // A missing "command" becomes the string "null" through String.valueOf.
    command.add(String.valueOf(tool.get("command")));
    boolean replaced = false;
    final Object arguments = tool.get("arguments");
    if (arguments instanceof List) {
      for (Object argument : (List<?>) arguments) {
        String value = String.valueOf(argument);
        for (Map.Entry<String, String> file : files.entrySet()) {
          // One argument may hold several placeholders. With LOCAL=/tmp/a, "$LOCAL" becomes
          // "/tmp/a".
          if (value.contains("$" + file.getKey())) {
            value = value.replace("$" + file.getKey(), file.getValue());
            replaced = true;
          }
        }
        command.add(value);
      }
    }
    // The files are appended, in the map's order, only when no argument held any placeholder. One
    // match stops all of them being appended.
    if (!replaced) {
      command.addAll(files.values());
    }
    // The process is started but not waited for; its exit code is not checked.
    new ProcessBuilder(command).directory(dir.toFile()).start();
  }
}
