/*
 * Lays out and paints a strip of commit rows taken from a repository model's stash model, and
 * turns mouse input on it into hover feedback and callbacks. setData picks the commits and
 * triggers a relayout or a redraw, computeOffset fixes where the first row starts, and paint draws
 * rows from that offset. The mouse handlers map a y position back to a row using the same offset
 * and row height. The three static settings are shared by all instances and read on each call.
 * markerWidth is only set while painting, so marker hits depend on a paint having happened first.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.IntProp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//
// Paints a compact list of outgoing commits, each with a marker on the left.
// Clicking the marker or the rest of a row invokes the matching callback.
//
final class CommitListView {
    /**
     * Read on each call of setData, computeOffset and getTotalHeight, so a changed setting takes
     * effect on the next call.
     */
    private static final BooleanProp showOutgoingCommits = new OutgoingCommitsToggle();
    private static final IntProp outgoingCommitsMin = new OutgoingCommitsMinProp();
    private static final IntProp outgoingCommitsPref = new OutgoingCommitsPrefProp();

    private final Composite parent;

    /**
     * Rows currently shown, in stash model order; setData rebuilds it as a whole.
     */
    private List<CommitEntry> commits = Collections.emptyList();
    /**
     * Y of the first row as set by computeOffset; paint and both mouse handlers measure rows from
     * it.
     */
    private int topOffset;
    /**
     * Width of the clickable marker column, copied from the row height on each paint; it is -1
     * until then, so no x inside the control counts as the marker.
     */
    private int markerWidth = -1;
    /**
     * Hovered row index, -1 when the pointer has left the control or is above the first row.
     */
    private int selectedIndex = -1;
    private boolean markerHovered;
    /**
     * 0 means not yet measured; see getRowHeight.
     */
    private int cachedRowHeight;

    public CommitListView(
            @NotNull Composite parent,
            @NotNull Consumer checkoutCallback,
            @NotNull BiConsumer restoreCallback
    ) {
        this.parent = parent;
        DisplayServices.getInstance().register(parent);

        // One listener serves all four event types and dispatches on event.type, so adding a type
        // needs both a branch here and an addListener call below.
        Listener listener = event -> {
            if (event.type == SWT.Paint) {
                paint(event);
            } else if (event.type == SWT.MouseMove) {
                onMouseMove(event);
            } else if (event.type == SWT.MouseExit) {
                onMouseExit();
            } else if (event.type == SWT.MouseDown) {
                onMouseDown(event, checkoutCallback, restoreCallback);
            }
        };
        parent.addListener(SWT.Paint, listener);
        parent.addListener(SWT.MouseDown, listener);
        parent.addListener(SWT.MouseMove, listener);
        parent.addListener(SWT.MouseExit, listener);
    }

    /**
     * @param offset The vertical offset in pixels.
     * @return The top offset, in pixels.
     */
    public int computeOffset(int offset, int visibleHeight) {
        int rowHeight = getRowHeight();

        // Rows to show: at least the preferred count even if fewer fit, never more than there are
        // commits. With row height 20, visible height 50, preference 3 and 5 commits this is
        // min(max(3, 2), 5) = 3.
        int rows = Math.min(
                Math.max(
                        outgoingCommitsPref.getValue(),
                        visibleHeight / rowHeight
                ),
                commits.size()
        );

        // With more commits than rows, also subtract the remainder of the
        // visible height.
        topOffset = offset - rowHeight * rows -
                (commits.size() > rows
                ? visibleHeight % rowHeight
                : 0);

        // Continuing the example, 5 > 3, so the 10 pixel remainder is subtracted as well and the
        // result is offset - 70; with only 2 commits it would be offset - 40. The value is kept
        // for painting and hit testing.
        return topOffset;
    }

    /**
     * @param model May be `null` in order to clear the view.
     */
    public void setData(@Nullable RepositoryModel model) {
        // The old row count lets layout run only when the number of rows changes; a redraw happens
        // on every call.
        int rowCount = commits.size();

        // A null model and a model without a stash model both lead to an empty list.
        StashModel sm = model != null ? model.getStashModel() : null;

        if (showOutgoingCommits.getValue() && sm != null) {
            commits = new ArrayList<>();

            // min counts down once per commit. Up to the minimum every commit is added; past it
            // the loop stops at the next outgoing commit, but only once at least one outgoing
            // commit is already in the list. With min 2 and commits [emphasized, A, B, C], A to C
            // outgoing: the emphasized one leaves min 1, A leaves min 0 and becomes the first
            // outgoing, B drops min to -1 and ends the loop, giving two rows.
            int min = outgoingCommitsMin.getValue();
            int outgoing = 0;
            for (CommitEntry commit : sm.getCommits()) {
                min--;

                // Emphasized or skipped commits never end the loop, so they keep being added past
                // the minimum.
                boolean isOutgoing = !commit.isEmphasized() && !commit.isSkipped();

                if (isOutgoing && min < 0 && outgoing >= 1) {
                    break;
                }

                commits.add(commit);

                if (isOutgoing) {
                    outgoing++;
                }
            }
        } else {
            commits = Collections.emptyList();
        }

        if (commits.size() != rowCount) {
            parent.layout();
        }

        parent.redraw();
    }

    /**
     * Depends only on the preferred count and the row height, not on how many commits are loaded;
     * with preference 3 and row height 20 it is 60.
     */
    public int getTotalHeight() {
        int rowCount = outgoingCommitsPref.getValue();
        return rowCount * getRowHeight();
    }

    //--

    private void paint(Event event) {
        Point size = ((Control) event.widget).getSize();
        // The row height doubles as the marker column width, which the mouse handlers read
        // afterwards.
        int yDelta = markerWidth = getRowHeight();
        boolean hiDPI = CommitMarkers.isLarge(yDelta);

        GC gc = event.gc;

        Color fg = gc.getForeground();
        Color bg = gc.getBackground();

        // Hover fill: the background mixed with the foreground at a factor of 0.05.
        Color bgHover = ColorUtil.mix(bg, fg, 0.05).getColor();

        ColorScheme scheme = new ColorScheme(new DisplayColors(event.display));

        //
        // Iterate twice, for markers
        //
        int posY = topOffset;
        int rowCounter = 0;

        @SuppressWarnings("unchecked")
        List<LicenseResult<CommitEntry, Integer>> commits2 = new ArrayList<>();
        // First pass: fill the hovered row and record the top y of each row that fits completely;
        // the second pass works only on these, so rows cut off at the bottom are not drawn.
        for (CommitEntry commit : commits) {
            // Remaining space too small?
            if (posY + yDelta > size.y) {
                break;
            }

            // Paint background for entry
            if (selectedIndex == rowCounter) {
                gc.setBackground(bgHover);
                gc.fillRectangle(0, posY, size.x, yDelta);
            }

            commits2.add(new LicenseResult<>(commit, posY));

            posY += yDelta;
            rowCounter++;
        }

        //
        // Iterate the 2nd time. Paint markers.
        //
        for (int i = 0; i < commits2.size(); i++) {
            LicenseResult<CommitEntry, Integer> e = commits2.get(i);

            CommitEntry commit = e.first;
            int yTop = e.second;

            GridTransform transform2 = new GridTransform(0, yDelta, yDelta, 0, yTop);

            Point lineFrom = transform2.map(0, 0, Anchor.END);
            Point lineTo = transform2.map(1, 0, Anchor.START);
            gc.setForeground(scheme.getLineColor());
            gc.setLineWidth(3);

            // Draw a line?
            if (commit.getParents().size() >= 1) {
                // Only the last recorded row draws its line dashed, with 2 pixel dashes when the
                // marker size counts as large and 1 pixel dashes otherwise.
                if (i >= commits2.size() - 1) {
                    int width = hiDPI ? 2 : 1;
                    gc.setLineDash(new int[]{width, width, width});
                }

                gc.drawLine(
                        lineFrom.x,
                        lineFrom.y,
                        lineTo.x,
                        lineTo.y
                );

                gc.setForeground(fg);
            }

            int indent = CommitMarkers.getTriangleSize(yDelta, false, true, hiDPI);

            // Draw a marker triangle when the mouse hovers over the
            // marker area
            if (i == selectedIndex && markerHovered) {
                // The triangle starts at the left edge with its tip indent pixels in, and its base
                // spans indent pixels above and below the row's middle; the finally block puts the
                // background back even if the fill throws.
                gc.setBackground(fg);
                try {
                    gc.fillPolygon(new int[]{
                            0, yTop + (yDelta / 2) - indent,
                            indent, yTop + (yDelta / 2),
                            0, yTop + (yDelta / 2) + indent,
                    });
                } finally {
                    gc.setBackground(bg);
                }
            }

            // Emphasized commits get their marker in bold.
            CommitMarkers.PAINTER.paint(
                    gc,
                    yDelta,
                    0,
                    yTop,
                    fg,
                    bg,
                    commit.isEmphasized() ? FontStyle.bold : FontStyle.normal
            );

            int textOffset = yDelta;
            String text = CommitMessageShortener.shortenTo512(commit.getMessage());
            // The leading space separates the message from the marker; clipping then fits it into
            // the width right of the marker column.
            text = " " + StringUtil.strip(text, " \t\n\r", false, true);

            // Fit the text into the available width
            text = TextClipper.INSTANCE.clip(text, size.x - textOffset, gc);
            // Drawn transparently so the hover fill stays visible behind the text.
            gc.drawString(text, textOffset, yTop, true);

            rowCounter++;
        }
    }

    private void onMouseMove(Event event) {
        int index = -1;
        if (event.y >= topOffset) {
            // Integer division maps y to a row: with topOffset 10 and row height 20, y 45 gives
            // row 1.
            index = (event.y - topOffset) / getRowHeight();
        }

        // Marker hover means x lies within the column measured by the last paint.
        setHover(index, event.x <= markerWidth);
    }

    private void onMouseExit() {
        setHover(-1, false);
    }

    private void onMouseDown(
            Event event,
            Consumer checkoutCallback,
            BiConsumer restoreCallback
    ) {
        // Only plain left clicks
        if (event.button != 1 || event.stateMask != 0) {
            // Clicks with another button or with any modifier key held are ignored.
            return;
        }

        if (event.y < topOffset) {
            return;
        }

        int index = (event.y - topOffset) / getRowHeight();
        // Clicks below the last row produce no callback.
        if (index >= commits.size()) {
            return;
        }
        CommitEntry commit = commits.get(index);

        // A click in the marker column passes the commit id to the checkout callback; anywhere
        // else passes the message and whether the commit is both modifiable and single to the
        // restore callback.
        if (event.x <= markerWidth) {
            checkoutCallback.accept(commit.getId());
        } else {
            restoreCallback.accept(
                    commit.getMessage(),
                    commit.isModifiable() && commit.isSingle()
            );
        }
    }

    private void setHover(int index, boolean isMarkerHover) {
        // Nothing changed, nothing to repaint
        if (index == selectedIndex && isMarkerHover == markerHovered) {
            return;
        }

        selectedIndex = index;
        markerHovered = isMarkerHover;

        // Hand cursor over any row index; a null cursor brings back the control's default.
        parent.setCursor(
                index >= 0
                ? parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND)
                : null
        );

        parent.redraw();
    }

    private int getRowHeight() {
        // Measured from the parent on first use and reused afterwards; a result of 0 would be
        // measured again on the next call.
        if (cachedRowHeight == 0) {
            cachedRowHeight = RowHeights.compute(parent);
        }
        return cachedRowHeight;
    }
}
