/*
 * Callback answers for entering a directory; each carries the matching FileVisitResult so
 * WalkVisitor can return it directly.
 */
package norterex;

import java.nio.file.FileVisitResult;

public enum VisitAction {
	CONTINUE(FileVisitResult.CONTINUE),
	SKIP_SUBTREE(FileVisitResult.SKIP_SUBTREE),
	TERMINATE(FileVisitResult.TERMINATE);

	final FileVisitResult visitResult;

	VisitAction(FileVisitResult visitResult) {
		this.visitResult = visitResult;
	}
}
