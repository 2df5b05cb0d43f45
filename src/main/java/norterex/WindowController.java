package norterex;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import com.miratra.norterex.LaunchRequest;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Opens and activates the main window: for now a plain shell with a menu bar.
public final class WindowController {
  private final Display display;
  private final AppEnvironment appEnv;
  private final RepoSet repositories;
  private final Runnable updateCheck;
  private final Map<String, Runnable> menuModel = new LinkedHashMap<>();
  private Shell shell;
  private Label label;

  public WindowController(@NotNull Display display, @NotNull AppEnvironment appEnv, @NotNull RepoSet repositories, @NotNull Runnable updateCheck) {
    this.display = display;
    this.appEnv = appEnv;
    this.repositories = repositories;
    this.updateCheck = updateCheck;
    menuModel.put("Preferences...", this::openPreferences);
    menuModel.put("Check for Updates...", updateCheck);
    menuModel.put("Exit", WindowController::exit);
  }

  // The repositories of the settings (repositories.yml).
  @NotNull
  public RepoSet getRepositories() {
    return repositories;
  }

  @NotNull
  public Map<String, Runnable> getMenuModel() {
    return menuModel;
  }

  public void openMainWindow(@Nullable String path, boolean isLog) {
    show((isLog ? "Log" : "Working Tree") + (path != null ? ": " + path : ""),
         path != null ? describeRepository(path) : "No repository opened.");
  }

  // The repository's root and current branch, read with JGit.
  @NotNull
  private static String describeRepository(@NotNull String path) {
    final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(new File(path).getAbsoluteFile());
    if (builder.getGitDir() == null) {
      return "No Git repository found at " + path + ".";
    }
    try (Repository repo = builder.setMustExist(true).build()) {
      return "Repository: " + (repo.isBare() ? repo.getDirectory() : repo.getWorkTree()) + "\nBranch: " + repo.getBranch();
    } catch (IOException e) {
      return "The repository at " + path + " could not be read: " + e.getMessage();
    }
  }

  // Opens the view a log/blame/DeepGit request asks for; false if the path is in no repository.
  public boolean performCommand(@NotNull String path, @NotNull LaunchRequest request, @Nullable ProgressRange progress) {
    String filePath = path;
    final int colon = path.lastIndexOf(':');
    if (colon > 0 && path.substring(colon + 1).matches("\\d+")) {
      filePath = path.substring(0, colon);
    }
    final File file = new File(filePath).getAbsoluteFile();
    if (!file.exists() || new FileRepositoryBuilder().findGitDir(file).getGitDir() == null) {
      return false;
    }
    show(request.getView() + ": " + path + (request.getAnchorCommit() != null ? " @ " + request.getAnchorCommit() : ""), describeRepository(filePath));
    return true;
  }

  public void activate() {
    display.asyncExec(() -> {
      if (shell != null && !shell.isDisposed()) {
        shell.setMinimized(false);
        shell.forceActive();
      }
    });
  }

  void openPreferences() {
    display.asyncExec(() -> {
      final MessageBox box = new MessageBox(ensureShell(), SWT.ICON_INFORMATION | SWT.OK);
      box.setText("Preferences");
      box.setMessage("Settings are stored in\n" + PathUtil.toDisplayString(appEnv.getSettingsDir()));
      box.open();
    });
  }

  void checkForUpdates() {
    updateCheck.run();
  }

  private void show(@NotNull String text, @NotNull String details) {
    display.syncExec(() -> {
      final Shell main = ensureShell();
      label.setText(text + "\n\n" + details);
      main.setText(AppName.getName() + " - " + text);
      main.setMinimized(false);
      main.forceActive();
    });
  }

  @NotNull
  private Shell ensureShell() {
    if (shell != null && !shell.isDisposed()) {
      return shell;
    }
    shell = new Shell(display);
    shell.setText(AppName.getName());
    shell.setLayout(new FillLayout());
    label = new Label(shell, SWT.WRAP);
    final Menu bar = new Menu(shell, SWT.BAR);
    final MenuItem fileItem = new MenuItem(bar, SWT.CASCADE);
    fileItem.setText("&File");
    final Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
    fileItem.setMenu(fileMenu);
    for (Map.Entry<String, Runnable> entry : menuModel.entrySet()) {
      final MenuItem item = new MenuItem(fileMenu, SWT.PUSH);
      item.setText(entry.getKey());
      item.addListener(SWT.Selection, e -> entry.getValue().run());
    }
    final MenuItem helpItem = new MenuItem(bar, SWT.CASCADE);
    helpItem.setText("&Help");
    final Menu helpMenu = new Menu(shell, SWT.DROP_DOWN);
    helpItem.setMenu(helpMenu);
    final MenuItem aboutItem = new MenuItem(helpMenu, SWT.PUSH);
    aboutItem.setText("About " + AppName.getName());
    aboutItem.addListener(SWT.Selection, e -> {
      final AboutDialog about = AboutDialogs.getCurrent();
      if (about != null) {
        about.open(shell);
      }
    });
    shell.setMenuBar(bar);
    applyTheme();
    shell.addListener(SWT.Close, e -> exit());
    shell.setSize(900, 600);
    final Rectangle area = display.getPrimaryMonitor().getClientArea();
    shell.setLocation(area.x + (area.width - 900) / 2, area.y + (area.height - 600) / 2);
    shell.open();
    return shell;
  }

  // Colours of the theme the launcher applied to the display.
  private void applyTheme() {
    final Object theme = display.getData(ThemeSettings.THEME_DATA);
    if (theme instanceof Properties) {
      final Color background = color((Properties)theme, "background");
      final Color foreground = color((Properties)theme, "foreground");
      shell.setBackground(background);
      label.setBackground(background);
      label.setForeground(foreground);
    }
  }

  @Nullable
  private Color color(@NotNull Properties theme, @NotNull String key) {
    final String hex = theme.getProperty(key);
    if (hex == null || !hex.matches("[0-9a-fA-F]{6}")) {
      return null;
    }
    final int rgb = Integer.parseInt(hex, 16);
    return new Color(display, new RGB(rgb >> 16, (rgb >> 8) & 0xff, rgb & 0xff));
  }

  // Exits on a separate thread, so that the shutdown hooks can still use the UI thread.
  public static void exit() {
    new Thread(() -> System.exit(0), "exit").start();
  }
}
