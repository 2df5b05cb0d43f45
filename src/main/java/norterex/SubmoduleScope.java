/*
 * Two scopes whose toString returns a short label instead of the constant name.
 */
package norterex;

public enum SubmoduleScope {
    directories("wt"),
    submodules("submodules");

    private final String label;

    SubmoduleScope(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
