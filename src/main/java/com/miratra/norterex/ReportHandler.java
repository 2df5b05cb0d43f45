package com.miratra.norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

// Marks bug reporting as enabled in the ReportingContext.
public final class ReportHandler
{
    public ReportHandler(@NotNull NorteRexLauncher launcher, @NotNull Executor executor)
    {
    }
}
