package norterex;

/** Present when the window offers the analysis items (the repository check and statistics). */
public final class Analyzer {
}
