package norterex;

/** Told on the UI thread when a task queue starts working and when it has run dry. */
interface TaskListener {
  /**
   * In TaskQueue each onBegin is followed by exactly one onEnd.
   */
  void onBegin();

  void onEnd();
}
