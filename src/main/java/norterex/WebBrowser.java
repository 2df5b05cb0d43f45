package norterex;

import java.util.List;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens web pages in the system browser and hands link clicks of the window's web views to its handlers. */
public final class WebBrowser {
  /** A link click: the event (the URL), the target it names (null when none) and the selection. */
  public interface LinkHandler {
    void handle(@NotNull String event, @Nullable LinkTarget context, @NotNull List<String> selection);
  }

  /** What a link points at: a ref or commit of the repository. */
  public static final class LinkTarget {
    private final String target;

    public LinkTarget(@NotNull String target) {
      this.target = target;
    }

    public @NotNull String getTarget() {
      return target;
    }
  }

  /**
   * Copy-on-write, so handlers may be added while a click is being handed out.
   */
  private final List<LinkHandler> handlers = new java.util.concurrent.CopyOnWriteArrayList<>();

  // first: before the handlers already added
  public void addHandler(@NotNull LinkHandler handler, boolean first) {
    if (first) {
      // The handler goes before all the others; linkClicked calls every handler in list order.
      handlers.add(0, handler);
    }
    else {
      handlers.add(handler);
    }
  }

  public void linkClicked(@NotNull String event, @Nullable LinkTarget target, @NotNull List<String> selection) {
    for (LinkHandler handler : handlers) {
      handler.handle(event, target, selection);
    }
  }

  /**
   * Volatile, as open and the action's enabled check may run on different threads.
   */
  private volatile @Nullable String lastUrl;

  public boolean open(@NotNull String url) {
    // Kept even when the launch fails.
    lastUrl = url;
    // Program.launch hands the URL to the system's default program; false when it could not.
    return Program.launch(url);
  }

  // the page opened last, null when none was
  public @Nullable String getLastUrl() {
    return lastUrl;
  }
}
