package norterex;

import com.miratra.q.core.prop.StringProp;

/**
 * always, never or auto (cache filtered commits below 100000 commits).
 */
class FilterCacheModeProp extends StringProp {
  FilterCacheModeProp() {
    // The key is log.graph.filterCommitCache; without a stored value it is "auto".
    super("log.graph.filterCommitCache", "auto");
  }
}
