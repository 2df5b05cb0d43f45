package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

import norterex.Sources;

/**
 * The application-wide state the windows' actions share: the listed repositories (sources) of all windows.
 */
public final class GlobalFlow
{
    /**
     * Fixed at construction, so every caller of getGlobalSources gets this same Sources object.
     */
    private final Sources globalSources;

    public GlobalFlow(@NotNull Sources globalSources)
    {
        this.globalSources = globalSources;
    }

    @NotNull
    public Sources getGlobalSources()
    {
        return globalSources;
    }
}
