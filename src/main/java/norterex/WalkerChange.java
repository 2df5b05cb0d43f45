package norterex;

/** A changed file entry in the working-tree model. */
public interface WalkerChange {
}
