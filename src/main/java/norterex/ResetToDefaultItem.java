/*
 * Menu item that stores a null message for a repository in the history store; CommitHistoryMenu
 * decides whether it is enabled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ResetToDefaultItem extends Trigger
{
  @NotNull
  private final HeadInfo repository;
  private final HistoryStore store;

  ResetToDefaultItem( @NotNull HeadInfo repository, @NotNull HistoryStore store, boolean defaultEnabled )
  {
    this.repository = repository;
    this.store = store;
    setText( "Reset to Default" );
    setEnabled( defaultEnabled );
  }

  @Override
  protected void execute()
  {
    this.store.setMessage( this.repository, null );
  }
}
