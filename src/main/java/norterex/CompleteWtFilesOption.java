/*
 * Declares the boolean setting, off by default, that CommitProposalProvider reads on each request
 * to choose between index-first completion and completion of both index and working-tree paths.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class CompleteWtFilesOption extends @QPropDescB(key = "commitMessage.completeAlsoWtFiles", def = false, needsRestart = false, desc = "If this option is set to `false`, the commit message file completion will suggest index paths and only if no file is staged, it will suggest working tree files. If this option is set to `true` both, index and working tree paths, will be suggested.") BooleanProperty {
}
