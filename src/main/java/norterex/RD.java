package norterex;

/** The IDE actions of a project. The code hands it on but calls nothing on it yet. */
public final class RD {
}
