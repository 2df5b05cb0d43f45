/*
 * Callbacks for an operation's start, messages, counted progress with errors and cancellation, and
 * finish.
 */
package norterex;

public interface ProgressListener
{
	void onStart();

	void onMessage(String message);

	void onProgress(
			ProgressUnit unit,
			ResourceType resourceType,
			int done,
			int total,
			int errors,
			boolean cancelled);

	void onFinish();
}
