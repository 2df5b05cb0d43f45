/*
 * Returns the platform's system error, warning and information icons for marking a command's
 * outcome. Each is taken from the current display or, on a thread without one, the default
 * display.
 */
package com.miratra.norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The images that mark a command's outcome: the system's error, warning and information icons.
 */
public final class StatusImages
{
    private StatusImages()
    {
    }

    public static Image getErrorImage()
    {
        return getDisplay().getSystemImage(SWT.ICON_ERROR);
    }

    public static Image getWarningImage()
    {
        return getDisplay().getSystemImage(SWT.ICON_WARNING);
    }

    public static Image getSuccessImage()
    {
        return getDisplay().getSystemImage(SWT.ICON_INFORMATION);
    }

    private static Display getDisplay()
    {
        final Display current = Display.getCurrent();
        // Display.getCurrent is null on threads that own no display; Display.getDefault then
        // supplies the application's display.
        return current != null ? current : Display.getDefault();
    }
}
