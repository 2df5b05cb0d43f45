package norterex;

/** How a repository window presents diffs. The code hands it on but calls nothing on it yet. */
public final class aVH {
}
