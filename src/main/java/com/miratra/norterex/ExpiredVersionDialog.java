package com.miratra.norterex;

import norterex.Callback;
import norterex.Icon;
import norterex.MessageDialog;
import norterex.NotificationKind;
import norterex.StatInfoState;
import org.jetbrains.annotations.NotNull;

/**
 * Tells that this version has expired and offers the download. "Download" opens the address;
 * continuing is only offered when allowed and is recorded in the given state.
 */
final class ExpiredVersionDialog extends MessageDialog
{
    private final String url;
    private final boolean canContinue;
    private final StatInfoState continued;

    ExpiredVersionDialog(@NotNull String key, @NotNull String title, @NotNull String url, boolean canContinue, @NotNull String message, @NotNull Callback parent, @NotNull StatInfoState continued)
    {
        // The key fills both key positions. "Download" is the first button; the second reads
        // "Continue" only when continuing is allowed, and "Exit" otherwise.
        super(NotificationKind.STARTUP, key, key, title, message, "Download", canContinue ? "Continue" : "Exit", true, parent);
        this.url = url;
        this.canContinue = canContinue;
        this.continued = continued;
    }

    @Override
    public boolean open()
    {
        final boolean download = super.open();
        if (download) {
            Icon.DEFAULT.open(url, null);
        }
        else if (canContinue) {
            continued.set(true);
        }
        // True only when the dialog was not answered with Download and continuing is allowed. That
        // is exactly the case in which the state was set to true.
        return !download && canContinue;
    }
}
