/*
 * Positions FilterBar's three controls flush against the composite's right edge and centers each
 * one vertically. The open button and the toolbar share that right edge, so their bounds overlap
 * and the visible one shows. The input sits immediately left of the toolbar, and its width is
 * capped at 200 times the display scale factor.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/* package */ class FilterBarLayout extends Layout
{
	/* package */ final FilterBar bar;

	/* package */ FilterBarLayout(
			FilterBar bar)
	{
		this.bar = bar;
	}

	protected Point computeSize(
			Composite composite,
			int wHint,
			int hHint,
			boolean changed)
	{
		Point filterControlSize = Layouts.computeSize(this.bar.filterControl, changed);
		Point filterInputSize = Layouts.computeSize(this.bar.filterInput, changed);
		Point toolbarSize = Layouts.computeSize(this.bar.toolbar, changed);
		// Preferred width is input plus toolbar, with the button left out. Height is the tallest
		// of the three controls.
		return new Point(filterInputSize.x + toolbarSize.x, MathUtil.max(filterControlSize.y, filterInputSize.y, toolbarSize.y));
	}

	protected void layout(
			Composite composite,
			boolean changed)
	{
		Point filterControlSize = Layouts.computeSize(this.bar.filterControl, changed);
		Point filterInputSize = Layouts.computeSize(this.bar.filterInput, changed);
		Point toolbarSize = Layouts.computeSize(this.bar.toolbar, changed);

		Point compositeSize = composite.getSize();

		Layouts.setBounds(compositeSize.x - filterControlSize.x, (compositeSize.y - filterControlSize.y) / 2, filterControlSize.x, filterControlSize.y, this.bar.filterControl);
		Layouts.setBounds(compositeSize.x - toolbarSize.x, (compositeSize.y - toolbarSize.y) / 2, toolbarSize.x, toolbarSize.y, this.bar.toolbar);
		// Example: with the composite 500 wide, the toolbar 40 and factor 1, min(460, 200) gives
		// 200 and the input starts at x 260. With the composite 150 wide, the width is 110 and the
		// input starts at x 0.
		int filterWidth = Math.min(compositeSize.x - toolbarSize.x, 200 * DisplayScale.getFactor(this.bar.filterInput));
		Layouts.setBounds(compositeSize.x - toolbarSize.x - filterWidth, (compositeSize.y - filterInputSize.y) / 2, filterWidth, filterInputSize.y, this.bar.filterInput);
	}
}
