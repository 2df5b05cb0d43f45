package norterex;

/** Tells whether a repository's controls are busy with queued work. */
@FunctionalInterface
interface BusyCheck {
  boolean isBusy();
}
