package com.sollario.readersdkv3.components;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

public class RichTextHelper {

	/**
	 * Returns a SpannableStringBuilder for a given argument, stripping <b> tags and styling the text they enclose
	 * as bold, slightly enlarged and (optionally) coloured.
	 * @param sourceText - The text, including the bold markers.
	 * @param textColor - The color to apply to bold text
	 * @return the styled text
	 */
	public static SpannableStringBuilder getRichText(String sourceText, int textColor) {
		return getRichText(sourceText,textColor,true);
	}

    /**
     * As {@link #getRichText(String, int)}; the colour is only applied when returnColorText is true.
     */
    public static SpannableStringBuilder getRichText(String sourceText, int textColor,boolean returnColorText)
    {
        SpannableStringBuilder theText = new SpannableStringBuilder();

        boolean isComplete = false;
        String remainingText = sourceText;

        while(!isComplete)
        {
            // A "<b>" is consumed only when it comes before the next "</b>"; a "<b>" with no later
            // "</b>" stays in the output as typed.
            if(remainingText.indexOf("<b>")>=0 && remainingText.indexOf("<b>")<remainingText.indexOf("</b>")){
                String begin = remainingText.substring(0,remainingText.indexOf("<b>"));
                theText.append(begin);
                remainingText = remainingText.substring(remainingText.indexOf("<b>")+3);
            }
            else if(remainingText.indexOf("</b>")>=0){
                String localText = remainingText.substring(0,remainingText.indexOf("</b>"));
                theText.append(localText);
                //Skip over the markup to the rest of the text
                remainingText = remainingText.substring(remainingText.indexOf("</b>")+4);
                //Span starts at the first character of the bold text
                int startPoint = theText.length()-localText.length();
                int endPoint = theText.length();

                //Apply formatting to bold text elements
                if(startPoint>=0 && endPoint>startPoint){

                    theText.setSpan(new StyleSpan(Typeface.BOLD), startPoint, endPoint, 0);
                    theText.setSpan(new RelativeSizeSpan(1.2f), startPoint, endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if(returnColorText)
                        theText.setSpan(new ForegroundColorSpan(textColor), startPoint, endPoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            else {
                if(remainingText.contains("</b>")){
                    remainingText = remainingText.replace("</b>", "");
                }
                // Whatever follows the last closing tag is appended as is.
                theText.append(remainingText);
                isComplete = true;
            }
        }
        return theText;
    }
}
