package norterex;

/** A hosted repository a view state belongs to. */
public final class RepositoryInfo {
}
