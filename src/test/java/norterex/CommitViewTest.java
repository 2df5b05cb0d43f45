/*
 * Drives the repository window's commit view end to end by posting SWT events straight to its
 * widgets, and checks the outcome against the real git executable. Each test builds a throwaway
 * repository under its own temporary directory, opens it through the application's window
 * controller and then works the editor, buttons, tool bar menus and dialogs. A one-time setup
 * starts the application once in a child JVM so that the shared settings directory exists, then
 * writes preferences pointing at /usr/bin/git. Menus are captured by a display-wide Show filter.
 * Asynchronous work is awaited with waitFor, which runs the event loop until a condition holds or
 * 30 seconds pass.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.miratra.norterex.NorteRexLauncher;
import com.miratra.norterex.TestWindows;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The commit view of the repository window (opened behind the license check on a repository made with
 * git): commit, amend and sign-off through the Git executable, the message aids of the editor, the
 * spell check with the hunspell dictionary of the machine, path completion and the message history.
 */
class CommitViewTest {
  @TempDir
  static Path settings;
  /**
   * Per-test directory holding the repository and, in the outgoing-commit test, its bare clone.
   */
  @TempDir
  Path tmp;

  private static Display display;
  /**
   * Filled by the Show filter below; shown() clears it before opening a menu and reads its first
   * entry afterwards.
   */
  private static final List<Menu> shownMenus = new ArrayList<>();
  /**
   * Shells and other widgets also send SWT.Show, so only Menu widgets are collected.
   */
  private static final Listener menuShown = event -> {
    if (event.widget instanceof Menu) {
      shownMenus.add((Menu)event.widget);
    }
  };
  private Shell main;
  private StyledText editor;

  @BeforeAll
  static void settingsWithGit() throws Exception {
    display = TestWindows.display();
    // Registered once for the whole class and removed again in @AfterAll.
    display.addFilter(SWT.Show, menuShown);
    // the first start creates the settings directory; the setup then sets the Git executable
    final Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
      System.getProperty("java.class.path"), "-Dnorterex.settingsRoot=" + settings, NorteRexLauncher.class.getName(), "--help")
      .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    // Waiting for exit code 0 ensures the settings directory exists before the preferences file
    // inside it is written.
    assertEquals(0, process.waitFor());
    // Replaces the whole preferences file with just the Git executable setting.
    Files.writeString(settings.resolve("26.2/preferences.yml"), "git.executable: /usr/bin/git\n");
  }

  @AfterAll
  static void removeFilter() {
    display.removeFilter(SWT.Show, menuShown);
  }

  @AfterEach
  void close() {
    // main is still null when a test fails before open() assigned it.
    if (main != null) {
      main.dispose();
    }
  }

  @Test
  void commitsTheStagedChangesWithTheTypedMessageAndSignOff() throws Exception {
    final Path repo = repo();
    // b.txt is staged while the change to a.txt stays unstaged, so the commit must take only
    // b.txt.
    write(repo, "b.txt", "b\n");
    git(repo, "add", "b.txt");
    write(repo, "a.txt", "changed\n");
    open(repo);
    // one file staged
    assertEquals("Working Tree (1)", workingTreeTab().getText());

    // the sign-off option shows after "More options" in the message menu
    moreOptions();
    final Button signOff = button("Add 'Signed-off-by' signature");
    assertTrue(signOff.getEnabled());
    signOff.setSelection(true);
    editor.setText("Add b\n\nThe second file.");
    click(button("Commit"));

    // The commit runs asynchronously, so the subject (%s) is polled until it shows up.
    waitFor(() -> git(repo, "log", "-1", "--format=%s").equals("Add b\n"), "no commit");
    assertEquals("Add b\n\nThe second file.\n\nSigned-off-by: Test <test@example.com>\n\n", git(repo, "log", "-1", "--format=%B"));
    // a.txt still shows as modified in the work tree, proving that only the index was committed.
    assertEquals(" M a.txt\n", git(repo, "status", "--porcelain"));
    // the model refreshes; the message goes into the history and the editor is cleared
    waitFor(() -> workingTreeTab().getText().equals("Working Tree *"), "the model was not refreshed");
    assertEquals("", editor.getText());
    // The history lives in the repository's config as a multi-valued key, one value per message.
    assertEquals("Add b\n\nThe second file.\n", git(repo, "config", "--get-all", "norterex.commitMessageHistory"));
  }

  @Test
  void arrowUpInTheEmptyMessageAmendsTheLastCommit() throws Exception {
    final Path repo = repo();
    write(repo, "b.txt", "b\n");
    git(repo, "add", "b.txt");
    open(repo);
    // amend is offered once the window is no longer busy
    waitFor(() -> button("Amend last commit").getEnabled(), "amend is not offered");
    // Arrow-Up with no character and no modifiers, sent while the message is empty.
    key(SWT.ARROW_UP, (char)0, 0);
    waitFor(() -> editor.getText().equals("first"), "Arrow-Up did not take the last message");
    assertTrue(button("Amend last commit").getSelection());
    editor.setText("first, with b");
    click(button("Commit"));

    waitFor(() -> git(repo, "log", "-1", "--format=%s").equals("first, with b\n"), "not amended");
    // The count stays at 1: the commit replaced the first one instead of adding a second.
    assertEquals("1\n", git(repo, "rev-list", "--count", "HEAD"));
    assertEquals("a.txt\nb.txt\n", git(repo, "ls-tree", "--name-only", "HEAD"));
    waitFor(() -> !button("Amend last commit").getSelection(), "amend stays selected");
  }

  @Test
  void lineGuidesMarkTooLongLinesAndCommentsRewrapAndNulAreHandled() throws Exception {
    open(repo());
    // defaults: 50 for the first line, 0 (empty) for the second, 72 for the others; comment lines have none
    editor.setText("x".repeat(51) + "\nnot empty\n" + "y".repeat(73) + "\n# " + "z".repeat(80) + "\nok");
    for (int line = 0; line < 5; line++) {
      assertEquals(line < 3, editor.getLineBackground(line) != null, "line " + line);
    }
    // The comment line is marked by a foreground style instead of a background.
    assertNotNull(editor.getStyleRangeAtOffset(editor.getOffsetAtLine(3)).foreground);
    // Lengths exactly at the limits (50, empty, 72) get no background.
    editor.setText("x".repeat(50) + "\n\n" + "y".repeat(72));
    assertTrue(Arrays.stream(new int[] {0, 1, 2}).allMatch(line -> editor.getLineBackground(line) == null));

    // After setText the caret is at 0, so inserting "\0c" there gives "cab" once the NUL
    // characters are dropped.
    editor.setText("a\0b");
    editor.insert("\0c");
    assertEquals("cab", editor.getText());

    // 40 words of "word" make 199 characters, so the body has to be wrapped over several lines of
    // at most 72.
    final String body = "word ".repeat(40).trim();
    editor.setText("Summary\n\n" + body + "\n# dropped");
    select(contextMenu(0), "Rewrap");
    final String[] lines = editor.getText().split("\n");
    assertEquals("Summary", lines[0]);
    assertEquals("", lines[1]);
    assertTrue(Arrays.stream(lines).allMatch(line -> line.length() <= 72 && !line.startsWith("#")), editor.getText());
    // Joining the wrapped lines gives back the body, so no word is lost or reordered.
    assertEquals(body, String.join(" ", Arrays.copyOfRange(lines, 2, lines.length)).trim());
  }

  @Test
  void spellCheckMarksMisspeltWordsReplacesAndLearnsThem() throws Exception {
    open(repo());
    // Offset 2 lies in "Thiss" and offset 6 in "is"; after the replacement the text is one
    // character shorter, so offset 14 lies in "frobnicatr" (offsets 10 to 19).
    editor.setText("Thiss is a frobnicatr");
    // checked shortly after the change: the misspelt word gets suggestions, a correct word none
    waitFor(() -> items(contextMenu(2)).contains("This"), "no suggestion for Thiss");
    assertFalse(items(contextMenu(6)).contains("Add to Dictionary"));
    select(contextMenu(2), "This");
    assertEquals("This is a frobnicatr", editor.getText());

    waitFor(() -> items(contextMenu(14)).contains("Add to Dictionary"), "frobnicatr is not marked");
    select(contextMenu(14), "Add to Dictionary");
    // The learned word is written to the user dictionary in the settings directory, as its only
    // line.
    assertEquals(List.of("frobnicatr"), Files.readAllLines(settings.resolve("26.2/my-words.dic")));
    assertFalse(items(contextMenu(14)).contains("Add to Dictionary"));
  }

  @Test
  void pathCompletionOffersIndexFilesAndWithTheOptionAlsoWorkTreeFiles() throws Exception {
    final Path repo = repo();
    write(repo, "src/Main.java", "class Main {}\n");
    git(repo, "add", "src");
    write(repo, "docs/guide.txt", "guide\n");
    open(repo);
    editor.setText("fix gu");
    // The caret sits at the end of "gu", the word being completed.
    editor.setCaretOffset(6);
    // only the index files (none matches, so all of them)
    assertEquals(List.of("Main.java", "src/Main.java"), complete());
    // Opening the proposals leaves the text unchanged until one is accepted.
    assertEquals("fix gu", editor.getText());

    // The property is read during completion; it is cleared in finally so that other tests see the
    // default.
    System.setProperty("norterex.commitMessage.completeAlsoWtFiles", "true");
    try {
      // docs/guide.txt is untracked; with the option on it is the only file matching "gu".
      assertEquals(List.of("guide.txt"), complete());
      final org.eclipse.swt.widgets.List list = completionList();
      // DefaultSelection accepts the proposal, which replaces the word "gu".
      list.notifyListeners(SWT.DefaultSelection, new Event());
      assertEquals("fix guide.txt", editor.getText());
    } finally {
      System.clearProperty("norterex.commitMessage.completeAlsoWtFiles");
    }
    // right after a space the word is empty: all index files
    editor.setText("fix ");
    editor.setCaretOffset(4);
    assertEquals(List.of("Main.java", "src/Main.java"), complete());
  }

  @Test
  void messageHistoryPicksForgetsAndClears() throws Exception {
    final Path repo = repo();
    // Values added with --add are kept in order, and the menu lists them in the same order.
    git(repo, "config", "--add", "norterex.commitMessageHistory", "newer message");
    git(repo, "config", "--add", "norterex.commitMessageHistory", "older message");
    open(repo);

    Menu menu = messageMenu();
    // The history entries follow other menu items, so the list is compared from the first entry
    // on; "" is the separator item.
    assertEquals(List.of("newer message", "older message", "", "Forget", "Reset to Default", "Clear History"),
      items(menu).subList(items(menu).indexOf("newer message"), items(menu).size()));
    select(menu, "older message");
    assertEquals("older message", editor.getText());

    // the message shown is the entry Forget removes
    menu = messageMenu();
    // The entry equal to the current message is disabled.
    assertFalse(item(menu, "older message").getEnabled());
    select(menu, "Forget");
    assertEquals("newer message\n", git(repo, "config", "--get-all", "norterex.commitMessageHistory"));

    select(messageMenu(), "Reset to Default");
    waitFor(() -> editor.getText().isEmpty(), "the message was not reset");
    select(messageMenu(), "Clear History");
    // --get-all fails once the key is gone, and git() turns that failure into "".
    assertEquals("", git(repo, "config", "--get-all", "norterex.commitMessageHistory"));
    assertTrue(items(messageMenu()).contains("<no entry>"));
  }

  @Test
  void squashesTheMergeAsTheAuthorSetInTheViewOnlyPastTheFailingHookWhenBypassed() throws Exception {
    final Path repo = repo();
    git(repo, "checkout", "-qb", "side");
    write(repo, "b.txt", "b\n");
    git(repo, "add", "b.txt");
    git(repo, "commit", "-qm", "side");
    git(repo, "checkout", "-q", "main");
    // The merge is left in progress without a commit, and the hook then rejects any commit with a
    // message.
    git(repo, "merge", "-q", "--no-ff", "--no-commit", "side");
    write(repo, ".git/hooks/pre-commit", "#!/bin/sh\necho hook says no; exit 1\n");
    repo.resolve(".git/hooks/pre-commit").toFile().setExecutable(true);
    open(repo);
    moreOptions();
    // the author link edits the repository's author
    answer("Repository Author", dialog -> find(dialog, Text.class, text -> true).setText("Ann"), "OK");
    find(main, Link.class, link -> true).notifyListeners(SWT.Selection, new Event());
    // The link text is markup, so the angle brackets around the mail address appear escaped.
    waitFor(() -> find(main, Link.class, link -> true).getText().contains("Ann &lt;test@example.com&gt;"), "the author is not shown");

    editor.setText("Merge side simply");
    // The dialog handler is armed before the click; it collects the dialog's labels into error and
    // presses OK.
    List<String> error = answer("Commit", dialog -> {}, "OK");
    click(button("Commit"));
    waitFor(() -> !error.isEmpty(), "the failing hook did not stop the commit");
    assertTrue(error.toString().contains("hook says no"), error.toString());
    // HEAD is unchanged, so the hook stopped the commit.
    assertEquals("first\n", git(repo, "log", "-1", "--format=%s"));

    click(button("Create simple commit ('squash')"));
    click(button("Bypass commit hook"));
    click(button("Commit"));
    waitFor(() -> git(repo, "log", "-1", "--format=%s").equals("Merge side simply\n"), "no commit");
    assertEquals("Ann <test@example.com>\n", git(repo, "log", "-1", "--format=%an <%ae>"));
    // With squash the result has no merge commit, yet it holds the side branch's b.txt.
    assertEquals("0\n", git(repo, "rev-list", "--count", "--merges", "HEAD"));
    assertEquals("a.txt\nb.txt\n", git(repo, "ls-tree", "--name-only", "HEAD"));
  }

  @Test
  void selectFromLogTakesTheChosenCommitsMessage() throws Exception {
    final Path repo = repo();
    // Two -m options make the subject and the body separate paragraphs.
    git(repo, "commit", "-q", "--allow-empty", "-m", "second", "-m", "with a body");
    git(repo, "commit", "-q", "--allow-empty", "-m", "third");
    open(repo);
    // Row 1 must be "second" for the assertion below, so the rows run from the newest commit down.
    answer("Select from Log", dialog -> find(dialog, Table.class, table -> true).select(1), "OK");
    select(messageMenu(), "Select from Log");
    assertEquals("second\n\nwith a body", editor.getText());
  }

  // a repository with one commit of a.txt, user name and mail set
  @Test
  void anOutgoingCommitGivesItsMessageToTheEditor() throws Exception {
    final Path repo = repo();
    // The bare clone becomes the upstream, so the commit made after the fetch is one commit ahead
    // of it.
    git(tmp, "clone", "-q", "--bare", repo.toString(), "origin.git");
    git(repo, "remote", "add", "origin", tmp.resolve("origin.git").toString());
    git(repo, "fetch", "-q", "origin");
    git(repo, "branch", "-q", "-u", "origin/main");
    write(repo, "b.txt", "b\n");
    git(repo, "add", "b.txt");
    git(repo, "commit", "-qm", "outgoing one");
    open(repo);
    // the list under the message (the view's last control): a click on the first row's message
    final Composite view = find(main, Composite.class, c -> c.getChildren().length == 3 && c.getChildren()[0] instanceof ToolBar
      && ((ToolBar)c.getChildren()[0]).getItem(0).getText().startsWith("Message"));
    final Control outgoing = view.getChildren()[2];
    // The list fills asynchronously, so the click is re-sent until the editor takes the message.
    waitFor(() -> {
      final Event down = new Event();
      down.button = 1;
      down.x = 1000;
      down.y = 2;
      outgoing.notifyListeners(SWT.MouseDown, down);
      return editor.getText().trim().equals("outgoing one");
    }, "the outgoing commit's message is not taken");
  }

  /**
   * Creates tmp/repo on branch main with one commit of a.txt, and sets user name and mail in the
   * repository's config.
   */
  private Path repo() throws Exception {
    final Path repo = tmp.resolve("repo");
    Files.createDirectories(repo);
    git(repo, "init", "-q", "-b", "main");
    git(repo, "config", "user.name", "Test");
    git(repo, "config", "user.email", "test@example.com");
    write(repo, "a.txt", "a\n");
    git(repo, "add", "a.txt");
    git(repo, "commit", "-qm", "first");
    return repo;
  }

  // the repository in the main window of the application as the windowed start builds it; the commit view has the repository
  private void open(Path repo) throws Exception {
    TestWindows.application(settings).getWindowController().openMainWindow(repo.toString(), false);
    // The window is recognized by its title containing the repository path.
    main = Arrays.stream(display.getShells()).filter(shell -> !shell.isDisposed() && shell.getText().contains(repo.toString())).findFirst().orElseThrow();
    editor = find(main, CommitStyledText.class, control -> true);
    // The editor is enabled only once the view has the repository loaded.
    waitFor(() -> editor.isEnabled(), "the commit view has no repository");
  }

  /**
   * The bypass button is disabled while the extra options are hidden, so "More options" is
   * selected only then; calling this twice does not hide them again.
   */
  private void moreOptions() throws Exception {
    if (!button("Bypass commit hook").getEnabled()) {
      select(messageMenu(), "More options");
    }
  }

  // once the dialog with the title shows: acts on it and presses the button; gives the dialog's labels
  private static List<String> answer(String title, java.util.function.Consumer<Shell> act, String button) {
    final List<String> labels = new ArrayList<>();
    display.timerExec(100, new Runnable() {
      @Override
      public void run() {
        final Shell dialog = Arrays.stream(display.getShells()).filter(shell -> !shell.isDisposed() && shell.getText().equals(title)).findFirst().orElse(null);
        if (dialog == null) {
          display.timerExec(100, this);
          return;
        }
        act.accept(dialog);
        // List.add returns true, so the predicate is always false: find visits every label,
        // collects its text and returns null.
        find(dialog, Label.class, label -> !labels.add(label.getText()));
        find(dialog, Button.class, b -> b.getText().equals(button)).notifyListeners(SWT.Selection, new Event());
      }
    });
    // The list is returned empty and filled later, so callers poll it.
    return labels;
  }

  private ToolItem workingTreeTab() {
    // The tab's text carries the state of the working tree, such as "(1)" for one staged file or
    // "*".
    return Arrays.stream(find(main, ToolBar.class, bar -> bar.getItemCount() > 0 && bar.getItem(0).getText().startsWith("Working Tree")).getItems())
      .findFirst().orElseThrow();
  }

  private Button button(String text) {
    return find(main, Button.class, button -> button.getText().equals(text));
  }

  /**
   * Waits up to 30 seconds for the button to be enabled, then sets the selection before notifying,
   * so a check button reads as selected inside its listener.
   */
  private static void click(Button button) throws Exception {
    waitFor(button::getEnabled, button.getText() + " stays disabled");
    button.setSelection(true);
    button.notifyListeners(SWT.Selection, new Event());
  }

  private void key(int keyCode, char character, int stateMask) {
    final Event event = new Event();
    event.keyCode = keyCode;
    event.character = character;
    event.stateMask = stateMask;
    // Only KeyDown is posted, straight to the editor; no KeyUp follows.
    editor.notifyListeners(SWT.KeyDown, event);
  }

  // the "Message" menu of the commit view's tool bar
  private Menu messageMenu() throws Exception {
    final ToolItem item = find(main, ToolBar.class, bar -> bar.getItemCount() == 1 && bar.getItem(0).getText().startsWith("Message")).getItem(0);
    return shown(() -> item.notifyListeners(SWT.Selection, new Event()));
  }

  // the editor's context menu at the offset
  private Menu contextMenu(int offset) throws Exception {
    // The caret is set first so that the keyboard-triggered menu refers to the word at this
    // offset.
    editor.setCaretOffset(offset);
    final Event event = new Event();
    event.detail = SWT.MENU_KEYBOARD;
    return shown(() -> editor.notifyListeners(SWT.MenuDetect, event));
  }

  private Menu shown(Runnable open) throws Exception {
    // Clearing first ensures that only menus opened by this action are counted; the first one
    // shown is returned.
    shownMenus.clear();
    open.run();
    waitFor(() -> !shownMenus.isEmpty(), "no menu shown");
    return shownMenus.get(0);
  }

  private static List<String> items(Menu menu) {
    return Arrays.stream(menu.getItems()).map(MenuItem::getText).toList();
  }

  private static MenuItem item(Menu menu, String text) {
    // The failure message lists every item of the menu.
    return Arrays.stream(menu.getItems()).filter(item -> item.getText().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " in " + items(menu)));
  }

  private static void select(Menu menu, String text) throws Exception {
    final MenuItem item = item(menu, text);
    assertTrue(item.getEnabled(), text);
    // The menu is hidden before the item is notified, and the 100 ms pump then lets the item's
    // effects run.
    menu.setVisible(false);
    item.notifyListeners(SWT.Selection, new Event());
    pump(100);
  }

  // Ctrl+Space: the proposals of the completion list
  private List<String> complete() throws Exception {
    waitFor(() -> {
      // MOD1 with a space is Ctrl+Space (Command on macOS); it is re-sent on each poll until the
      // proposal list appears.
      key(0, ' ', SWT.MOD1);
      return completionList() != null;
    }, "no completion");
    return List.of(completionList().getItems());
  }

  private org.eclipse.swt.widgets.List completionList() {
    // Searches the child shells of the main window for a List widget, giving null while no
    // proposal popup is open.
    return Arrays.stream(main.getShells()).filter(shell -> !shell.isDisposed())
      .map(shell -> find(shell, org.eclipse.swt.widgets.List.class, list -> true)).filter(list -> list != null).findFirst().orElse(null);
  }

  /**
   * Depth-first pre-order search: the control itself is tested before its children, and the first
   * match or null is returned.
   */
  private static <T> T find(Control control, Class<T> type, java.util.function.Predicate<T> test) {
    if (type.isInstance(control) && test.test(type.cast(control))) {
      return type.cast(control);
    }
    if (control instanceof Composite) {
      for (Control child : ((Composite)control).getChildren()) {
        final T found = find(child, type, test);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private interface Check {
    boolean ok() throws Exception;
  }

  private static void waitFor(Check check, String failure) throws Exception {
    // The check is evaluated first, so a condition that already holds returns without pumping;
    // otherwise the 30-second deadline is asserted before each 50 ms pump.
    for (long end = System.currentTimeMillis() + 30_000; !check.ok(); ) {
      assertTrue(System.currentTimeMillis() < end, failure);
      pump(50);
    }
  }

  private static void pump(long millis) throws Exception {
    for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
      // readAndDispatch returns false when nothing is queued; sleeping 10 ms then avoids a busy
      // loop while timers are still due.
      if (!display.readAndDispatch()) {
        Thread.sleep(10);
      }
    }
  }

  private static void write(Path repo, String path, String text) throws Exception {
    // Creates the parent directories so that nested paths such as src/Main.java work.
    Files.createDirectories(repo.resolve(path).getParent());
    Files.writeString(repo.resolve(path), text);
  }

  // git's output; "" when it fails (as --get-all of a missing key)
  private static String git(Path dir, String... args) throws Exception {
    // The identity is passed on the command line so that commits work even in directories without
    // user config, such as the bare clone.
    final List<String> command = new ArrayList<>(List.of("/usr/bin/git", "-c", "user.name=Test", "-c", "user.email=test@example.com"));
    command.addAll(Arrays.asList(args));
    final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    // stderr is merged into stdout and read to the end before waitFor, so a full pipe cannot block
    // the process.
    final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    return process.waitFor() == 0 ? output : "";
  }
}
