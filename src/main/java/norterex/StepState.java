package norterex;

/**
 * State of a workflow step inside the feature dialog.
 */
enum StepState {

    /** Step has not started yet. */
    pending,

    /** Step is the next one after the last completed step. */
    current,

    /** Step is completed. */
    done
}
