package com.sollario.readersdk.components.objects;

/**
 * A page slot the reader fills with an advert instead of an edition page.
 */
public class AdvertReaderPage extends ReaderPage
{
    private static final long serialVersionUID = 1L;

    public ReaderAdvert readerAdvert;
}
