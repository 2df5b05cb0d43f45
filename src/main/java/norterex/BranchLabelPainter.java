/*
 * Renders the label column of a branch list, where each row holds either a branch or a pull
 * request. measure, draw and describe all build their text through appendBranchName or
 * appendPullRequest, so the measured size matches what is painted. createStyle picks a color and
 * badge flags for the row, and appendDetails writes a multi-line description of tracking, review
 * and CI state. When a branch row is drawn, its badges are painted first against the right edge,
 * and each one shrinks the width that is left. The name is then drawn whole if it fits in that
 * width, or split and truncated if it does not.
 */
package norterex;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class BranchLabelPainter extends AbstractColumnRenderer<RowEntry> {
	/**
	 * Used by createStyle when the tracked branch has outgoing or incoming commits.
	 */
	private final Color aheadColor;
	/**
	 * Used by createStyle when nothing is ahead or behind, or the branch is not tracking.
	 */
	private final Color behindColor;
	/**
	 * Source of the padding and the display for the styles built in createStyle.
	 */
	private final Composite parent;
	private final DateFormats formats;

	public BranchLabelPainter(ContextFactory cf, Color aheadColor, Color behindColor, Composite parent,
			DateFormats formats) {
		super(cf);
		this.aheadColor = aheadColor;
		this.behindColor = behindColor;
		this.parent = parent;
		this.formats = formats;
	}

	@Override
	protected void measure(@NotNull RowEntry row, @NotNull TextLayout layout, @NotNull Event event) {
		ContentWriter text = new ContentWriter();
		if (row.pullRequest != null) {
			appendPullRequest(text, row.pullRequest);
		} else {
			// The same writer is passed as both prefix and tail, so the muted directory part and
			// the last name segment end up in one text.
			appendBranchName(row, text, text);
		}

		measureText(text, layout, event);
		Rectangle bounds = layout.getBounds();
		// Height only grows to fit the text and never shrinks what the event already asks for,
		// while width is added to any width already in the event.
		event.height = Math.max(event.height, bounds.height);
		event.width += bounds.width;
	}

	@Override
	public CellStyle createStyle(@NotNull RowEntry row) {
		int padding = SwtUtil.padding(parent);
		PullRequest pr = row.pullRequest;
		if (pr != null) {
			Branch branch = pr.getBranch();
			int radius = PullRequestStyle.radius(padding);
			Color color = PullRequestStyle.colorFor(pr, model);
			return new PullRequestStyle(color, padding, radius, pr.isOpen(), branch != null);
		}

		// Rows without a pull request must carry a branch; RowEntry guarantees exactly one of the
		// two is set.
		BranchNodeBase node = (BranchNodeBase) Preconditions.checkNotNull(row.branch);
		Color color = RefColors.getColor(node.getRef(), model);

		boolean tracking = false;
		boolean hasAhead = false;
		boolean hasBehind = false;
		if (node instanceof LocalBranch) {
			LocalBranch local = (LocalBranch) node;
			TrackingStatus ts = local.tracking();
			// Ahead and behind counts are only looked at for a working tracking setup, and a null
			// count counts as 0.
			tracking = ts.isTracking() && !ts.isBroken();
			if (tracking) {
				hasAhead = Values.valueOr(local.aheadCount(), 0) > 0;
				hasBehind = Values.valueOr(local.behindCount(), 0) > 0;
			}
		}

		// For example, 2 ahead and 0 behind picks aheadColor, while 0 and 0, or a non-tracking
		// branch, picks behindColor.
		Color dim = hasAhead || hasBehind ? aheadColor : behindColor;
		return wrapRenderer(new LabelStyle(color, dim, hasAhead, hasBehind, tracking, padding), node, padding,
				parent.getDisplay());
	}

	@Override
	protected void draw(@NotNull RowEntry row, int x, int y, int width, int height, @NotNull TextLayout layout,
			@NotNull GC gc, @NotNull Event event) {
		if (row.pullRequest != null) {
			drawPullRequest(row.pullRequest, x, y, layout, event);
		} else {
			drawLabel(row, x, y, width, height, layout, event);
		}
	}

	private void appendPullRequest(ContentWriter text, PullRequest pr) {
		text.append("#" + pr.getNumber(), TextStyle.MUTED);
		text.append(" ");
		text.append(pr.getTitle());
	}

	@NotNull
	@Override
	public String describe(@NotNull RowEntry row) {
		if (row.pullRequest != null) {
			PullRequest pr = row.pullRequest;
			// Same text as appendPullRequest, but plain, without the muted number.
			return "#" + pr.getNumber() + " " + pr.getTitle();
		}
		ContentWriter content = new ContentWriter();
		appendBranchName(row, content, content);
		return content.getText();
	}

	private void drawLabel(@NotNull RowEntry row, int x, int y, int width, int height, TextLayout layout, Event event) {
		ContentWriter text = new ContentWriter();
		appendBranchName(row, text, text);

		measureText(text, layout, event);
		int branchNameWidth = textWidth(height, layout);

		// In this case the whole name is drawn at once, with no badges and no truncation.
		if (SwtUtil.isMeasuring(event)) {
			layout.draw(event.gc, x, y);
			return;
		}

		Rectangle clientArea = new Rectangle(x, y, width, height);
		// reserveSpace paints the badges and subtracts their width from clientArea in place, so
		// widthAvailable is what the badges left over.
		reserveSpace(row, event, clientArea);
		int widthAvailable = clientArea.width;

		if (branchNameWidth <= widthAvailable) {
			layout.draw(event.gc, x, y);
		} else {
			ContentWriter head = new ContentWriter();
			ContentWriter tail = new ContentWriter();
			// For truncation the prefix and the last segment go to separate writers, so
			// drawTruncated receives them apart.
			appendBranchName(row, head, tail);
			drawTruncated(head, tail, x, widthAvailable, layout, event);
		}
	}

	// Badges are painted at the right edge; each one shrinks the width left for the name.
	private void reserveSpace(RowEntry row, Event event, Rectangle clientArea) {
		Branch branch = row.branch;
		if (branch instanceof LocalBranch) {
			LocalBranch local = (LocalBranch) branch;
			// Each later badge is laid out against the width already reduced by the earlier ones.
			int widthUsed = drawTrackingBadge(local.tracking(), clientArea, event.gc, event.display);
			clientArea.width -= widthUsed;

			widthUsed = drawCiBadge(row.ciResult, clientArea, event.gc, event.display);
			clientArea.width -= widthUsed;

			widthUsed = BadgePainter.drawAheadBehind(local.aheadCount(), local.behindCount(), event, clientArea, false);
			clientArea.width -= widthUsed;
		} else {
			int widthUsed = drawCiBadge(row.ciResult, clientArea, event.gc, event.display);
			clientArea.width -= widthUsed;

			PullRequest pr = row.pullRequest;
			if (pr != null) {
				widthUsed = drawReviewBadge(pr, event, clientArea);
				clientArea.width -= widthUsed;
			}
		}
	}

	private void appendBranchName(@NotNull RowEntry row, @NotNull Content text, @NotNull Content tail) {
		// The part up to and including the last slash goes muted into text, and the rest goes into
		// tail; "origin/feature/x" gives "origin/feature/" and "x". A name without a slash has
		// lastSlash -1 and goes whole into tail.
		BranchNodeBase node = (BranchNodeBase) Preconditions.checkNotNull(row.branch);

		boolean head = Branch.isHead(node);
		String name = node.getRef().getShortName();

		if (head) {
			// Bold is set on both writers so that HEAD looks the same whether the name is drawn
			// whole or truncated.
			text.setBold(true);
			tail.setBold(true);
		}

		int lastSlash = name.lastIndexOf("/");
		if (lastSlash > 0) {
			text.append(name.substring(0, lastSlash + 1), TextStyle.MUTED);
		}
		tail.append(name.substring(lastSlash + 1));
	}

	private void drawPullRequest(PullRequest pr, int x, int y, TextLayout layout, Event event) {
		ContentWriter content = new ContentWriter();
		appendPullRequest(content, pr);
		measureText(content, layout, event);
		layout.draw(event.gc, x, y);
	}

	@Override
	public void appendDetails(@NotNull RowEntry row, int lineBreak, @NotNull Content s) {
		PullRequest pr = row.pullRequest;
		if (pr != null) {
			s.append("Pull request #");
			s.appendBold(String.valueOf(pr.getNumber()));
			s.append(": ");
			s.append(pr.getTitle());
			s.newlines(1);

			// The review state is written in bold; a null state writes nothing, and any state
			// other than the three handled makes checkState fail.
			s.setBold(true);
			ReviewState state = pr.getReviewState();
			if (state == ReviewState.pending) {
				s.append("pending review");
			} else if (state == ReviewState.requestForChanges) {
				s.append("rejected - changes requested", TextStyle.EMPHASIS);
			} else if (state == ReviewState.requested) {
				s.append("needs review");
			} else {
				Preconditions.checkState(state == null);
			}
			s.setBold(false);

			appendCiResult(row.ciResult, s);
			return;
		}

		Branch node = row.branch;
		if (node instanceof LocalBranch) {
			LocalBranch local = (LocalBranch) node;
			TrackingStatus ts = local.tracking();
			s.appendBold("Local branch");
			if (Branch.isHead(node)) {
				s.append(", currently checked out (HEAD)");
			}
			s.newlines(1);

			// The upstream line appears only when tracking is on and an upstream name is known.
			if (ts.isTracking()) {
				RefName refName = local.getUpstream();
				if (refName != null) {
					s.append("tracked branch: " + refName.getShortName());
					s.newlines(1);
				}
			}
			// Only the first matching status is written, checked in this order: broken, different
			// name, missing config, normal tracking.
			if (ts.isBroken()) {
				s.append("tracking is broken", TextStyle.ERROR);
			} else if (ts.hasDifferentName()) {
				s.append("tracked branch has different name", TextStyle.WARNING);
			} else if (ts.isConfigMissing()) {
				s.append("tracking configuration missing", TextStyle.WARNING);
			} else if (ts.isTracking()) {
				Integer ahead = local.aheadCount();
				Integer behind = local.behindCount();
				// When either count is unknown, no commit line is written.
				if (ahead != null && behind != null) {
					int a = ahead;
					int b = behind;
					if (a > 0) {
						s.append(a + " outgoing commit");
						// The plural is added only for counts above one: 1 gives "1 outgoing
						// commit", 3 gives "3 outgoing commits".
						if (a > 1) {
							s.append("s");
						}
						s.newlines(1);
					}
					if (b > 0) {
						s.append(b + " incoming commit");
						if (b > 1) {
							s.append("s");
						}
						s.newlines(1);
					}
					if (a == 0 && b == 0) {
						s.append("no incoming or outgoing commit");
						s.newlines(1);
					}
				}
			}
		} else if (node instanceof LocalBranchItem) {
			s.appendBold("Remote branch");
			s.append(" (without a corresponding local branch)");
		} else {
			// Any branch that is neither local nor a remote item must be a HeadBranch, otherwise
			// checkState fails.
			Preconditions.checkState(node instanceof HeadBranch);
			s.appendBold("HEAD branch");
		}

		appendCiResult(row.ciResult, s);
	}

	private void appendCiResult(@Nullable CheckSummary summary, @NotNull Content s) {
		// Rows without a CI summary get no CI section; otherwise a blank line separates it from
		// the text above.
		if (summary == null) {
			return;
		}

		s.newlines(2);
		s.append("CI result: ");

		CheckState state = summary.getState();
		if (state == CheckState.failure) {
			s.appendBold(state.label);
		} else {
			s.append(state.label);
		}
		s.newlines(1);

		Date date = summary.getTimestamp();
		// Without a timestamp the run is marked " (pending)" instead of showing a formatted date.
		String text = "Run #" + summary.getName() + (date != null ? " from " + formats.getDateFormat().format(date) : " (pending)");
		s.append(text);
		if (summary.getEntries().size() >= 1) {
			// When the state is outdated, the list titles say "Last" because the builds belong to
			// an earlier run.
			String failureTitle = state == CheckState.outdated ? "Last failed builds" : "Failed builds";
			String successesTitle = state == CheckState.outdated ? "Last successful builds" : "Successful builds";

			appendBuildList(failureTitle, summary.getFailures(), s);
			appendBuildList(successesTitle, summary.getSuccesses(), s);
			appendBuildList("Other builds", summary.getOthers(), s);
		}
	}

	/**
	 * Returns the badge width to reserve, or 0 when the state is null or not one of the three
	 * handled, in which case nothing is drawn.
	 */
	private int drawReviewBadge(PullRequest pr, Event event, Rectangle clientArea) {
		ReviewState state = pr.getReviewState();
		if (state == ReviewState.pending) {
			return BadgePainter.drawBadge("reviewing", Theme.color("pr.pending.back", event.display),
					Theme.color("pr.pending.fore", event.display), false, clientArea, event.gc, event.display);
		} else if (state == ReviewState.requestForChanges) {
			return BadgePainter.drawBadge("rejected", Theme.color("pr.rejected.back", event.display),
					Theme.color("pr.rejected.fore", event.display), false, clientArea, event.gc, event.display);
		} else if (state == ReviewState.requested) {
			return BadgePainter.drawBadge("review", Theme.color("pr.reviewRequest.back", event.display),
					Theme.color("pr.reviewRequest.fore", event.display), false, clientArea, event.gc, event.display);
		} else {
			return 0;
		}
	}

	/**
	 * "!" marks broken tracking and "i" marks a name mismatch or missing config; healthy tracking
	 * draws nothing and returns 0.
	 */
	private int drawTrackingBadge(@Nullable TrackingStatus tracking, Rectangle clientArea, GC gc, Display display) {
		if (tracking == null) {
			return 0;
		}

		Color back;
		Color text;
		String textValue;

		if (tracking.isBroken()) {
			back = Theme.color("tracking.error.back", display);
			text = Theme.color("tracking.error.fore", display);
			textValue = "!";
		} else if (tracking.hasDifferentName() || tracking.isConfigMissing()) {
			back = Theme.color("tracking.warning.back", display);
			text = Theme.color("tracking.warning.fore", display);
			textValue = "i";
		} else {
			return 0;
		}

		return BadgePainter.drawBadge(textValue, back, text, false, clientArea, gc, display);
	}

	private int drawCiBadge(@Nullable CheckSummary summary, Rectangle clientArea, GC gc, Display display) {
		if (summary == null) {
			return 0;
		}

		CheckState state = summary.getState();

		// The font, colors and other GC state are saved here and restored in finally, so the
		// branch name drawn afterwards is unaffected even if drawing throws.
		Font font = gc.getFont();
		Color bg = gc.getBackground();
		Color fg = gc.getForeground();
		int oldState = SwtUtil.saveState(gc);
		try {
			gc.setFont(DisplayServices.fonts().getLabelFont());
			int padding = 2 * SwtUtil.scale(display);

			String text = "CI";
			Point textMetrics = gc.stringExtent(text);
			FontMetrics fontMetrics = gc.getFontMetrics();
			int height = fontMetrics.getHeight();
			// The paddings are capped by the text width; with a font height of 16 and text at
			// least 4 wide, paddingX is 4 and the gap to the next badge is max(3, 3) = 3.
			int paddingX = Math.min(textMetrics.x, height / 4);
			int paddingY = Math.min(textMetrics.x, height / 2);
			int widthWithoutPadding = textMetrics.x + 2 * paddingX;
			int width = widthWithoutPadding + Math.max(3, height / 5);

			// The right edge of the pill sits padding pixels left of the right edge of the
			// remaining area.
			int x = clientArea.x + clientArea.width - widthWithoutPadding - padding;
			int rx = 3 * paddingY / 2;

			Color backColor;
			Color textColor;
			if (state == CheckState.failure) {
				backColor = Theme.color("ci.failure.back", display);
				textColor = Theme.color("ci.failure.fore", display);
			} else if (state == CheckState.success) {
				backColor = Theme.color("ci.success.back", display);
				textColor = Theme.color("ci.success.fore", display);
			} else {
				backColor = Theme.color("ci.other.back", display);
				textColor = Theme.color("ci.other.fore", display);
			}

			gc.setBackground(backColor);
			// The pill is centered vertically in the row and is one pixel taller than the font
			// height.
			gc.fillRoundRectangle(x, clientArea.y + (clientArea.height - height) / 2, widthWithoutPadding, height + 1, rx,
					rx);

			gc.setForeground(textColor);
			gc.drawString(text, x + paddingX, clientArea.y + (clientArea.height - height) / 2, true);
			// The reserved width covers the pill, the gap after it and the right padding, so the
			// next badge starts left of this one.
			return width + padding;
		} finally {
			SwtUtil.restoreState(gc, oldState);
			gc.setForeground(fg);
			gc.setBackground(bg);
			gc.setFont(font);
		}
	}

	private static void appendBuildList(@NotNull String title, @Nullable List<CommitStatus> entries, @NotNull Content s) {
		// A null list writes nothing, while an empty list still writes its title followed by empty
		// text.
		if (entries == null) {
			return;
		}

		String expr = entries.stream().map(CommitStatus::getName).collect(Collectors.joining(", "));
		s.newlines(1);
		s.append(title + ": ");
		s.append(expr);
	}
}
