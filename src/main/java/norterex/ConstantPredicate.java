/*
 * Provides two shared string predicates that ignore their input and always answer true or always
 * answer false.
 */
package norterex;

import java.util.function.Predicate;

public final class ConstantPredicate
    implements Predicate<String>
{
    /**
     * The constructor is private, so TRUE and FALSE are the only instances.
     */
    public static final Predicate<String> TRUE = new ConstantPredicate(true);
    public static final Predicate<String> FALSE = new ConstantPredicate(false);

    private final boolean value;

    private ConstantPredicate(boolean value)
    {
        this.value = value;
    }

    /**
     * The argument is ignored; the result is the flag fixed at construction.
     */
    public boolean matches(String value)
    {
        return this.value;
    }

    @Override
    public boolean test(String value)
    {
        return matches(value);
    }

}
