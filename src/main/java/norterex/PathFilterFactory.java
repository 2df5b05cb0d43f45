/*
 * Path-keyed filter used by the repository panel. The generic toKey casts its argument to Path and
 * parses the path's string form into a RepoPath, so any non-Path argument throws
 * ClassCastException.
 */
package norterex;

import java.nio.file.Path;

class PathFilterFactory
extends ObjectKeyFilter {
    final LocalReposPanel panel;

    PathFilterFactory(LocalReposPanel localReposPanel, PatternFactory patternFactory, boolean bl) {
        super(patternFactory, bl);
        this.panel = localReposPanel;
    }

    protected RepoPath toKey(Path path) {
        return RepoPath.parse(path.toString());
    }

    @Override
    protected RepoPath toKey(Object object) {
        return this.toKey((Path)object);
    }
}
