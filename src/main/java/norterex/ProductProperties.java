package norterex;

/** Product-specific settings of a step run; this product defines none. */
public interface ProductProperties {
}
