/*
 * A row value of up to three ref nodes, each paired with a detail, plus two info objects and a
 * last flag. Every field is final, and every field except last may be null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/** A row of up to three ref nodes, each with its detail, plus two infos and whether it is the last of its kind. */
public final class RefGroup {
  /**
   * Any slot may be null, including the first, and nothing here checks that slots are filled in
   * order.
   */
  @Nullable private final RefNode firstNode;
  @Nullable private final Object firstDetail;
  @Nullable private final RefNode secondNode;
  @Nullable private final Object secondDetail;
  @Nullable private final RefNode thirdNode;
  @Nullable private final Object thirdDetail;
  /**
   * The two infos belong to the row as a whole, apart from the node and detail pairs.
   */
  @Nullable private final Object primaryInfo;
  @Nullable private final Object secondaryInfo;
  private final boolean last;

  /**
   * Arguments come in slot order: node then detail for each of the three slots, then primary and
   * secondary info, then last.
   */
  public RefGroup(@Nullable RefNode firstNode, @Nullable Object firstDetail, @Nullable RefNode secondNode, @Nullable Object secondDetail,
                  @Nullable RefNode thirdNode, @Nullable Object thirdDetail, @Nullable Object primaryInfo, @Nullable Object secondaryInfo,
                  boolean last) {
    this.firstNode = firstNode;
    this.firstDetail = firstDetail;
    this.secondNode = secondNode;
    this.secondDetail = secondDetail;
    this.thirdNode = thirdNode;
    this.thirdDetail = thirdDetail;
    this.primaryInfo = primaryInfo;
    this.secondaryInfo = secondaryInfo;
    this.last = last;
  }

  /**
   * Getters return the stored objects unchanged, null included.
   */
  @Nullable public RefNode getFirstNode() {
    return firstNode;
  }

  @Nullable public Object getFirstDetail() {
    return firstDetail;
  }

  @Nullable public RefNode getSecondNode() {
    return secondNode;
  }

  @Nullable public Object getSecondDetail() {
    return secondDetail;
  }

  @Nullable public RefNode getThirdNode() {
    return thirdNode;
  }

  @Nullable public Object getThirdDetail() {
    return thirdDetail;
  }

  @Nullable public Object getPrimaryInfo() {
    return primaryInfo;
  }

  @Nullable public Object getSecondaryInfo() {
    return secondaryInfo;
  }
}
