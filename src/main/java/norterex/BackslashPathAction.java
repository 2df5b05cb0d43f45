/*
 * Copy Relative Path variant that takes each path's relative form and turns every forward slash
 * into a backslash only while RelativePathAction.SETTING is true, e.g. a/b.txt becomes a\b.txt;
 * otherwise the text is left unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BackslashPathAction extends RelativePathAction
{
  BackslashPathAction( FileCommandContext popup )
  {
    super( popup );
  }

  @Override
  protected String formatPath( FilePath plat )
  {
    String string = plat.getRelativePath();
    if( RelativePathAction.SETTING.getValue() )
    {
      string = string.replace( '/', '\\' );
    }
    return string;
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
