package com.miratra.norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * The images of the steps of a workflow dialog (done, current and pending) and of the clone wizard, drawn like the
 * tool bar icons.
 */
public final class Images
{
    private Images()
    {
    }

    /** A check mark: a step that is done. */
    @NotNull
    public static Image stepDone()
    {
        return Icons.draw("stepDone", gc ->
        {
            gc.setLineWidth(2);
            gc.drawPolyline(new int[] {3, 8, 7, 12, 13, 4});
        });
    }

    /** A filled arrow: the step in progress. */
    @NotNull
    public static Image stepCurrent()
    {
        return Icons.draw("stepCurrent", gc -> gc.fillPolygon(new int[] {4, 2, 13, 8, 4, 14}));
    }

    /** Two repositories, one copied from the other: the clone wizard. */
    @NotNull
    public static Image cloneWizardImage()
    {
        return Icons.draw("cloneWizard", gc ->
        {
            gc.drawRectangle(1, 1, 7, 7);
            gc.drawRectangle(7, 7, 7, 7);
            gc.drawLine(5, 11, 7, 11);
            gc.drawLine(11, 3, 11, 6);
        });
    }

    /** An empty circle: a step still to come. */
    @NotNull
    public static Image stepPending()
    {
        return Icons.draw("stepPending", gc -> gc.drawOval(4, 4, 8, 8));
    }
}
