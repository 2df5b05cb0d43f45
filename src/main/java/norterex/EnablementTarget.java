package norterex;

/** What an EnablementBinding enables and disables. */
interface EnablementTarget {
  /**
   * Any Control fits through EnablementBinding.target, since its setEnabled has this shape.
   */
  void setEnabled(boolean enabled);
}
