package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.jetbrains.annotations.NotNull;

/** Init Repository (gy.bq): makes a new repository (git init) in a directory the user chooses, then opens it. */
public class he extends Trigger {
  @NotNull private final bEY context;
  @NotNull private final nH navigation;
  @NotNull private final ExecutorService executor;
  @NotNull private final Path defaultDirectory;

  public he(@NotNull Setting<String> layout, @NotNull bEY context, @NotNull nH navigation, @NotNull ExecutorService executor, @NotNull Path defaultDirectory, @NotNull Callback window) {
    super("Init Repository");
    this.context = context;
    this.navigation = navigation;
    this.executor = executor;
    this.defaultDirectory = defaultDirectory;
  }

  @Override
  protected void perform() {
    final DirectoryDialog dialog = new DirectoryDialog(context.getShell());
    dialog.setText(text);
    dialog.setFilterPath(defaultDirectory.toString());
    final String dir = dialog.open();
    if (dir != null) {
      final WindowAccess windows = navigation.a();
      new RepoCreator(windows.git(), executor, windows).run(Paths.get(dir), List.of("init"), Paths.get(dir), text);
    }
  }
}
