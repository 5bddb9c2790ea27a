package com.sollario.mustachetest.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.sollario.mustachetest.MustacheApplication;
import com.sollario.readersdk.widgets.FontCache;

/**
 * A button whose text is shown in the app's translations, in the typeface of the asset
 * mTypeFaceAssetPath names (when set).
 */
public class TranslatedButton extends AppCompatButton {
    public String mTypeFaceAssetPath;

    public TranslatedButton(Context context) {
        super(context);
    }

    public TranslatedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslatedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(translate(this, text, mTypeFaceAssetPath), type);
    }

    /** The text in the app's translations; the view takes the typeface of the asset typeFaceAssetPath names (when set). */
    static CharSequence translate(TextView view, CharSequence text, String typeFaceAssetPath) {
        if (text != null && !view.isInEditMode() && MustacheApplication.getInstance() != null && MustacheApplication.getInstance().mTranslationsHelper != null) {
            text = MustacheApplication.getInstance().mTranslationsHelper.getTranslation(text.toString());
        }
        if (!TextUtils.isEmpty(typeFaceAssetPath)) {
            view.setTypeface(FontCache.get(typeFaceAssetPath, view.getContext(), true));
        }
        return text;
    }
}
