package norterex;

/** What a hosting job may keep between its runs. */
public interface OperationCache {
}
