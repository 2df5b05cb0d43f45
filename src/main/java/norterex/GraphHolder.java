package norterex;

/**
 * Keeps a finished graph for the view.
 */
public class GraphHolder {
}
