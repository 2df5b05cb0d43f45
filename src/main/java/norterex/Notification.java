/*
 * Holds the fixed data of one message (title, severity, details, an optional action, whether it
 * can be closed), and publish hands the instance to the NotificationCenter it was built with. The
 * shorter constructor passes a null hideKey, so such messages cannot be hidden by key.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A message for the notification area. A notification with a `hideKey` is not shown again once
 * that key is listed under `hidden` in notifications.yml.
 */
public class Notification {
  @Nullable private final String hideKey;
  @NotNull private final String id;
  @NotNull private final NotificationCenter center;
  @NotNull private final String title;
  @NotNull private final Severity severity;
  @Nullable private final String details;
  @Nullable private final Runnable action;
  private final boolean closable;

  public Notification(@NotNull String id, @Nullable String details, @NotNull String title, @NotNull Severity severity,
                      @Nullable Runnable action, boolean closable, @NotNull NotificationCenter center) {
    // The parameter order puts details before title, the reverse of the field order, so callers
    // must keep the two strings apart.
    this(null, id, details, title, severity, action, closable, center);
  }

  public Notification(@Nullable String hideKey, @NotNull String id, @Nullable String details, @NotNull String title, @NotNull Severity severity,
                      @Nullable Runnable action, boolean closable, @NotNull NotificationCenter center) {
    this.hideKey = hideKey;
    this.id = id;
    this.center = center;
    this.title = title;
    this.severity = severity;
    this.details = details;
    this.action = action;
    this.closable = closable;
  }

  @Nullable
  public String getHideKey() {
    return hideKey;
  }

  @NotNull
  public String getId() {
    return id;
  }

  @NotNull
  public String getTitle() {
    return title;
  }

  @NotNull
  public Severity getSeverity() {
    return severity;
  }

  @Nullable
  public String getDetails() {
    return details;
  }

  @Nullable
  public Runnable getAction() {
    return action;
  }

  public boolean isClosable() {
    return closable;
  }

  public void publish() {
    // Each call passes this same instance to the center again.
    center.add(this);
  }
}
