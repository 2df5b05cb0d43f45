/*
 * Holds six shared constants, each built once from its own string key under "branches."; the
 * sectionize ones nest under "branches.sectionize".
 */
package norterex;

/** The ids of the options of the branches tree. */
public final class ToggleKeys {
  public static final Qq FLOW_CATEGORIES = new Qq("branches.flowCategories");
  public static final Qq SECTIONIZE = new Qq("branches.sectionize");
  public static final Qq SECTIONIZE_COMPACT = new Qq("branches.sectionize.compact");
  public static final Qq SECTION_BEFORE_REFS = new Qq("branches.sectionize.sectionBeforeRefs");
  public static final Qq SECTIONIZE_LAST_SLASH = new Qq("branches.sectionize.lastSlash");
  public static final Qq BRANCHES_OPTIONS = new Qq("branches.options");

  private ToggleKeys() {
  }
}
