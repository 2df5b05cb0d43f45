/*
 * Shows a modal dialog with name and e-mail fields prefilled from the root's config. OK writes
 * both values to either the repository config or the user's global config and closes, and Cancel
 * closes without writing. The instance's open returns true only when the write succeeded. Errors
 * while loading or saving are logged and shown in an error box, and the dialog still closes.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Edits user.name and user.email that commits are made with: in the repository's config (local) or in
 * the user's global config.
 */
public final class UserConfigDialog implements ModalDialog {
  private static final Logger2 LOG = LogFactory.getLogger("commit.notes");

  private final HeadInfo root;
  private final boolean local;
  private final Callback parent;

  private UserConfigDialog(@NotNull HeadInfo root, boolean local, @NotNull Callback parent) {
    this.root = root;
    this.local = local;
    this.parent = parent;
  }

  /** Opens the dialog; true when the values were written. */
  public static boolean open(@NotNull HeadInfo root, boolean local, @NotNull Callback parent) {
    return Dialogs.show(() -> new UserConfigDialog(root, local, parent));
  }

  @Override
  public boolean open() {
    final Shell parentShell = parent.getShell();
    // Without a parent shell the dialog is parented to the current display instead.
    final Shell shell = parentShell != null ? new Shell(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL)
                                            : new Shell(Display.getCurrent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    shell.setText(local ? "Repository Author" : "Global Author");
    shell.setLayout(new GridLayout(2, false));

    final Config config = root.getConfig();
    new Label(shell, SWT.NONE).setText("Name:");
    final Text name = new Text(shell, SWT.BORDER);
    name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    name.setText(StringUtil.nullToEmpty(GitConfigKeys.USER_NAME.get(config)));
    new Label(shell, SWT.NONE).setText("E-mail:");
    final Text mail = new Text(shell, SWT.BORDER);
    mail.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    mail.setText(StringUtil.nullToEmpty(GitConfigKeys.USER_EMAIL.get(config)));

    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 2, 1));
    buttons.setLayout(new GridLayout(2, true));
    final Button ok = new Button(buttons, SWT.PUSH);
    ok.setText("OK");
    final Button cancel = new Button(buttons, SWT.PUSH);
    cancel.setText("Cancel");
    shell.setDefaultButton(ok);

    // A one-element array lets the OK listener set the result that open returns after the modal
    // loop ends.
    final boolean[] written = {false};
    ok.addListener(SWT.Selection, event -> {
      // Values are trimmed, so a field holding only spaces removes its key.
      written[0] = write(name.getText().trim(), mail.getText().trim());
      shell.close();
    });
    cancel.addListener(SWT.Selection, event -> shell.close());

    // Width is at least 420 pixels, wider if the content needs it; height is the preferred height.
    shell.setSize(Math.max(420, shell.computeSize(SWT.DEFAULT, SWT.DEFAULT).x), shell.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
    SwtUtil.openModal(shell);
    return written[0];
  }

  // an empty value removes the key
  private boolean write(@NotNull String name, @NotNull String mail) {
    try {
      final StoredConfig config;
      if (local) {
        // Local mode writes into the repository's own stored config.
        config = root.getRepo().repo.getConfig();
      } else {
        // The user file is loaded before it is changed, so saving keeps its other entries rather
        // than writing only the two user keys.
        final FileBasedConfig user = SystemReader.getInstance().openUserConfig(null, FS.DETECTED);
        user.load();
        config = user;
      }
      set(config, "name", name);
      set(config, "email", mail);
      // Both keys are changed in memory first and written in one save.
      config.save();
      return true;
    } catch (IOException | org.eclipse.jgit.errors.ConfigInvalidException e) {
      LOG.warn("could not write the author: " + e.getMessage());
      MessageBoxes.showError("userConfig.failed", "Author", "Could not write the author to the config.", e.getMessage(), true, parent);
      return false;
    }
  }

  private static void set(StoredConfig config, String key, String value) {
    // An empty value unsets user.<key> rather than storing an empty string; a blank e-mail removes
    // user.email.
    if (value.isEmpty()) {
      config.unset("user", null, key);
    } else {
      config.setString("user", null, key, value);
    }
  }
}
