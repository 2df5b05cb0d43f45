package norterex;

/**
 * Where a repository's working-tree scans come from.
 */
public interface ScanSource {
}
