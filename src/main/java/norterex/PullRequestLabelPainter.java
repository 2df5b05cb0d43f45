/*
 * Paints a pull request label whose text is '#' plus the request number: an icon area on the left,
 * then the text, over a gradient background. drawRefLabel returns the label's right edge. When
 * either gradient colour or the text colour is null it returns that edge without painting, so
 * callers can use it just to measure. The GC colours are restored in finally even if painting
 * throws.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PullRequestLabelPainter extends RefLabelPainter
{
  public PullRequestLabelPainter( @NotNull PullRequest ref, @NotNull RenderContext context, @NotNull LabelSettings settings, @Nullable LabelInfo labelInfo, int overrideHeight )
  {
    super( context, "#" + ref.getNumber(), settings, labelInfo, overrideHeight );

    this.ref = ref;
  }

  @Override
  protected int drawRefLabel( int left, int top, int totalHeight, @NotNull LabelInfo labelInfo, GC gc, String label, @Nullable Color gradientColor1, @Nullable Color gradientColor2, @Nullable Color outlineColor, Color textColor, Font font, Font boldFont )
  {
    gc.setFont( font );
    // Height of the label font, used to place the text vertically within the label.
    final int textHeight = gc.getFontMetrics().getHeight();

    final int top2 = getLabelTop( top );
    final int right = left;
    final int height = getLabelHeight( totalHeight );
    // the icon area is at least two thirds of the label height wide
    final int width = Math.max( height * 2 / 3, 2 + LabelIcon.getIconWidth( labelInfo.iconKind ) + 2 );

    final int labelPreferredWidth = getTextWidth( label, gc );
    // Example: left 10, icon area 12 and text 30 give a right edge of 54, with 2 pixels between
    // icon and text.
    final int labelRight = right + width + 2 + labelPreferredWidth;

    if( gradientColor1 == null || gradientColor2 == null || textColor == null )
    {
      return labelRight;
    }

    final Color oldB = gc.getBackground();
    final Color oldF = gc.getForeground();
    try
    {
      final int leftD = right;
      drawBackground( leftD, labelRight, top2, height, gradientColor1, gradientColor2, leftD, labelRight - leftD, outlineColor, gc );

      final Color contrastColor = labelInfo.colorScheme.getContrastColor();

      // The icon is drawn in the same contrast colour as the text and is given the request state.
      new LabelIcon(
        contrastColor,
        labelInfo.iconKind,
        width,
        ref.getState(),
        false ).paint(
        right,
        top,
        height,
        gc );

      gc.setForeground( contrastColor );

      final int gradientWidth = width;

      drawText( gc, right + gradientWidth, top, height, textHeight, label );

    }
    finally
    {
      gc.setBackground( oldB );
      gc.setForeground( oldF );
    }

    return labelRight;
  }

  @NotNull private final PullRequest ref;
}
