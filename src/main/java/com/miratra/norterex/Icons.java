package com.miratra.norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The tool bar and menu icons, drawn once per name on the display and kept for the application's lifetime.
 */
public final class Icons
{
    private static final int SIZE = 16;
    private static final Map<String, Image> CACHE = new HashMap<>();

    private Icons()
    {
    }

    /** A funnel: the filter. */
    @NotNull
    public static Image filter()
    {
        return draw("filter", gc ->
        {
            gc.fillPolygon(new int[] {1, 2, 15, 2, 10, 8, 10, 14, 6, 12, 6, 8});
        });
    }

    /** A page with lines: the local files (working tree). */
    @NotNull
    public static Image localFiles()
    {
        return draw("localFiles", gc ->
        {
            gc.drawRectangle(3, 1, 10, 14);
            gc.drawLine(6, 5, 10, 5);
            gc.drawLine(6, 8, 10, 8);
            gc.drawLine(6, 11, 10, 11);
        });
    }

    /** A clock: the history. */
    @NotNull
    public static Image history()
    {
        return draw("history", gc ->
        {
            gc.drawOval(1, 1, 13, 13);
            gc.drawLine(8, 4, 8, 8);
            gc.drawLine(8, 8, 11, 10);
        });
    }

    /** A circular arrow: refresh. */
    @NotNull
    public static Image refresh()
    {
        return draw("refresh", gc ->
        {
            gc.drawArc(2, 2, 12, 12, 30, 300);
            gc.fillPolygon(new int[] {10, 1, 15, 4, 10, 7});
        });
    }

    /** An arrow into a box: check out. */
    @NotNull
    public static Image checkout()
    {
        return draw("checkout", gc ->
        {
            gc.drawRectangle(2, 8, 12, 6);
            gc.drawLine(8, 1, 8, 9);
            gc.fillPolygon(new int[] {4, 6, 12, 6, 8, 11});
        });
    }

    /** A branch leaving a line: start a feature. */
    @NotNull
    public static Image startFeature()
    {
        return draw("startFeature", gc ->
        {
            gc.drawLine(4, 1, 4, 15);
            gc.drawLine(4, 10, 12, 4);
            gc.fillOval(10, 2, 5, 5);
        });
    }

    /** A line joining a branch: integrate the main branch. */
    @NotNull
    public static Image integrateMain()
    {
        return draw("integrateMain", gc ->
        {
            gc.drawLine(4, 1, 4, 15);
            gc.drawLine(12, 1, 12, 15);
            gc.drawLine(4, 4, 12, 11);
        });
    }

    /** A branch ending in a line: finish a feature. */
    @NotNull
    public static Image finishFeature()
    {
        return draw("finishFeature", gc ->
        {
            gc.drawLine(4, 1, 4, 15);
            gc.drawLine(12, 2, 4, 12);
            gc.fillOval(2, 10, 5, 5);
        });
    }

    /** Two lines meeting: merge. */
    @NotNull
    public static Image merge()
    {
        return draw("merge", gc ->
        {
            gc.drawLine(4, 1, 8, 9);
            gc.drawLine(12, 1, 8, 9);
            gc.drawLine(8, 9, 8, 15);
        });
    }

    /** A line moved onto another: rebase. */
    @NotNull
    public static Image rebase()
    {
        return draw("rebase", gc ->
        {
            gc.drawLine(4, 1, 4, 15);
            gc.drawLine(12, 6, 12, 15);
            gc.drawLine(4, 3, 12, 6);
        });
    }

    /** A cherry: cherry-pick. */
    @NotNull
    public static Image cherryPick()
    {
        return draw("cherryPick", gc ->
        {
            gc.fillOval(2, 9, 6, 6);
            gc.fillOval(9, 9, 6, 6);
            gc.drawLine(5, 9, 9, 2);
            gc.drawLine(12, 9, 9, 2);
        });
    }

    /** A branch with a plus: add a branch. */
    @NotNull
    public static Image addBranch()
    {
        return draw("addBranch", gc ->
        {
            gc.drawLine(4, 1, 4, 15);
            gc.drawLine(4, 10, 9, 5);
            gc.drawLine(12, 1, 12, 7);
            gc.drawLine(9, 4, 15, 4);
        });
    }

    /** A label: add a tag. */
    @NotNull
    public static Image addTag()
    {
        return draw("addTag", gc ->
        {
            gc.drawPolygon(new int[] {1, 4, 10, 4, 15, 8, 10, 12, 1, 12});
            gc.fillOval(3, 7, 3, 3);
        });
    }

    /** Draws an icon in the widget foreground color on a transparent ground. */
    @NotNull
    public static synchronized Image draw(@NotNull String name, @NotNull Consumer<GC> painter)
    {
        Image image = CACHE.get(name);
        if (image != null && !image.isDisposed())
        {
            return image;
        }
        final Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
        // painted black on white, the darkness of each pixel gives its opacity
        final Image canvas = new Image(display, SIZE, SIZE);
        final GC gc = new GC(canvas);
        try
        {
            gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
            gc.fillRectangle(0, 0, SIZE, SIZE);
            gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
            gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
            gc.setLineWidth(2);
            gc.setAntialias(SWT.ON);
            painter.accept(gc);
        }
        finally
        {
            gc.dispose();
        }
        final ImageData drawn = canvas.getImageData();
        canvas.dispose();
        final RGB color = display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND).getRGB();
        final ImageData data = new ImageData(SIZE, SIZE, 24, new PaletteData(0xff0000, 0xff00, 0xff));
        final byte[] alpha = new byte[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++)
        {
            for (int x = 0; x < SIZE; x++)
            {
                final RGB rgb = drawn.palette.getRGB(drawn.getPixel(x, y));
                data.setPixel(x, y, data.palette.getPixel(color));
                alpha[y * SIZE + x] = (byte)(255 - (rgb.red + rgb.green + rgb.blue) / 3);
            }
        }
        data.alphaData = alpha;
        image = new Image(display, data);
        CACHE.put(name, image);
        return image;
    }
}
