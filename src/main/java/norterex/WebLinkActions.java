/*
 * Builds two triggers that ask the LinkResolver for the selection's URL and then either open it
 * with the WebBrowser or copy it to the clipboard; both are enabled only while head info exists.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the items that open or copy the web link of the selected commit (else of the repository). */
final class WebLinkActions {
  private WebLinkActions() {
  }

  static @NotNull Trigger createOpen(@NotNull UiContext uiContext, @NotNull WebBrowser webBrowser, @NotNull LinkResolver links, @NotNull Callback callback) {
    return new RunnableTrigger("Open Web Link", () -> {
      final String url = links.selectionUrl(uiContext);
      // When no URL resolves, nothing is opened.
      if (url != null) {
        webBrowser.open(url);
      }
    }, () -> uiContext.getHeadInfo(false) != null);
  }

  static @NotNull Trigger createCopy(@NotNull UiContext uiContext, @NotNull WebBrowser webBrowser, @NotNull LinkResolver links, @NotNull Callback callback) {
    return new RunnableTrigger("Copy Web Link", () -> {
      final String url = links.selectionUrl(uiContext);
      // When no URL resolves, nothing is copied.
      if (url != null) {
        UiUtil.copyToClipboard(url);
      }
    }, () -> uiContext.getHeadInfo(false) != null);
  }
}
