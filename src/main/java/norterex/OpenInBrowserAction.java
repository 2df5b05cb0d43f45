/*
 * Trigger that opens one page in the system browser through WebBrowser. One constructor fixes a
 * URL and an optional callback that runs after a successful open. The other constructor derives
 * the page at run time from the UiContext's selection through LinkResolver. isEnabled and perform
 * both branch on which constructor was used.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens a web page in the system browser: a given URL, or the page of the window's repository (selected commit). */
public class OpenInBrowserAction extends Trigger {
  private final @Nullable String url;
  private final @Nullable Runnable onOpen;
  private final @Nullable UiContext uiContext;
  private final @NotNull WebBrowser browser;

  public OpenInBrowserAction(@NotNull String url, @Nullable Runnable onOpen) {
    this.url = url;
    this.onOpen = onOpen;
    this.uiContext = null;
    this.browser = new WebBrowser();
    setText("Open in Browser");
  }

  public OpenInBrowserAction(@NotNull UiContext uiContext, @NotNull WebBrowser browser) {
    this.url = null;
    this.onOpen = null;
    this.uiContext = uiContext;
    this.browser = browser;
    setText("Open in Browser");
  }

  private @Nullable String target() {
    // A fixed url wins; otherwise the selection URL is used, and it may be null.
    return url != null ? url : uiContext != null ? new LinkResolver().selectionUrl(uiContext) : null;
  }

  @Override
  public boolean isEnabled() {
    // The context-based variant is enabled only while the context reports head info.
    return super.isEnabled() && (url != null || uiContext != null && uiContext.getHeadInfo(false) != null);
  }

  @Override
  protected void perform() {
    final String page = target();
    // onOpen runs only when open returns true; the context constructor leaves it null.
    if (page != null && browser.open(page) && onOpen != null) {
      onOpen.run();
    }
  }
}
