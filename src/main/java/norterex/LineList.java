package norterex;

import java.util.ArrayList;

/** The lines of a text, as keys, by 0-based line number. */
final class LineList extends ArrayList<LineKey> {
}
