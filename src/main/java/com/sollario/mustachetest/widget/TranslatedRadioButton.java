package com.sollario.mustachetest.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A radio button whose text is shown in the app's translations, in the typeface of the asset
 * mTypeFaceAssetPath names (when set).
 */
public class TranslatedRadioButton extends AppCompatRadioButton {
    public String mTypeFaceAssetPath;

    public TranslatedRadioButton(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(TranslatedButton.translate(this, text, mTypeFaceAssetPath), type);
    }
}
