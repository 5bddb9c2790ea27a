package com.sollario.readersdk.components.objects;

import java.io.Serializable;

/**
 * Where a popover is fetched from and the page it belongs to.
 */
public class PopoverStub implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String url;
    public int parentPageNumber;
}
