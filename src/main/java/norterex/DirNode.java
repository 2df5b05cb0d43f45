package norterex;

import java.nio.file.Path;

/**
	 * Data holder for directories to be processed.
	 */
	class DirNode {
		final Path path;
		boolean processed;
		/**
		 * True only when onDirectoryExit must be called for this directory.
		 */
		boolean postProcess;

		DirNode(Path path) {
			this.path = path;
		}

		@Override
		public String toString() {
			return path + (processed ? " (processed)" : "") + (!postProcess ? " (don't post-process)" : "");
		}
	}
