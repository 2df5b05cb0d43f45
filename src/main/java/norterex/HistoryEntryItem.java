/*
 * Unchecked menu item that shows a history message in display form but hands the full stored text
 * to the consumer when chosen.
 */
package norterex;

import java.util.function.Consumer;

class HistoryEntryItem extends Trigger
{
  private final String text;
  private final Consumer action;

  public HistoryEntryItem( String text, boolean isEnabled, Consumer action )
  {
    this.text = text;
    this.action = action;
    setCheckState( CheckState.off );
    setText( HistoryStore.toDisplayText( text ) );
    setEnabled( isEnabled );
  }

  @Override
  protected void execute()
  {
    action.accept( this.text );
  }
}
