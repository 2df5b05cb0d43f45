/*
 * Base for the commands that copy relative paths of the current selection to the clipboard, with
 * each subclass choosing only how a FilePath is turned into text. The factory methods return the
 * forward-slash, backslash and plain variants, and SETTING holds the shared preference read by the
 * backslash variant. Enabling and running both cast the command context to FileCommandContext and
 * then use its file, directory and change selections.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class RelativePathAction extends CommandAction
{
  /**
   * A single instance shared by every action; BackslashPathAction reads its value each time it
   * formats a path.
   */
  static final com.miratra.q.core.prop.BooleanProperty SETTING = new CopyRelativePathBackslashSetting();

  protected abstract String formatPath( FilePath path );

  public static Trigger createForwardSlashAction( FileCommandContext popup )
  {
    return new ForwardSlashPathAction( popup );
  }

  public static Trigger createBackslashAction( FileCommandContext popup )
  {
    return new BackslashPathAction( popup );
  }

  public static Trigger createPlainAction( FileCommandContext source )
  {
    return new PlainPathAction( source );
  }

  RelativePathAction( @NotNull FileCommandContext commandSource )
  {
    super( commandSource );
    this.initState();
  }

  protected final boolean isEnabledFor( @NotNull FileCommandContext front )
  {
    // Any file selection enables the action; otherwise at least one selected directory or change
    // is needed.
    if( front.getFileSelection().hasSelection() )
    {
      return true;
    }

    DirectorySelection state = front.getDirectorySelection();
    ChangeSelection refState = front.getChangeSelection();
    return state.getCount() > 0 || refState.getChanges().size() > 0;
  }

  @Override
  protected boolean isAvailable()
  {
    return true;
  }

  protected final void copyToClipboard( @NotNull FileCommandContext source )
  {
    ChangeSelection refState = source.getChangeSelection();
    FileSelection fileState = source.getFileSelection();
    DirectorySelection state = source.getDirectorySelection();
    // A set, so the same path arriving from a directory and from a change is copied once.
    Set paths = new HashSet();
    Collection filteredRefs = fileState.getFiles();
    // Selected files take precedence, and directories and changes are used only when no file is
    // selected.
    if( filteredRefs.size() > 0 )
    {
      for( Object atf : filteredRefs )
      {
        paths.add( this.formatPath( ( (FileEntry) atf ).getPath() ) );
      }
    }
    else
    {
      for( DirectoryEntry directory : (Set<DirectoryEntry>) state.getDirectories() )
      {
        // A directory becomes a FilePath with RepoPath.DEFAULT before it is formatted.
        paths.add( this.formatPath( FilePaths.create( directory.getPath(), RepoPath.DEFAULT ) ) );
      }

      for( ChangeEntry change : (List<ChangeEntry>) refState.getChanges() )
      {
        paths.add( this.formatPath( change.getPath() ) );
      }
    }

    // Sorted and joined with newlines, with no trailing newline; e.g. "b/x" and "a/y" are copied
    // as "a/y" then "b/x" on separate lines.
    List list = CollectionUtil.toSortedList( paths );
    StringBuilder builder = new StringBuilder();

    for( String string : (List<String>) list )
    {
      if( builder.length() > 0 )
      {
        builder.append( '\n' );
      }
      builder.append( string );
    }
    UiUtil.copyToClipboard( builder.toString() );
  }

  @Override
  protected boolean isEnabledForCommand( @NotNull CommandContext command )
  {
    return this.isEnabledFor( (FileCommandContext) command );
  }

  @Override
  protected void performOn( @NotNull Object command )
  {
    this.copyToClipboard( (FileCommandContext) command );
  }
}
