/*
 * Menu item that opens SelectFromLogDialog for the owner's current root and hands the result to a
 * LogSelectionHandler built from this item and the dialog. The root is read when the item runs,
 * not when it was added to the menu.
 */
package norterex;

class SelectFromLogItem extends Trigger
{
  final CommitSource commit;
  final RefSource ref;
  final CommitView owner;

  SelectFromLogItem( CommitView owner, String name, CommitSource entry, RefSource thisRef )
  {
    super( name );
    this.owner = owner;
    this.commit = entry;
    this.ref = thisRef;
  }

  @Override
  protected void execute()
  {
    SelectFromLogDialog selectFromLogService = new SelectFromLogDialog( owner.root, owner.root.getRepository(), this.commit, this.ref, owner.context, owner.callback );
    selectFromLogService.open( new LogSelectionHandler( this, selectFromLogService ) );
  }
}
