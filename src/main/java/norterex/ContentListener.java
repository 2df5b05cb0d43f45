package norterex;

/** Told when a view's content (its rows or its loading state) changed. */
interface ContentListener {
  /**
   * Fired for row changes and for changes of the loading state alike.
   */
  void contentChanged();
}
