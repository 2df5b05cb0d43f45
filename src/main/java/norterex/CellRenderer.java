package norterex;

/** A cell style that can be combined with others, e.g. followed by a decoration (DecoratedRenderer). */
interface CellRenderer extends CellStyle {
}
