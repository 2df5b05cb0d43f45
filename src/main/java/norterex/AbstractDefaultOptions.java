/*
 * Option view base whose defaults report the options as unavailable and reject every flag, true or
 * false; subclasses override as needed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractDefaultOptions extends ModeBaseView implements OptionSpec {

    protected AbstractDefaultOptions(@NotNull ViewHost context) {
        super(context);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean acceptsFlag(boolean flag) {
        return false;
    }
}
