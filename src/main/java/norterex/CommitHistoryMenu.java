/*
 * Fills a menu with one item per stored message of a repository, each passing its full text to the
 * callback, then adds Forget, Reset to Default and Clear History items whose enabled states are
 * decided here or in their constructors.
 */
package norterex;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitHistoryMenu
{
  public static void addHistoryItems( @NotNull HistoryStore historyStore, @NotNull HeadInfo root, @Nullable String message, @Nullable String unmatchingEntry,
                                      @NotNull ActionSource actionSource, @NotNull Consumer<String> callback )
  {
    boolean hasSelectedEntry = false;
    List<String> entries = historyStore.getEntries( root );
    if( entries.size() > 0 )
    {
      for( String entry : entries )
      {
        // The entry equal to unmatchingEntry is disabled, and only when it is listed does Forget
        // get something to remove.
        boolean selected = entry.equals( unmatchingEntry );
        if( selected )
        {
          hasSelectedEntry = true;
        }
        actionSource.add( new HistoryEntryItem( entry, !selected, callback ) );
      }
    }
    else
    {
      actionSource.addLabel( "<no entry>" );
    }

    actionSource.addSeparator();
    actionSource.add( new ForgetItem( root, historyStore, hasSelectedEntry ? unmatchingEntry : null ) );
    // Reset to Default is enabled only when the shown message differs from the repository's
    // default; two nulls count as equal.
    actionSource.add( new ResetToDefaultItem( root, historyStore, !Objects.equals( message, HistoryStore.getDefaultMessage( root ) ) ) );
    actionSource.add( new ClearHistoryItem( root, historyStore ) );
  }
}
