/*
 * Loads a translations file into a new TranslationsHelper and checks which text getTranslation
 * returns for several locale codes and for a phrase with no entry.
 */
package com.sollario.mustachetest.component.helper;

import com.sollario.mustachetest.MustacheApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A translation by the locale, else by its language, else the source text. */
@RunWith(RobolectricTestRunner.class)
public class TranslationsHelperTest {

    @Test
    public void theLocaleThenTheLanguageThenTheSource() {
        TranslationsHelper helper = new TranslationsHelper(MustacheApplication.getInstance());
        helper.loadTranslationsFile("stubs/server/data/mustache/config/translations.json");
        assertEquals("Chercher", helper.getTranslation("Search", "fr-ca"));
        // fr-fr gets a different word than fr-ca, so fr-ca is answered by an entry for its exact
        // locale.
        assertEquals("Recherche", helper.getTranslation("Search", "fr-fr"));
        assertEquals("Suche", helper.getTranslation("Search", "de"));
        // There is no entry for either es-es or es, so the source text comes back unchanged.
        assertEquals("Search", helper.getTranslation("Search", "es-es"));
        assertEquals("Unknown words", helper.getTranslation("Unknown words", "fr"));
    }
}
