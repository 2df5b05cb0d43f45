package norterex;

/**
 * Something shown for one path of a head info.
 */
public interface Viewable {
}
