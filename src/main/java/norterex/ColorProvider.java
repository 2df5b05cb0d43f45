/*
 * Supplies colours to painters. For a ref it returns a ref colour only while the current refs
 * snapshot lists that ref as detached; for a key it returns the theme colour. apply adapts
 * colorFor to BiFunction by casting its arguments to RefName and ContextFactory, so other argument
 * types throw ClassCastException.
 */
package norterex;

import java.util.function.BiFunction;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.Nullable;

class ColorProvider implements BiFunction
{
	final RepositoryState refSupplier;
	final GraphPanel executor;

	ColorProvider( GraphPanel executor, RepositoryState refSupplier )
	{
		this.executor = executor;
		this.refSupplier = refSupplier;
	}

	@Nullable
	public Color colorFor( RefName ref, ContextFactory project )
	{
		final RefsSnapshot refsSnapshot = this.refSupplier.getStatus();
		// A null snapshot, or a ref that is not detached, yields null.
		if( refsSnapshot != null && refsSnapshot.getDetachedRefs().contains( ref ) )
		{
			return RefColors.getColor( ref, project );
		}
		return null;
	}

	// the theme colour of the key (null when the theme has none), for painters that get this provider
	@Nullable
	public Color getColor( String key )
	{
		return Theme.getColor( key, Display.getDefault() );
	}

	@Override
	@Nullable
	public Object apply( Object aObject, Object aObject2 )
	{
		final RefName ref = (RefName)aObject;
		final ContextFactory project = (ContextFactory)aObject2;
		return this.colorFor( ref, project );
	}
}
