package com.sollario.readersdk.components.objects;

import java.io.Serializable;

/**
 * One page of an edition as the reader lays it out: its PDF, its preview image and its labels.
 */
public class ReaderPage implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    public String pdfUrl;
    public String viewId;
    public String pageIdentifier;
    public String thumbnailPageIdentifier;
    public String preview;
    public String pageNum;
    public String sectionString;
    public boolean isAdvert;
    public boolean loadedSafely;
    public boolean isEncrypted;

    /**
     * A shallow copy: the strings are shared, which is safe as they never change in place.
     */
    @Override
    public ReaderPage clone()
    {
        try
        {
            return (ReaderPage) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
