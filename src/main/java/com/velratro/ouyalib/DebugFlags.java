/*
 * Holds a single compile-time debug switch, fixed to true.
 */
package com.velratro.ouyalib;

public final class DebugFlags
{
    public final static boolean DEBUG = true;
}
