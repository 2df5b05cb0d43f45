/*
 * Builds one predicate that holds only when every predicate in a list holds. The list is copied
 * when the object is built, and each test checks the copy in order.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class AllPredicate<T>
    implements Predicate<T>
{
    private final List<Predicate<T>> predicates;

    public AllPredicate(List<Predicate<T>> predicates)
    {
        // The list is copied, so later changes to the caller's list do not change what this
        // predicate tests.
        this.predicates = new ArrayList<>(predicates);
    }

    @Override
    public boolean test(T value)
    {
        // Stops at the first predicate that fails, so later predicates are not run for that value.
        for (Predicate<T> predicate : predicates)
        {
            if (!predicate.test(value))
            {
                return false;
            }
        }

        // An empty list reaches here at once, so with no predicates every value passes.
        return true;
    }
}
