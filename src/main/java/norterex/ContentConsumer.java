/*
 * Callback that turns a content stream of a given length into a result object.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

public interface ContentConsumer {
	Object consume(InputStream stream, long length) throws IOException, GitException;
}
