package norterex;

// Store for evaluation data; ActivationManager only keeps one that a caller sets, nothing reads it yet.
public final class EvaluationStore {
}
