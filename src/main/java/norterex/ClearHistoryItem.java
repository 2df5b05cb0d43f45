/*
 * Menu item that empties the stored message history of one repository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ClearHistoryItem extends Trigger
{
  @NotNull
  private final HeadInfo repository;
  private final HistoryStore store;

  ClearHistoryItem( @NotNull HeadInfo repository, @NotNull HistoryStore store )
  {
    this.repository = repository;
    this.store = store;
    setText( "Clear History" );
    // The entry count is read once here, so the item is enabled only if the history held at least
    // one entry when the menu was built, and it does not follow later changes.
    int entryCount = this.store.getEntries( repository ).size();
    this.setEnabled( entryCount > 0 );
  }

  @Override
  protected void execute()
  {
    this.store.clear( this.repository );
  }
}
