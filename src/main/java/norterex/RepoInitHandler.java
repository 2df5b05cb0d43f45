package norterex;

/** The task of a repository being created with git init. */
interface RepoInitHandler extends RepoLoadHandler {
}
