/*
 * Drop handler for the graph panel. It refuses drops while a command is being processed, or when
 * the owner's selection state lacks a repository or refs. Otherwise it passes the repository root
 * and a refs snapshot to the inherited canDropOn and dropOn. It resolves the target lookup from
 * the panel's lookup source.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DragDropHandler
  extends RefDropHandler
{
  DragDropHandler( GraphPanel panel, DropTargetView view, RefOperations operations, CommandRunner runner, boolean extended, SelectionProvider owner )
  {
    super( view, operations, runner, extended );
    this.panel = panel;
    this.owner = owner;
  }
  
  @Override
  @Nullable
  protected ObjectLookup getTarget( @NotNull ViewHost host )
  {
    return this.panel.lookupSource.getObjectLookup();
  }
  
  @Override
  public boolean canDrop( @NotNull List sources, @NotNull List objects, @NotNull LogGraphNode target, boolean extendDrop )
  {
    // no drag and drop while a command is running
    if( this.panel.commandProcessor.isProcessingCommand() ) {
      return false;
    }
    
    final SelectionState target1 = this.owner.getSelectionState();
    if( target1.repository == null || target1.refs == null ) {
      return false;
    }
    
    // The refs snapshot is taken at call time, so it reflects the refs as they are while the drag
    // hovers.
    return canDropOn( sources, objects, target, extendDrop, target1.repository.getRoot(), target1.refs.getSnapshot() );
  }
  
  @Override
  public void drop( @NotNull List sources, @NotNull List targets, @NotNull LogGraphNode target, boolean extendDrop )
  {
    if( this.panel.commandProcessor.isProcessingCommand() ) {
      return;
    }
    
    // drop re-reads the selection state and repeats the checks instead of relying on an earlier
    // canDrop result.
    final SelectionState target1 = this.owner.getSelectionState();
    if( target1.repository == null || target1.refs == null ) {
      return;
    }
    dropOn( sources, targets, target, extendDrop, target1.repository.getRoot(), target1.refs.getSnapshot() );
  }
  
  final SelectionProvider owner;
  final GraphPanel panel;
}
