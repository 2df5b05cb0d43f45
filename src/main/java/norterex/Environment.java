package norterex;

/**
 * Process-wide switches read from the settings.
 */
final class Environment {
  // with this on, assume-unchanged bits in the index are not trusted
  boolean isAssumeValidIgnored() {
    // Read from Settings2 on every call, so a changed setting applies to the next scan. The
    // default is false.
    return Settings2.getBoolean("status.ignoreAssumeValid", false);
  }
}
