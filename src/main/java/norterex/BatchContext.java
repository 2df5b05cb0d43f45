package norterex;

/** What a batch of items is worked through for (the operation that made the batch). */
public interface BatchContext {
}
