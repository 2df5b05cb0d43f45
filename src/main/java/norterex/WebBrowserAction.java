/*
 * Trigger that opens the browser's last URL again; it is enabled only when the base class allows
 * it and a URL has been opened.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens the page the window's browser opened last again. */
class WebBrowserAction extends Trigger {
  private final WebBrowser webBrowser;

  WebBrowserAction(@NotNull WebBrowser webBrowser) {
    this.webBrowser = webBrowser;
    setText("Open Last Page");
  }

  @Override
  public boolean isEnabled() {
    return super.isEnabled() && webBrowser.getLastUrl() != null;
  }

  @Override
  protected void perform() {
    // The URL is read again when the item runs; when none is set, nothing opens.
    final String url = webBrowser.getLastUrl();
    if (url != null) {
      webBrowser.open(url);
    }
  }
}
