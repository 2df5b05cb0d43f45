/*
 * Lays out the commit panel from the bottom up: option check boxes stacked from the bottom edge,
 * the author panel at the bottom right, the amend box and commit button in a row above them, and
 * the message editor filling the rest. It reads the widgets through the owning CommitView, so it
 * can run only after createControl has built them. Control sizes are cached between passes and
 * remeasured when a pass is flagged as changed. A disabled option or author panel is parked above
 * the top edge and takes no space.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

class CommitViewLayout extends Layout
{
  private final Control control;
  private final Composite composite;
  /**
   * Gaps in pixels, recomputed on every pass from the shared spacing and the display factor.
   */
  private int horizontalGap;
  private int verticalGap;
  /**
   * Cached preferred sizes, null until the first pass measures them.
   */
  private Point controlSize;
  private Point squashSize;
  private Point signOffSize;
  private Point bypassSize;
  private Point amendSize;
  private Point buttonSize;
  private Point authorSize;
  final CommitView owner;

  public CommitViewLayout( CommitView owner, Control control, Composite composite )
  {
    this.owner = owner;
    this.control = control;
    this.composite = composite;
  }

  @Override
  protected Point computeSize( Composite composite, int wHint, int hHint, boolean changed )
  {
    this.updateSizes( changed );
    // Width is the widest of three rows between two outer gaps: the editor alone, the widest
    // option plus a gap plus the author, or a third of the amend width plus a gap plus the button.
    // E.g. gap 5, editor 200, options 150, author 100, amend 90 and button 80 give 5 + max(200,
    // 255, 115) + 5 = 265.
    int width = this.horizontalGap + MathUtil.max( this.controlSize.x, MathUtil.max( this.squashSize.x, this.signOffSize.x, this.bypassSize.x ) + this.horizontalGap + this.authorSize.x,
                                                   this.amendSize.x / 3 + this.horizontalGap + this.buttonSize.x ) + this.horizontalGap;
    // Height always reserves all three option rows, even hidden ones, against the author height,
    // plus the editor and the amend/button row, each separated by a gap.
    int height = this.verticalGap + this.controlSize.y + this.verticalGap + Math.max( this.squashSize.y + this.verticalGap + this.signOffSize.y + this.verticalGap + this.bypassSize.y, this.authorSize.y ) + this.verticalGap
                 + Math.max( this.amendSize.y, this.buttonSize.y ) + this.verticalGap;
    return new Point( width, height );
  }

  @Override
  protected void layout( Composite composite, boolean changed )
  {
    this.updateSizes( changed );
    Rectangle area = composite.getClientArea();
    int row2Height = Math.max( this.amendSize.y, this.buttonSize.y );

    int areaBottom = area.y + area.height;

    // Rows are placed from the bottom up, and each call returns the new bottom. E.g. area bottom
    // 300, gap 5 and three enabled 20-pixel options put bypass at 275, sign-off at 250 and squash
    // at 225.
    int bottom = this.layoutRow( this.owner.bypassCheck, this.bypassSize, area, areaBottom );
    bottom = this.layoutRow( this.owner.signOffCheck, this.signOffSize, area, bottom );
    bottom = this.layoutRow( this.owner.squashCheck, this.squashSize, area, bottom );

    // The author's top bounds the amend row only if it reaches higher than the options; in the
    // example a 60-pixel panel at 235 leaves bottom at 225.
    if( this.owner.authorPanel.getControl().isEnabled() )
    {
      int auhtorY = areaBottom - this.verticalGap - this.authorSize.y;
      Layouts.setBounds( area.x + area.width - this.horizontalGap - this.authorSize.x, auhtorY, this.authorSize.x, this.authorSize.y, this.owner.authorPanel.getControl() );
      bottom = Math.min( bottom, auhtorY );
    }
    else
    {
      // A disabled author panel is moved above the visible area.
      Layouts.setBounds( 0, -this.authorSize.y, this.authorSize.x, this.authorSize.y, this.owner.authorPanel.getControl() );
    }

    // Continuing the example with a 30-pixel row, bottom becomes 225 - 35 = 190, the top of the
    // amend/button row.
    bottom -= this.verticalGap + row2Height;

    Layouts.place( this.owner.commitButton, this.buttonSize.x, this.buttonSize.y, area.x + area.width - this.horizontalGap - this.buttonSize.x, bottom, this.buttonSize.x, row2Height, Alignment.CENTER, Alignment.CENTER );

    int x = area.x + this.horizontalGap;
    // Amend gets the width left of the button, minus the left gap, the gap before the button and
    // the right gap.
    int width = area.width - 3 * this.horizontalGap - this.buttonSize.x;

    Layouts.place( this.owner.amendCheck.getControl(), this.amendSize.x, this.amendSize.y, x, bottom, width, row2Height, Alignment.CENTER, Alignment.BEGIN );

    // The editor fills from the top of the area to a gap above the amend row, 185 pixels high in
    // the example.
    Layouts.place( this.control, area.width, bottom - this.verticalGap, area.x, area.y, area.width, bottom - this.verticalGap, Alignment.FILL, Alignment.FILL );
  }

  private void updateSizes( boolean force )
  {
    this.controlSize = this.resolveSize( this.controlSize, this.control, force );
    this.squashSize = this.resolveSize( this.squashSize, this.owner.squashCheck.getControl(), force );
    this.signOffSize = this.resolveSize( this.signOffSize, this.owner.signOffCheck.getControl(), force );
    this.bypassSize = this.resolveSize( this.bypassSize, this.owner.bypassCheck.getControl(), force );
    this.amendSize = this.resolveSize( this.amendSize, this.owner.amendCheck.getControl(), force );
    this.buttonSize = this.resolveSize( this.buttonSize, this.owner.commitButton, force );
    this.authorSize = this.resolveSize( this.authorSize, this.owner.authorPanel.getControl(), force );

    int zoom = DisplayScale.getFactor( this.composite );
    // The button is at least 80 pixels times the display factor wide. This widens the cached point
    // itself, and repeating the max on later passes leaves it unchanged.
    this.buttonSize.x = Math.max( this.buttonSize.x, 80 * zoom );

    this.horizontalGap = zoom * Spacing.getInstance().getHorizontal();
    this.verticalGap = zoom * Spacing.getInstance().getVertical();
  }

  private Point resolveSize( Point currentSize, Control control, boolean force )
  {
    // A size is measured on the first pass or when the pass is flagged as changed; otherwise the
    // cached point is reused.
    if( currentSize == null || force )
    {
      currentSize = Layouts.computeSize( control, force );
    }
    return currentSize;
  }

  private int layoutRow( CheckBox checkBox, Point size, Rectangle area, int bottom )
  {
    int result;
    if( checkBox.isEnabled() )
    {
      result = bottom - this.verticalGap - size.y;
      Layouts.place( checkBox.getControl(), size.x, size.y, area.x + this.horizontalGap, result, area.width - 2 * this.horizontalGap, size.y, Alignment.CENTER, Alignment.BEGIN );
    }
    else
    {
      // A disabled check box is parked above the top edge and leaves the bottom unchanged.
      Layouts.setBounds( 0, -size.y, size.x, size.y, checkBox.getControl() );
      result = bottom;
    }
    return result;
  }
}
