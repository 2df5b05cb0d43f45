package com.miratra.norterex;

import norterex.bsb;
import norterex.bsc;

/**
 * The dialogs of a repository window that the actions ask with: a text, and a confirmation.
 */
public final class b
{
    private final bsc texts = new bsc();
    private final bsb questions = new bsb();

    public bsc a()
    {
        return texts;
    }

    /**
     * a_5, a_6 and a_7 all return the same bsb instance.
     */
    public bsb a_5()
    {
        return questions;
    }

    public bsb a_6()
    {
        return questions;
    }

    public bsb a_7()
    {
        return questions;
    }
}
