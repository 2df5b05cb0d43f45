/*
 * Immutable value naming what a launch should open. The view is required, while the path and the
 * anchor commit may be null when the caller gives none.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.LaunchView;

/** What a launch should show: a view, an optional path and an optional commit. */
public final class LaunchRequest
{
    private final LaunchView view;
    private final String path;
    private final String anchorCommit;

    /**
     * Nothing is checked or copied. Each getter returns exactly the value passed in here, null
     * included.
     */
    public LaunchRequest(@NotNull LaunchView view, @Nullable String path, @Nullable String anchorCommit)
    {
        this.view = view;
        this.path = path;
        this.anchorCommit = anchorCommit;
    }

    @NotNull
    public LaunchView getView()
    {
        return view;
    }

    @Nullable
    public String getPath()
    {
        return path;
    }

    @Nullable
    public String getAnchorCommit()
    {
        return anchorCommit;
    }
}
