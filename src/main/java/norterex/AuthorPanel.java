/*
 * Builds a two-column SWT composite with an icon and a link filling the rest of the row. Clicking
 * the link runs the edit action set last, and does nothing before one is set. setText changes what
 * the link shows, while setAuthor only changes its tooltip.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The commit author line: an icon and "Name &lt;mail&gt;" as a link that opens the author's settings. */
public final class AuthorPanel {
  private final Composite panel;
  private final Link link;
  @Nullable private Runnable editAction;

  public AuthorPanel(@NotNull ImageRegistry images, @NotNull String iconKey, @NotNull Composite parent, @NotNull Palette palette) {
    panel = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(2, false);
    // Zero margins let the row line up with the surrounding controls.
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    panel.setLayout(layout);

    final Label icon = new Label(panel, SWT.NONE);
    icon.setImage(images.getImage(iconKey));
    icon.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

    link = new Link(panel, SWT.NONE);
    link.setForeground(palette.getInfoColor());
    link.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // The action is looked up on each click, so a later setEditAction takes effect without adding
    // another listener.
    link.addListener(SWT.Selection, event -> {
      if (editAction != null) {
        editAction.run();
      }
    });
  }

  public @NotNull Control getControl() {
    return panel;
  }

  public void setEditAction(@NotNull Runnable action) {
    editAction = action;
  }

  public void setText(@NotNull String text) {
    // & is doubled so SWT does not read it as a mnemonic, and < and > are escaped so the text
    // cannot open tags; the whole text sits in one <a>, so all of it is clickable.
    link.setText("<a>" + text.replace("&", "&&").replace("<", "&lt;").replace(">", "&gt;") + "</a>");
    // Lays the panel out again because the link's size changes with its text.
    panel.layout(true);
  }

  public void setAuthor(@Nullable String name, @Nullable String mail) {
    // A null name gives a prompt to configure it; the mail part is added only when present.
    link.setToolTipText(name == null ? "Configure the name and e-mail of commits" : "Commits are made by " + name + (mail != null ? " <" + mail + ">" : "")
                                                                                   + "; click to change");
  }
}
