package com.sollario.mustachetest.component.helper;

import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Section;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.component.download.feed.Downloader_SectionZones;
import com.sollario.infinitypro.component.helper.SectionsHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The sections of the mustache app: the feed of the config's section zones (their active
 * sections), and what the templates read of it: each shown section by its name
 * (mMappedSections) and all their articles in order (mArticles).
 */
public class MixedSectionsHandler extends SectionsHandler {
    public HashMap<String, Object> mMappedSections = new HashMap<>();
    public ArrayList<Article> mArticles = new ArrayList<>();
    /** Set when the settings change the zones' sections; the main screen then loads them again. */
    public boolean mSectionsChanged;
    protected MustacheApplication mMustacheApplication;

    public MixedSectionsHandler(MustacheApplication application) {
        super(application);
        mMustacheApplication = application;
    }

    /** Downloads the sections of the config's zones; nothing without a config. */
    @Override
    public void downloadSections(boolean useLastUpdated, String userId) {
        if (mMustacheApplication.mAppConfigRoot != null) {
            Downloader_SectionZones downloader = new Downloader_SectionZones();
            downloader.mAppPlatId = Integer.toString(mMustacheApplication.mAppConfigRoot.mAppPlatId);
            downloader.mSectionZones = mMustacheApplication.mAppConfigRoot.mSectionZones;
            downloader.mUserId = userId;
            downloader.mPlaceholder = "file://" + MustacheApplication.mImageHandler.mPlaceHolderPath;
            mSectionsDownloader = downloader;
            downloader.download(mApplication, mSectionsListener);
        }
    }

    /** The zones give the order (the feed's Index follows the ids asked for): no stored positions override it. */
    @Override
    protected void saveSectionsIndex() {
    }

    @Override
    public void notifySectionsChanged(boolean trackUpdated) {
        HashMap<String, Object> mapped = new HashMap<>();
        ArrayList<Article> articles = new ArrayList<>();
        for (Section section : mSections) {
            if (section.isActive) {
                mapped.put(section.name, section);
                if (section.Articles != null) {
                    articles.addAll(section.Articles);
                }
            }
        }
        mMappedSections = mapped;
        mArticles = articles;
        super.notifySectionsChanged(trackUpdated);
    }
}
