/*
 * Pairs an identifier's source name with its hashed value; toString joins the two as "name,value".
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class MachineIdEntry {
  public final String name;
  public final String value;

  public MachineIdEntry(@NotNull String name, @NotNull String value) {
    this.name = name;
    this.value = value;
  }

  @Override
  public String toString() {
    return name + "," + value; //$NON-NLS-1$
  }
}
