/*
 * Prepares ref groups for display using the current repository state. With no snapshot, or with an
 * empty list, the input comes back as it was. Otherwise, groups whose first node is a ref pair are
 * dropped unless includeSpecial is set, and the rest are sorted by their best ref. When
 * excludedRefs is given, a group that shares no ref with it is rebuilt with the flag true.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ReferenceFilter implements RefFilter {
   @Nullable
   RepositoryState refContext;
   @Nullable
   Set excludedRefs;
   boolean includeSpecial;

   @Override
   public List filter(List list) {
      RefsSnapshot snapshot = this.refContext != null ? this.refContext.getStatus() : null;
      if (snapshot != null && !list.isEmpty()) {
         // Dropping comes before sorting, so the comparator never sees the dropped groups.
         List sorted = this.sortRefs(this.excludeWrapped(list), snapshot);
         if (this.excludedRefs == null) {
            return sorted;
         } else {
            List result = new ArrayList();

            for(RefGroup group : (List<RefGroup>) sorted) {
               if (containsAnyRef(group, this.excludedRefs)) {
                  result.add(group);
               } else {
                  // same group, but with the trailing flag set
                  result.add(
                     new RefGroup(
                        group.getFirstNode(), group.getFirstDetail(), group.getSecondNode(), group.getSecondDetail(), group.getThirdNode(), group.getThirdDetail(), group.getPrimaryInfo(), group.getSecondaryInfo(), true
                     )
                  );
               }
            }

            return result;
         }
      } else {
         return list;
      }
   }

   private List excludeWrapped(List list) {
      return this.includeSpecial ? list : ((List<RefGroup>) list).stream().filter(group -> !(group.getFirstNode() instanceof RefPairNode)).collect(Collectors.toUnmodifiableList());
   }

   private List sortRefs(List list, RefsSnapshot snapshot) {
      // Groups compare by their best ref in the snapshot's order; a group with no ref at all goes
      // through compareNullable as a null.
      return ListUtil.sorted(list, (Comparator<RefGroup>) (group, otherGroup) -> CompareUtil.compareNullable(pickBest(group, snapshot), pickBest(otherGroup, snapshot), (Comparator<RefName>) (ref, otherRef) -> snapshot.compare(ref, otherRef, true)));
   }

   @Nullable
   private static RefName pickBest(RefGroup group, RefsSnapshot snapshot) {
      // The best among the first ref of each of the three nodes; e.g. a group whose first node
      // pairs A with B and whose other nodes are null offers only A.
      return (RefName)CompareUtil.selectBest((Comparator<RefName>) (ref, otherRef) -> snapshot.compare(ref, otherRef, true), new RefName[]{firstRef(group.getFirstNode()), firstRef(group.getSecondNode()), firstRef(group.getThirdNode())});
   }

   @Nullable
   private static RefName firstRef(@Nullable RefNode node) {
      List list = refsOf(node);
      return list.size() >= 1 ? (RefName)list.get(0) : null;
   }

   private static boolean containsAnyRef(RefGroup group, Set set) {
      // Checks every ref of each node, including a pair's secondary ref, not only the first one.
      return refsIntersect(group.getFirstNode(), set) || refsIntersect(group.getSecondNode(), set) || refsIntersect(group.getThirdNode(), set);
   }

   private static boolean refsIntersect(@Nullable RefNode node, Set set) {
      for(RefName ref : (List<RefName>) refsOf(node)) {
         if (set.contains(ref)) {
            return true;
         }
      }

      return false;
   }

   @NotNull
   private static List refsOf(@Nullable RefNode node) {
      List list;
      if (null == node) {
         list = Collections.emptyList();
         return list;
      } else if (node instanceof SingleRefNode) {
         list = Collections.singletonList(((SingleRefNode)node).getRef());
         return list;
      } else if (node instanceof RefPairNode) {
         RefName ref = ((RefPairNode)node).getPrimaryRef();
         RefName otherRef = ((RefPairNode)node).getSecondaryRef();
         // A pair with no secondary ref yields one entry, the same shape a single ref gives.
         list = otherRef != null ? Arrays.asList(ref, otherRef) : Collections.singletonList(ref);
         return list;
      } else {
         // Any other node type fails, with its class name in the message.
         throw new UnexpectedValueException(node.getClass().getName());
      }
   }
}
