/*
 * Styles the comment ranges collected by CommitMessageLineGuides. Each range is passed through
 * unchanged and gets the guides' comment colour as its foreground, while a null range resets the
 * foreground.
 */
package norterex;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.Nullable;

class LineGuideRangeStyler extends RangeStyler {

   final CommitMessageLineGuides guides;

   protected LineRange normalize( LineRange range) {
      return range;
   }

   LineGuideRangeStyler(CommitMessageLineGuides lineGuides, StyledText styledText) {
      super(styledText);
      this.guides = lineGuides;
   }

   protected void styleRange( StyleRange style, @Nullable LineRange range) {
      if (range != null) {
         // Reads the colour from the guides object at styling time, so every styled range uses the
         // colour looked up in its constructor.
         style.foreground = guides.commentColor;
      } else {
         style.foreground = null;
      }
   }

   @Override
   protected void applyStyle(StyleRange range, @Nullable Object object) {
      LineRange lineRange = (LineRange) object;
      styleRange(range, lineRange);
   }

   @Override
   protected LineRange toRange(Object obj) {
      return normalize((LineRange) obj);
   }
}
