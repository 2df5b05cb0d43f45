package norterex;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;
import org.jetbrains.annotations.NotNull;

/** A sash form whose children get their weights one by one, as they are added. */
final class WeightedSash extends SashForm {
  /**
   * Weak keys, so the weights of dropped children can be collected.
   */
  private final Map<Control, Integer> weights = new WeakHashMap<>();

  WeightedSash(@NotNull Composite parent, int style) {
    // SMOOTH is always added to the given style.
    super(parent, style | SWT.SMOOTH);
  }

  /** Sets the weight of one child; children without a weight have 1. */
  void setWeight(@NotNull Control child, int weight) {
    weights.put(child, weight);
    // The sashes are children too; only the real controls get weights, in child order.
    final Control[] children = Arrays.stream(getChildren()).filter(c -> !(c instanceof Sash)).toArray(Control[]::new);
    final int[] updated = new int[children.length];
    for (int i = 0; i < children.length; i++) {
      updated[i] = weights.getOrDefault(children[i], 1);
    }
    // All weights are set anew each time, so the array always has one entry per control.
    setWeights(updated);
  }
}
