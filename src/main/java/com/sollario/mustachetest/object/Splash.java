package com.sollario.mustachetest.object;

/**
 * What the splash template shows: the date line ({{TodayDate}}).
 */
public class Splash {
    public String TodayDate;
}
