package norterex;

/**
 * Maps a commit id to the id it stands for.
 */
interface CommitMapping {
  IdSource remap(IdSource id);
}
