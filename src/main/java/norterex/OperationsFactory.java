/*
 * Creates status operations from head info; both the argument and the result may be null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface OperationsFactory {
    @Nullable StatusOperations createOperations(@Nullable HeadInfo headInfo);
}
