package norterex;

/** The state of a running operation, handed along its steps. */
public final class OperationState {
}
