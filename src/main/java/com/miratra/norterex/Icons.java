/*
 * Serves SWT images by name from one static map: every named accessor calls get, which creates a
 * 16 by 16, 24-bit direct-palette image on the first request for a name and returns that same
 * instance afterwards. Because get is synchronized on the class, the map is never touched by two
 * threads at once, and entries are never removed.
 */
package com.miratra.norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The tool bar, menu and view icons by name: blank placeholders, one per name on the display, kept for the
 * application's lifetime.
 */
public final class Icons
{
    private static final int SIZE = 16;
    private static final Map<String, Image> CACHE = new HashMap<>();

    private Icons()
    {
    }

    @NotNull
    public static Image filter()
    {
        return get("filter");
    }

    @NotNull
    public static Image localFiles()
    {
        return get("localFiles");
    }

    @NotNull
    public static Image history()
    {
        return get("history");
    }

    @NotNull
    public static Image refresh()
    {
        return get("refresh");
    }

    @NotNull
    public static Image checkout()
    {
        return get("checkout");
    }

    @NotNull
    public static Image startFeature()
    {
        return get("startFeature");
    }

    @NotNull
    public static Image integrateMain()
    {
        return get("integrateMain");
    }

    @NotNull
    public static Image finishFeature()
    {
        return get("finishFeature");
    }

    @NotNull
    public static Image merge()
    {
        return get("merge");
    }

    @NotNull
    public static Image rebase()
    {
        return get("rebase");
    }

    @NotNull
    public static Image cherryPick()
    {
        return get("cherryPick");
    }

    @NotNull
    public static Image addBranch()
    {
        return get("addBranch");
    }

    @NotNull
    public static Image addTag()
    {
        return get("addTag");
    }

    /** The blank (transparent) placeholder image of the name. */
    @NotNull
    public static synchronized Image get(@NotNull String name)
    {
        Image image = CACHE.get(name);
        // A disposed image is treated like a missing one, so the name gets a fresh image under the
        // same key instead of returning a dead handle.
        if (image == null || image.isDisposed())
        {
            final ImageData data = new ImageData(SIZE, SIZE, 24, new PaletteData(0xff0000, 0xff00, 0xff));
            // SIZE * SIZE = 256 alpha bytes, all zero, make every pixel fully transparent.
            data.alphaData = new byte[SIZE * SIZE];
            // Uses the calling thread's display when it has one, otherwise the default display.
            image = new Image(Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault(), data);
            CACHE.put(name, image);
        }
        return image;
    }
}
