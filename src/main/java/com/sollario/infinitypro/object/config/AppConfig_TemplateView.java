package com.sollario.infinitypro.object.config;

/**
 * One of the template's Views, which Downloader_Config reads no further.
 */
public class AppConfig_TemplateView {
}
