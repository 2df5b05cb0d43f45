// Stand-in: the macOS dock icon and its menu need macOS-only native support; nothing is installed.
package com.miratra.norterex;

import norterex.AppContext;
import norterex.Callback;
import norterex.MenuActions;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

final class MacDockIcon
{
    MacDockIcon(@NotNull NorteRexLauncher launcher, @NotNull NorteRexApplication app, @NotNull Callback callback, @NotNull MenuActions menu)
    {
    }

    void install(@NotNull String name, @NotNull AppContext context, @NotNull Display display)
    {
    }
}
