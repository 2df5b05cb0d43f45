package norterex;

/** When submodules are checked out to the commits the superproject records. */
public enum PullMode {
  // always, also when the submodule's HEAD moved on
  always,
  // only submodules not yet initialized
  uninitialized
}
