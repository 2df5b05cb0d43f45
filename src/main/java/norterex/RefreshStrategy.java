/*
 * Contract for the steps run by refreshWithStrategies: createModel returns null when the strategy
 * does not apply, and refresh takes what createModel returned.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

interface RefreshStrategy {

  String getName();

  Object createModel(@NotNull RepositoryState model);

  LicenseResult refresh(RepositoryState model, Object modelWrapper, ModelRefreshFactory refreshFactory, NoOpListener listener) throws GitException;
}
