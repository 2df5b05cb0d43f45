package norterex;

/** A selection that collects values from the readers of its nodes; a null reader clears it. */
abstract class PageSelector implements DataConsumer {
}
