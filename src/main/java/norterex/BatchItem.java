package norterex;

/** One item of a batch. */
public interface BatchItem {
}
