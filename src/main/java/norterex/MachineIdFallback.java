package norterex;

/**
 * Reason recorded by MachineId when no identifier could be read.
 */
public enum MachineIdFallback {
  /** No machine ID found, running under WSLg. */
  noMachineIdWSLg,

  /** No machine ID. */
  noMachineId,
}
