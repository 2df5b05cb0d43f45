package norterex;

/**
 * The refs of a graph with the level range they are shown in.
 */
class DepthIndex {
  final RefMap refs;
  final FocusRanges ranges;
  // the repository's refs when the graph was built
  final ObjectLookup lookup;

  private DepthIndex(RefMap refs, FocusRanges ranges, ObjectLookup lookup) {
    this.refs = refs;
    this.ranges = ranges;
    this.lookup = lookup;
  }

  static DepthIndex of(RefMap refs, RefLookup lookup, FocusRanges ranges) {
    // lookup() is called once here, and its result is kept with the graph.
    return new DepthIndex(refs, ranges, lookup.repository().getRefStore().lookup());
  }
}
