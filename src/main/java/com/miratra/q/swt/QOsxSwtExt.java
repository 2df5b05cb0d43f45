// Stand-in: macOS URL-scheme registration needs macOS-only native support; nothing is registered.
package com.miratra.q.swt;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.Consumer;

public final class QOsxSwtExt
{
    private QOsxSwtExt()
    {
    }

    /** Registers the URL handler; returns the URL the app was launched with, if any. */
    @Nullable
    public static String register(@NotNull Consumer<String> urlHandler, @NotNull Display display)
    {
        // Always null, so callers must cope with no launch URL; urlHandler is never called from
        // here.
        return null;
    }
}
