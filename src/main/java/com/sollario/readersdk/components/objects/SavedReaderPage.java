package com.sollario.readersdk.components.objects;

import java.io.Serializable;

/**
 * A page the user saved. It is stored with Java serialization in savedEditionPages.bodge, and its
 * PDF stays in the edition folder under the hash of pdfUrl.
 */
public class SavedReaderPage implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String editionGuid;
    public String publicationGuid;
    public String pdfUrl;
    public String preview;
    public String name;
    public String editionName;
    public String publicationName;
    public String thumbnailPageIdentifier;
    public int pageNumber;
    public boolean isEncrypted;
}
