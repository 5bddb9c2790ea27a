package com.sollario.infinitypro.object.config;

/**
 * Font names by use, as Downloader_Config.parseFonts reads them.
 */
public class AppConfig_Fonts {
    public String headerFont;
    public String headlineFont;
    public String menuFont;
    public String summaryFont;
    public String sectionScrollerFont;
}
