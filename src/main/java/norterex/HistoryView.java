/*
 * Three plain constants with no fields or methods.
 */
package norterex;

public enum HistoryView {
    wtFiles,
    commit,
    graph
}
