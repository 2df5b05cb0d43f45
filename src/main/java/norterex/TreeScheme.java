package norterex;

/** How a repositories tree starts: whether groups show expanded before the user changed them. */
enum TreeScheme {
  /**
   * Groups start expanded.
   */
  DEFAULT(true);

  final boolean expandGroups;

  TreeScheme(boolean expandGroups) {
    this.expandGroups = expandGroups;
  }
}
