package com.sollario.infinitypro.object.config;

/**
 * The config's Reader part, which Downloader_Config reads no further.
 */
public class AppConfig_Reader {
}
