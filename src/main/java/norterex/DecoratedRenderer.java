/*
 * Cell renderer that draws a delegate renderer and then an indicator to its right, with a 4 pixel
 * gap between them. The width is the sum of both parts plus the gap, and the height is the taller
 * of the two, so layouts size the cell for both.
 */
package norterex;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

class DecoratedRenderer implements CellRenderer
{
	final CellRenderer delegate;
	final IndicatorRenderer decoration;
	final AbstractColumnRenderer owner;

	DecoratedRenderer( AbstractColumnRenderer aAbstractColumnRenderer_owner,
					   CellRenderer aNg_delegate,
					   IndicatorRenderer aqb_decoration )
	{
		owner = aAbstractColumnRenderer_owner;
		delegate = aNg_delegate;
		decoration = aqb_decoration;
	}

	@Override
	public void paint( int aint_left, int aint_top, int aint_height, @NotNull GC agc_gc )
	{
		delegate.paint( aint_left, aint_top, aint_height, agc_gc );
		// the decoration is painted right of the delegate with a 4 pixel gap
		final int nAdd = delegate.getWidth() + 4;
		final int nNewLeft = aint_left + nAdd;
		final IndicatorRenderer decoratedRenderer = decoration;
		( (AbstractIndicatorRenderer)decoratedRenderer ).paint( nNewLeft, aint_top, aint_height, agc_gc );
	}

	@Override
	public int getWidth()
	{
		// Example: a delegate 20 wide and an indicator 10 wide give 34.
		return delegate.getWidth() + 4 + decoration.getWidth();
	}

	@Override
	public int getHeight()
	{
		return Math.max( delegate.getHeight(),
						 decoration.getHeight() );
	}
}
