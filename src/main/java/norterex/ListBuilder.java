package norterex;

/** A list selection whose collected values a DataReader returns as a whole. */
public interface ListBuilder {
}
