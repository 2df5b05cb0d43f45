package norterex;

import org.jetbrains.annotations.NotNull;

/** Handles Arrow-Up in the empty commit message and keeps the amend option in step with the message. */
public interface CommitOptionHandler {
  void handle();

  void setAmendCheck(@NotNull CheckBox amendCheck);
}
