package com.sollario.readersdk.components.objects;

import java.util.HashMap;

/**
 * One popover article, as PopoverParser reads it.
 */
public class Popover
{
    public String headline;
    public String author;
    public String shareLink;
    public String body;
    public int parentPage;
    public HashMap<String, String> mTracking;
}
