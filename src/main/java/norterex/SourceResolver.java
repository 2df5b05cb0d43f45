/*
 * Works out the text, filter and ident attributes of one path by merging matching rules into a
 * single map, where a later match overwrites an earlier one. Rules come first from the
 * .gitattributes of each directory that Hierarchy.ancestorsOf gives for the path's parent, in that
 * order, and then from .git/info/attributes. resolve turns the merged map into a CacheKey; collect
 * chooses the files and their order; apply matches each rule and expands binary or clears
 * unspecified keys. parse reads each file once and keeps the rules in a static cache shared by
 * every resolver, reading the file again when its modification time or size changes.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jgit.attributes.Attribute;
import org.eclipse.jgit.attributes.AttributesNode;
import org.eclipse.jgit.attributes.AttributesRule;
import org.jetbrains.annotations.NotNull;

/**
 * Looks up the gitattributes of a path (text, filter, ident) from the .gitattributes files on the
 * way from the work tree root to the path and from .git/info/attributes, which wins. Within one
 * file the last matching line wins; deeper files win over shallower ones.
 */
final class SourceResolver {
  /**
   * Parsed rules keyed by the attributes file's path and shared by all instances and threads,
   * hence the concurrent map. An entry is dropped once its file is no longer a regular file.
   */
  private static final Map<Path, Parsed> PARSED = new ConcurrentHashMap<>();

  private final Path root;
  /**
   * When set, both the path and each rule's pattern are lowercased before matching.
   */
  private final boolean ignoreCase;

  private SourceResolver(Path root, boolean ignoreCase) {
    this.root = root;
    this.ignoreCase = ignoreCase;
  }

  /**
   * Each call makes a new resolver, but parsed files are still shared through the static cache.
   */
  static @NotNull SourceResolver forRepo(@NotNull Path root, @NotNull RepoPath path, boolean ignoreCase) {
    return new SourceResolver(root, ignoreCase);
  }

  /**
   * Gives the text flag (TRUE, FALSE, or null for auto/unspecified), the filter driver name and
   * whether ident is set.
   */
  @NotNull CacheKey<FilterFlag, String, Boolean> resolve(@NotNull RepoPath path) throws IOException {
    final Map<String, Attribute> attributes = collect(path);
    FilterFlag text = null;
    final Attribute textAttribute = attributes.get("text");
    if (textAttribute != null) {
      // Unspecified attributes never reach the map because apply removes them, so the default case
      // is a custom value: "text=auto" gives null and any other value, such as "text=lf", gives
      // TRUE.
      switch (textAttribute.getState()) {
        case SET:
          text = FilterFlag.TRUE;
          break;
        case UNSET:
          text = FilterFlag.FALSE;
          break;
        default:
          text = "auto".equals(textAttribute.getValue()) ? null : FilterFlag.TRUE;
      }
    } else if (attributes.get("eol") != null && attributes.get("eol").getValue() != null) {
      // With no text attribute, an eol with a value still marks the file as text, so "*.sh eol=lf"
      // gives TRUE.
      text = FilterFlag.TRUE;
    }
    final Attribute filter = attributes.get("filter");
    // Only a filter with a value names a driver; a bare "filter" (SET) or "-filter" (UNSET) gives
    // null.
    final String filterName = filter != null && filter.getState() == Attribute.State.CUSTOM ? filter.getValue() : null;
    final Attribute ident = attributes.get("ident");
    // Ident is true only when set; "-ident" or no match gives false.
    return new CacheKey<>(text, filterName, ident != null && ident.getState() == Attribute.State.SET);
  }

  private Map<String, Attribute> collect(RepoPath path) throws IOException {
    final Map<String, Attribute> result = new HashMap<>();
    final List<RepoPath> dirs = new ArrayList<>(Hierarchy.ancestorsOf(path.getParent()));
    for (RepoPath dir : dirs) {
      // Each directory's .gitattributes is matched against the path that relativeTo gives for that
      // directory, so patterns are read from that directory's point of view.
      apply(RepoPath.resolve(root, dir).resolve(".gitattributes"), path.relativeTo(dir), result);
    }
    // Read last, so its matches overwrite those of every .gitattributes; it is matched against the
    // whole repository path.
    apply(root.resolve(".git").resolve("info").resolve("attributes"), path, result);
    return result;
  }

  private void apply(Path file, RepoPath relative, Map<String, Attribute> result) throws IOException {
    final Parsed parsed = parse(file);
    // A missing or non-regular file contributes nothing.
    if (parsed == null) {
      return;
    }
    final String relativePath = ignoreCase ? relative.getPathString().toLowerCase() : relative.getPathString();
    for (AttributesRule rule : parsed.node.getRules()) {
      // like IgnoreMatcher, the pattern is lowercased as well as the path
      final AttributesRule matcher = ignoreCase ? new AttributesRule(rule.getPattern().toLowerCase() + (rule.isDirOnly() ? "/" : ""), "") : rule;
      // The path is matched as a file, not a directory, so a directory-only rule (pattern ending
      // in a slash) does not match it.
      if (matcher.isMatch(relativePath, false)) {
        for (Attribute attribute : rule.getAttributes()) {
          // The binary macro is expanded into -text, -diff and -merge, so a later "text" rule can
          // still override it.
          if ("binary".equals(attribute.getKey()) && attribute.getState() == Attribute.State.SET) {
            result.put("text", new Attribute("text", Attribute.State.UNSET));
            result.put("diff", new Attribute("diff", Attribute.State.UNSET));
            result.put("merge", new Attribute("merge", Attribute.State.UNSET));
          } else if (attribute.getState() == Attribute.State.UNSPECIFIED) {
            // "!key" resets the key to unspecified by removing any value set by an earlier line or
            // file.
            result.remove(attribute.getKey());
          } else {
            // Rules are visited in file order, so the last matching line for a key wins within a
            // file, and later files overwrite earlier ones.
            result.put(attribute.getKey(), attribute);
          }
        }
      }
    }
  }

  private static Parsed parse(Path file) throws IOException {
    if (!Files.isRegularFile(file)) {
      // Drop any cache entry left from when the file existed.
      PARSED.remove(file);
      return null;
    }
    final long modified = Files.getLastModifiedTime(file).toMillis();
    final long size = Files.size(file);
    Parsed parsed = PARSED.get(file);
    // Parse again when there is no entry, or when the file's modification time or size differs
    // from those stored with the entry.
    if (parsed == null || parsed.modified != modified || parsed.size != size) {
      final AttributesNode node = new AttributesNode();
      // The stream is closed even if parsing throws; the IOException then reaches resolve and
      // nothing is cached.
      try (InputStream in = Files.newInputStream(file)) {
        node.parse(in);
      }
      parsed = new Parsed(node, modified, size);
      PARSED.put(file, parsed);
    }
    return parsed;
  }

  /**
   * Parsed rules together with the modification time and size of the file when it was read, used
   * by parse to decide if the cache entry is still current.
   */
  private static final class Parsed {
    final AttributesNode node;
    final long modified;
    final long size;

    Parsed(AttributesNode node, long modified, long size) {
      this.node = node;
      this.modified = modified;
      this.size = size;
    }
  }
}
