package norterex;

/** What a repository operation leaves to do on the UI thread, e.g. showing its summary. */
public interface OperationResult extends ActionResult {
}
