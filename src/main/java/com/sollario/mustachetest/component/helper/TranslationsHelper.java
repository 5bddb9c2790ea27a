package com.sollario.mustachetest.component.helper;

import android.text.TextUtils;

import com.sollario.dynamicmenu.interfaces.helpers.ITranslationHelper;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.utilities.FileManipUtils;
import com.sollario.utilities.component.IndexedHashMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Loads tables mapping each source string to its translations from a JSON file. Lookups are by
 * locale and fall back to the source text.
 */
public class TranslationsHelper implements ITranslationHelper
{
    protected MustacheApplication mApplication;

    protected IndexedHashMap<String, HashMap<String, String>> mTranslations;

    public Listeners.Listener_TranslationsLoaded mListener;

    public TranslationsHelper(MustacheApplication application)
    {
        mApplication = application;
    }

    public void loadTranslationsFile(String filepath)
    {
        loadTranslationsFile(filepath, null);
    }

    /**
     * Expects {"translations": {"<source>": {"<locale>": "<text>"}}}. Source keys are stored
     * lower-cased and trimmed. Locale keys are stored as written, so they must be lower-case with
     * hyphens, e.g. "en-gb" or "fr", to match the codes getTranslation builds.
     */
    public void loadTranslationsFile(String filepath, Listeners.Listener_TranslationsLoaded translationsLoadedListener)
    {
        try
        {
            String loadedData = FileManipUtils.loadFileAsString(mApplication, filepath);

            if (!TextUtils.isEmpty(loadedData))
            {
                JSONObject rootObject = new JSONObject(loadedData);

                if (rootObject.length() > 0)
                {
                    //Pull out the translations from the root object
                    JSONObject translationsObject = rootObject.optJSONObject("translations");

                    if (translationsObject != null && translationsObject.length() > 0)
                    {
                        // Existing translations are replaced only when the file holds a non-empty
                        // translations object; otherwise the previous table stays in use.
                        mTranslations = new IndexedHashMap<>();

                        //Iterate through each source string and add its translations as a Map within mTranslations
                        Iterator<String> translationsIterator = translationsObject.keys();

                        while (translationsIterator.hasNext())
                        {
                            String sourceString = translationsIterator.next();

                            JSONObject translationObject = translationsObject.optJSONObject(sourceString);

                            if (translationObject != null && translationObject.length() > 0)
                            {
                                HashMap<String, String> translationMap = new HashMap<>();

                                //Pull out each locale=translation as key-value pair and add to the translation map
                                Iterator<String> translationStringIterator = translationObject.keys();

                                while (translationStringIterator.hasNext())
                                {
                                    String localeString = translationStringIterator.next();

                                    String translatedString = translationObject.optString(localeString);

                                    translationMap.put(localeString, translatedString);
                                }

                                mTranslations.put(sourceString.toLowerCase().trim(), translationMap);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }

        //Now notify both the local and passed through listener that translations have been loaded
        try
        {
            // This also runs when the file was missing or failed to parse, so listeners may see no
            // translations loaded.
            if (mListener != null)
            {
                mListener.translationsLoaded();
            }

            if (translationsLoadedListener != null)
            {
                translationsLoadedListener.translationsLoaded();
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    /**
     * An unknown stringId makes getString throw before the try in getTranslation, so the error is
     * not caught here.
     */
    public String getTranslation(int stringId)
    {
        //Pull out the substituted string using the string-ID
        String translationKey =  mApplication.getString(stringId);

        return getTranslation(translationKey);
    }

    public String getTranslation(int stringId, String localeCode)
    {
        //Pull out the substituted string using the string-ID
        String translationKey =  mApplication.getString(stringId);

        return getTranslation(translationKey, localeCode);
    }

    public String getTranslation(String source)
    {
        //Build the locale code from the default Locale, e.g. "en-gb"
        String localeCode =  Locale.getDefault().toString().toLowerCase().replace("_","-");

        return getTranslation(source, localeCode);
    }

    /**
     * The source is matched lower-cased but untrimmed. The exact locale code is tried first, then
     * the part before the first hyphen, so "en-gb" falls back to "en". A null or empty source, a
     * missing entry or any error returns the source unchanged.
     */
    public String getTranslation(String source, String localeCode)
    {
        try
        {
            if(!TextUtils.isEmpty(source))
            {
                if (mTranslations != null && mTranslations.size() > 0 && mTranslations.containsKey(source.toLowerCase()))
                {
                    //Translations exist for this string, pull out the one matching the locale
                    HashMap<String, String> translationsMap = mTranslations.get(source.toLowerCase());

                    if (translationsMap != null && translationsMap.size() > 0)
                    {
                        if (translationsMap.containsKey(localeCode))
                        {
                            //There is an exact match for translation and locale
                            return translationsMap.get(localeCode);
                        }
                        else if (translationsMap.containsKey(localeCode.split("-")[0]))
                        {
                            //There is not an exact match for translation and locale but there is a text translation for the language
                            return translationsMap.get(localeCode.split("-")[0]);
                        }
                    }
                }
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }

        //We couldn't find a translation, or an error occurred so return the source string
        return source;
    }

    /**
     * Gets the translated string.
     *
     * @param source the source
     * @return the translated string
     */
    @Override
    public String getTranslatedString(String source)
    {
        return getTranslation(source);
    }
}
