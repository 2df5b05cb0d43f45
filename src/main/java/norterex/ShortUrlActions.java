package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes the item that copies a short URL of the selected commit's web page. */
final class ShortUrlActions {
  private ShortUrlActions() {
  }

  // null when no shortener is configured
  static @Nullable Trigger create(@NotNull WebBrowser browser, @NotNull UiContext uiContext, @Nullable UrlShortener shortener) {
    // Without a shortener the item is not made at all.
    if (shortener == null) {
      return null;
    }
    final LinkResolver links = new LinkResolver();
    return new RunnableTrigger("Copy Short URL", () -> {
      final String url = links.selectionUrl(uiContext);
      // Nothing selected: nothing is copied and no error is shown.
      if (url == null) {
        return;
      }
      try {
        // If shortening fails, the error is shown and the clipboard keeps its content.
        UiUtil.copyToClipboard(shortener.shorten(url));
      } catch (java.io.IOException e) {
        uiContext.showError("Copy Short URL", e.getMessage());
      }
    }, () -> uiContext.getHeadInfo(false) != null);
  }
}
