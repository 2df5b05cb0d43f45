/*
 * Base for table columns that draw cells but cannot sort. It keeps the ContextFactory for
 * subclasses. wrapRenderer pairs a cell renderer with an indicator when decorations are shown and
 * the branch has one.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractColumnRenderer<T> extends AbstractColumn<T>
{
	protected final ContextFactory model;

	protected AbstractColumnRenderer( @NotNull ContextFactory model )
	{
		super( "" );

		this.model = model;

		if( Platform.isMac() )
			setAlignment( 3 );
	}

	// sorting by this column is not supported
	@Override
	public final int compare( @NotNull Object row1, @NotNull Object row2, boolean ascending )
	{
		// Throws on every call, so callers must not sort by this column.
		throw new UncheckedException();
	}

	protected CellRenderer wrapRenderer( CellRenderer simpleRenderer, BranchNodeBase branch, int nodeDepth, Display d )
	{
		// Both conditions must hold; otherwise the plain renderer is returned unchanged.
		if( RefLabelRenderer.isShowingDecorations() && Branch.hasDecoration( branch ) )
		{
			final IndicatorRenderer decoratedRenderer = new IndicatorRenderer( true, nodeDepth, d );
			return new DecoratedRenderer( this, simpleRenderer, decoratedRenderer );
		}
		else
			return simpleRenderer;
	}
}
