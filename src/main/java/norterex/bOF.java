package norterex;

/** The jump registry of a repository window. The code hands it on but calls nothing on it yet. */
public final class bOF {
}
