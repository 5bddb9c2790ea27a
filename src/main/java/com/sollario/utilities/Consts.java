/*
 * Holds one process-wide debug switch, which starts off.
 */
package com.sollario.utilities;

public class Consts {
    public static boolean isDebug = false;
}
