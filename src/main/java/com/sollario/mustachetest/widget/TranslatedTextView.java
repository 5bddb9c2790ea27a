/*
 * Runs each text it is given through the application's translations helper, when one exists. After
 * addColouredSuffix has been called, it also appends the suffix with a background and foreground
 * colour span. mRawText keeps the untranslated text, so the suffix can be re-applied without
 * translating an already translated string or adding the suffix twice.
 */
package com.sollario.mustachetest.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sollario.mustachetest.MustacheApplication;
import com.sollario.readersdk.widgets.FontCache;

/**
 * A text view whose text is shown in the app's translations, with an optional coloured tag
 * after it (the paid-content tag).
 */
public class TranslatedTextView extends AppCompatTextView {
    protected CharSequence mSuffix;
    protected int mSuffixBackground;
    protected int mSuffixHighlight;
    private CharSequence mRawText;

    public TranslatedTextView(Context context) {
        super(context);
    }

    public TranslatedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslatedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Takes the typeface of the font asset (none when it is missing). */
    public void loadTypeface(String assetPath) {
        setTypeface(FontCache.get(assetPath, getContext(), true));
    }

    /** Shows suffix after each text set from now on, in highlight on background. */
    public void addColouredSuffix(String suffix, int background, int highlight) {
        // The suffix is padded with spaces so its background colour reaches one space past the
        // words. For example, "Paid" becomes " Paid ".
        mSuffix = " " + suffix + " ";
        mSuffixBackground = background;
        mSuffixHighlight = highlight;
        // Re-running setText applies the new suffix to the current text. It uses the untranslated
        // original when one has passed through setText.
        setText(mRawText != null ? mRawText : getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        mRawText = text;
        // In the layout editor, or before the application and its helper exist, the text is shown
        // as given.
        if (text != null && !isInEditMode() && MustacheApplication.getInstance() != null && MustacheApplication.getInstance().mTranslationsHelper != null) {
            text = MustacheApplication.getInstance().mTranslationsHelper.getTranslation(text.toString());
        }
        if (text != null && mSuffix != null) {
            SpannableStringBuilder tagged = new SpannableStringBuilder(text).append(" ");
            // The span starts after the separating space, so that space stays uncoloured. For
            // "News" plus " Paid ", the spans cover " Paid " only.
            int start = tagged.length();
            tagged.append(mSuffix);
            tagged.setSpan(new BackgroundColorSpan(mSuffixBackground), start, tagged.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tagged.setSpan(new ForegroundColorSpan(mSuffixHighlight), start, tagged.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = tagged;
            // SPANNABLE is forced so the colour spans are kept even when the caller asked for a
            // plain buffer.
            type = BufferType.SPANNABLE;
        }
        super.setText(text, type);
    }
}
