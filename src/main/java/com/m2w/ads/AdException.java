/*
 * Checked exception for ad errors, with or without a message.
 */
package com.m2w.ads;

public final class AdException extends Exception
{

    public AdException()
    {
    }

    public AdException(String message)
    {
        super(message);
    }
}
