/*
 * Menu item that removes one entry from a repository's message history. It is enabled only when a
 * revision is given, and CommitHistoryMenu gives one only when the unmatched entry is listed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ForgetItem extends Trigger
{
  @NotNull
  private final HeadInfo repository;
  private final HistoryStore store;
  @Nullable
  private final String revision;

  ForgetItem( @NotNull HeadInfo repository, @NotNull HistoryStore store, @Nullable String revision )
  {
    this.repository = repository;
    this.store = store;
    this.revision = revision;
    setText( "Forget" );
    this.setEnabled( revision != null );
  }

  @Override
  protected void execute()
  {
    this.store.forget( this.repository, this.revision );
  }
}
