/*
 * Copy Relative Path variant whose text comes from FilePath.format, without reading the backslash
 * setting; enabling and copying go through the base class after a cast to FileCommandContext.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ForwardSlashPathAction extends RelativePathAction
{
  ForwardSlashPathAction( FileCommandContext popup )
  {
    super( popup );
  }

  @Override
  protected String formatPath( FilePath path )
  {
    return FilePath.format( path );
  }

  @Override
  protected boolean isEnabledForCommand( @NotNull CommandContext front )
  {
    return super.isEnabledFor( (FileCommandContext) front );
  }

  @Override
  protected void performOn( @NotNull Object state )
  {
    super.copyToClipboard( (FileCommandContext) state );
  }
}
