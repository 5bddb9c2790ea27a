/*
 * Bundles the seven helper services that the menu helpers and adapters reach through, so that one
 * object can be handed to each of them. The references are set once in the constructor and there
 * are no setters, so they stay fixed for the holder's lifetime.
 */
package com.sollario.dynamicmenu.helpers;

import com.sollario.dynamicmenu.interfaces.helpers.IActionHelper;
import com.sollario.dynamicmenu.interfaces.helpers.IColorHelper;
import com.sollario.dynamicmenu.interfaces.helpers.IFontHelper;
import com.sollario.dynamicmenu.interfaces.helpers.ISectionHelper;
import com.sollario.dynamicmenu.interfaces.helpers.IStyleHelper;
import com.sollario.dynamicmenu.interfaces.helpers.ITranslationHelper;
import com.sollario.images.component.Listeners;

public class MetaHelper {
    private IFontHelper mFontHelper;
    private Listeners.IImageHelper mImageHelper;
    private IActionHelper mActionHelper;
    private ISectionHelper mSectionHelper;
    private IStyleHelper mStyleHelper;
    private IColorHelper mColorHelper;
    private ITranslationHelper mTranslationHelper;

    /**
     * Stores the arguments as given, with no null checks. The menu helpers call the section, font,
     * translation, image, style and action helpers without guarding against null, so each of those
     * must be non-null once the matching feature is used.
     */
    public MetaHelper(IFontHelper fontHelper, Listeners.IImageHelper imageHelper, IActionHelper actionHelper, ISectionHelper sectionHelper, IStyleHelper styleHelper, IColorHelper colorHelper, ITranslationHelper translationHelper){
        mFontHelper = fontHelper;
        mImageHelper = imageHelper;
        mActionHelper = actionHelper;
        mSectionHelper = sectionHelper;
        mStyleHelper = styleHelper;
        mColorHelper = colorHelper;
        mTranslationHelper = translationHelper;
    }

    public IFontHelper getFontHelper() {
        return mFontHelper;
    }

    public Listeners.IImageHelper getImageHelper() {
        return mImageHelper;
    }

    public IActionHelper getActionHelper(){
        return mActionHelper;
    }

    public ISectionHelper getSectionHelper() {
        return mSectionHelper;
    }
	
	public IStyleHelper getStyleHelper() {
        return mStyleHelper;
    }

    public IColorHelper getColorHelper() {
        return mColorHelper;
    }

    public ITranslationHelper getTranslationHelper() {
        return mTranslationHelper;
    }
}
