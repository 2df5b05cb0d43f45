package com.miratra.norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * The images of the steps of a workflow dialog (done, current and pending) and of the clone wizard: blank placeholders
 * like the tool bar icons.
 */
public final class Images
{
    private Images()
    {
    }

    /** A step that is done. */
    @NotNull
    public static Image stepDone()
    {
        // Every image here comes from Icons.get under its own name, so repeated calls return the
        // same cached image, rebuilt only if disposed.
        return Icons.get("stepDone");
    }

    /** The step in progress. */
    @NotNull
    public static Image stepCurrent()
    {
        return Icons.get("stepCurrent");
    }

    /** The clone wizard. */
    @NotNull
    public static Image cloneWizardImage()
    {
        return Icons.get("cloneWizard");
    }

    /** A step still to come. */
    @NotNull
    public static Image stepPending()
    {
        return Icons.get("stepPending");
    }
}
