package norterex;

/**
 * Three values, read through the fields.
 */
class Triple {
  /**
   * Untyped; readers cast to what the creator put in.
   */
  final Object first;
  final Object second;
  final Object third;

  Triple(Object first, Object second, Object third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }
}
