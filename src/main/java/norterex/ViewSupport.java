package norterex;

/** The views a hosting job may refresh or select in. */
public interface ViewSupport {
}
