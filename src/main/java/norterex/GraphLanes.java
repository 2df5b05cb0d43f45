package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;

/**
 * The lanes of a log graph's rows: each row's commit dot in its lane and the lines from the rows
 * above to it and from it to its parents; HEAD's first-parent line is black unless HeadColorSetting
 * keeps its colour.
 */
final class GraphLanes {
  /**
   * Pixels per lane; a lane's centre lies WIDTH / 2 from its left edge, e.g. lane 2 at left + 35.
   */
  static final int WIDTH = 14;
  private static final RGB[] COLORS = {
    new RGB(0, 120, 215), new RGB(220, 80, 40), new RGB(40, 160, 60), new RGB(150, 70, 190),
    new RGB(200, 150, 0), new RGB(0, 150, 150), new RGB(200, 60, 130), new RGB(100, 100, 100)};

  // a line down the graph to the node it leads to
  private record Lane(@NotNull LogGraphNode next, int color, boolean head) {
  }

  // the lanes at a row's top and bottom, and the lane of its commit
  private record Row(int lane, Lane[] top, Lane[] bottom) {
  }

  private final Map<LogGraphNode, Row> rows = new HashMap<>();

  GraphLanes(@NotNull List<LogGraphNode> nodes) {
    final List<Lane> lanes = new ArrayList<>();
    // Only when HeadColorSetting is off is HEAD's first-parent line drawn black; otherwise head
    // stays null.
    final boolean black = !new HeadColorSetting().getValue();
    // the next node of HEAD's first-parent line
    LogGraphNode head = null;
    int colors = 0;
    for (LogGraphNode node : nodes) {
      head = node.isHead() && black ? node : head;
      // Snapshot taken before this node changes the lanes; paint draws the row's upper half from
      // it.
      final Lane[] top = lanes.toArray(new Lane[0]);
      int lane = -1;
      for (int i = 0; i < lanes.size(); i++) {
        if (lanes.get(i).next == node) {
          if (lane < 0) {
            lane = i;
          } else {
            // Further lanes into the same node merge into the first; i-- keeps the index on the
            // lane that moved up.
            lanes.remove(i--);
          }
        }
      }
      // a branch tip starts a new lane
      final int color = lane >= 0 ? lanes.get(lane).color : colors++;
      // A new lane goes to the right of all others.
      if (lane < 0) {
        lane = lanes.size();
        lanes.add(null);
      }
      final List<LogGraphNode> parents = node.children();
      // A root commit ends its lane; the lanes to its right move one place left.
      if (parents.isEmpty()) {
        lanes.remove(lane);
      } else {
        lanes.set(lane, new Lane(parents.get(0), color, node == head));
      }
      // Other parents get a new colour unless a lane already leads to them; then the line joins
      // that lane.
      for (LogGraphNode parent : parents.subList(Math.min(1, parents.size()), parents.size())) {
        if (lanes.stream().noneMatch(l -> l.next == parent)) {
          lanes.add(new Lane(parent, colors++, false));
        }
      }
      // Moves the black line on to the first parent; a root commit ends it.
      head = node == head && !parents.isEmpty() ? parents.get(0) : head;
      rows.put(node, new Row(lane, top, lanes.toArray(new Lane[0])));
    }
  }

  /** Paints the row's lines and dot into the cell from left; the width they take. */
  int paint(@NotNull LogGraphNode node, @NotNull GC gc, int left, int top, int height) {
    final Row row = rows.get(node);
    if (row == null) {
      return 0;
    }
    final int middle = top + height / 2;
    final List<Lane> bottom = Arrays.asList(row.bottom);
    gc.setAntialias(SWT.ON);
    gc.setLineWidth(2);
    for (int i = 0; i < row.top.length; i++) {
      final Lane lane = row.top[i];
      final boolean ends = lane.next == node;
      line(gc, lane, left, i, top, ends ? row.lane : bottom.indexOf(lane), ends ? middle : top + height);
    }
    for (int j = 0; j < row.bottom.length; j++) {
      if (node.children().contains(row.bottom[j].next)) {
        line(gc, row.bottom[j], left, row.lane, middle, j, top + height);
      }
    }
    gc.setLineWidth(1);
    final int x = left + row.lane * WIDTH + WIDTH / 2;
    gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_YELLOW));
    gc.fillOval(x - 4, middle - 4, 8, 8);
    gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_BLACK));
    gc.drawOval(x - 4, middle - 4, 8, 8);
    // The cell covers the dot and every lane above and below, e.g. lane 1 with 3 lanes below is 3
    // * 14 = 42.
    return Math.max(row.lane + 1, Math.max(row.top.length, row.bottom.length)) * WIDTH;
  }

  private static void line(@NotNull GC gc, @NotNull Lane lane, int left, int from, int y1, int to, int y2) {
    // Colours repeat after eight lanes: colour 9 uses COLORS[1].
    gc.setForeground(lane.head ? gc.getDevice().getSystemColor(SWT.COLOR_BLACK) : new Color(COLORS[lane.color % COLORS.length]));
    gc.drawLine(left + from * WIDTH + WIDTH / 2, y1, left + to * WIDTH + WIDTH / 2, y2);
  }
}
