/*
 * Supplies a code for a user name, or null; NONE returns null for every user.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OtpProvider {
	public static final OtpProvider NONE = user -> null;

	@Nullable
	public String getOtp(@NotNull String user);
}
