package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tag groups of the branches tree, from the list `branches.tagGroups` of the settings (each
 * with a `name` and a `pattern`).
 */
public final class GroupLookup {
  private final List<GroupingRules> rules = new ArrayList<>();

  public GroupLookup(@NotNull SettingsStore settings) {
    // Entries that aren't maps, or lack a name or a pattern, are skipped; values that aren't
    // strings are taken by toString.
    for (Object entry : settings.getList("branches.tagGroups")) {
      if (entry instanceof Map) {
        final Object name = ((Map<?, ?>) entry).get("name");
        final Object pattern = ((Map<?, ?>) entry).get("pattern");
        if (name != null && pattern != null) {
          rules.add(new GroupingRules(name.toString(), pattern.toString()));
        }
      }
    }
  }

  public boolean isEnabled() {
    return !rules.isEmpty();
  }

  // the first group whose pattern the ref matches, null if none
  @Nullable
  public LicenseResult<GroupingRules, RefName> lookup(@NotNull RefName refName) {
    // The list order decides: a ref matching several patterns goes to the earliest group.
    for (GroupingRules rule : rules) {
      if (rule.matches(refName)) {
        return new LicenseResult<>(rule, refName);
      }
    }
    return null;
  }
}
