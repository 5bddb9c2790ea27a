package com.sollario.readersdk.components.objects;

import java.io.Serializable;

/**
 * An interstitial advert, shown after the page group whose counter equals pageNumber.
 */
public class ReaderAdvert implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int pageNumber;
}
