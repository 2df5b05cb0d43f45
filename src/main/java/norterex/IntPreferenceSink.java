/*
 * Write target for integer preferences, taking both a value and a default per key.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface IntPreferenceSink
{
	public void setInt( @NotNull String preferenceKey, int value );
	public void setIntDefault( @NotNull String preferenceKey, int value );
}
