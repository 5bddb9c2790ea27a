package com.sollario.infinitypro.object;

/**
 * One section of an edition, as Downloader_EditionSections reads it: its title and the page it
 * starts on.
 */
public class EditionSection {
    public String title;
    public String pageNumber;
}
