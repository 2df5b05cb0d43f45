package com.miratra.norterex;

import norterex.SystemProperties;

/**
 * Whether the launcher registers its URL handler at startup (system property
 * norterex.startup.urlHandler, default true).
 */
final class StartupFlag
{
    boolean isSet()
    {
        // An unset property yields true, so registration is on by default.
        return SystemProperties.getBoolean("startup.urlHandler", true);
    }
}
