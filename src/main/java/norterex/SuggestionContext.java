package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives the registry whose setting changes the message editors of a window follow. */
public interface SuggestionContext {
  @NotNull SettingsRegistry getSuggestionKind();
}
