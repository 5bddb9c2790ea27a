/*
 * Lets the user choose after how many days stored editions are force-cleared, then leads through
 * up to two follow-up prompts. The delay button opens a radio list built in code from a string
 * array. Confirming saves the chosen index through the cache helper and, unless the choice is 3 or
 * none, moves on to promptUserToClearNow. That prompt can run the cache helper's forced clear, or
 * hand over to promptUserToClearEditionsWithoutTimestamps when ReaderManager reports editions
 * lacking timestamps. Each prompt has a don't-show-again box saved in a private preferences file.
 * A prompt is skipped once its flag is saved.
 */
package com.sollario.mustachetest.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sollario.mustachetest.R;
import com.sollario.mustachetest.fragment.Fragment_MustacheBasic;
import com.sollario.mustachetest.widget.TranslatedRadioButton;
import com.sollario.readersdk.components.statics.ReaderManager;

public class Fragment_Setting_ForceDeleteEditions extends Fragment_MustacheBasic {

    protected TextView mDescription;
    protected Button mDelayButton;
    /**
     * Shared by both follow-up prompts: each one points this at its own freshly inflated box, so
     * it refers to whichever prompt was built last.
     */
    protected CheckBox mDontShowThisAgain;
    /**
     * Reloaded each time the dialog opens. A row's position is the option index that is saved and
     * later used to index forceClear_intValues.
     */
    protected String[] delayOptions;
    /**
     * Index of the checked row, or -1 when none is checked. The radio listener writes it; the OK
     * handler and promptUserToClearNow read it.
     */
    protected int mForceClearOption;

    /**
     * One preferences file with one boolean key per prompt. A key becomes true when its prompt is
     * left with the box ticked, and nothing here sets it back.
     */
    protected static final String FILE_DONTSHOW = "dontShowPrompts";
    protected static final String PREFS_DONTSHOW_CLEARNOW = "dontShowClearNow";
    protected static final String PREFS_DONTSHOW_OLDEDITIONS = "dontShowOldEditionsPrompt";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = super.onCreateView(inflater, container, savedInstanceState);
        try {
            mDescription = baseView.findViewById(R.id.settings_description);
            mDelayButton = baseView.findViewById(R.id.forceClear_delayButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            int appFontColor = mMustacheApplication.getMixedStyleHandler().getAppFontColour();
            if(mDescription != null) {
                mDescription.setTextColor(appFontColor);
            }

            if(mDelayButton != null) {
                mDelayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            showForceClearOptions();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                mMustacheApplication.getMixedStyleHandler().modifyButtonStyleToGeneric(mDelayButton);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the choice dialog in code: a LinearLayout holding a RadioGroup with one row per
     * label, the stored choice pre-checked, and a translated message with OK and Cancel. A missing
     * or empty label array shows no dialog.
     */
    protected void showForceClearOptions(){
        try {
            delayOptions = getResources().getStringArray(R.array.forceClear_delayOptions);
            if(delayOptions != null && delayOptions.length > 0){
                int mCount = delayOptions.length;
                for (int i = 0; i < mCount; i++) {
                    // Swaps the literal word "Days" inside each label for its translation, e.g. "7
                    // Days" becomes "7 " plus the translated word. The full label is translated
                    // again when its row is built.
                    delayOptions[i] = delayOptions[i].replace("Days", mMustacheApplication.getTranslatedString("Days"));
                }

                // Converts 50 density-independent pixels to pixels; a scale of 2.0 gives rows 100
                // px high.
                int itemHeight = Math.round(50 * mScreenDensityScale);

                LinearLayout rootLayout = new LinearLayout(getActivity());
                LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rootLayout.setLayoutParams(rootParams);

                RadioGroup rgp = new RadioGroup(getActivity());
                rgp.setOrientation(RadioGroup.VERTICAL);
                rootLayout.addView(rgp);
                LinearLayout.LayoutParams rpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The group is inset by twice the app's full margin on each side, and each row by
                // one more full margin inside it.
                rpParams.leftMargin = mMustacheApplication.fullMargin * 2;
                rpParams.rightMargin = mMustacheApplication.fullMargin * 2;
                rgp.setLayoutParams(rpParams);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(rootLayout);

                builder.setMessage(mMustacheApplication.getTranslatedString(R.string.forceClear_dialog_message));
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // The index is saved before any follow-up prompt, including -1 when no
                            // row was checked.
                            mMustacheApplication.mCacheHelper.setSelectedForceClearOption(mForceClearOption);
                            if(mForceClearOption != 3 && mForceClearOption != -1){
                                promptUserToClearNow();
                            } // option 3, or no chosen row, skips the clear-now prompt
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                Typeface appTypeface = mMustacheApplication.mStyleHandler.mAppTypeface;
                LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight);
                btnParams.leftMargin = mMustacheApplication.fullMargin;
                btnParams.rightMargin = mMustacheApplication.fullMargin;
                String assetPath = mApplication.getString(R.string.customFonts_regular);

                // Attached before the stored choice is checked below, so that programmatic check
                // also runs this listener and sets mForceClearOption to the same index.
                rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        try {
                            View radioButton = group.findViewById(checkedId);
                            // Each row's tag is its boxed index from the loop below, so the cast
                            // gives 0 for the first row, 1 for the second, and so on.
                            mForceClearOption = (int) radioButton.getTag();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                for (int i = 0; i < mCount; i++) {
                    TranslatedRadioButton button = new TranslatedRadioButton(getActivity());
                    button.mTypeFaceAssetPath = assetPath;
                    button.setTransformationMethod(null);
                    button.setLayoutParams(btnParams);
                    button.setGravity(Gravity.CENTER_VERTICAL);
                    button.setPadding(mMustacheApplication.fullMargin, mMustacheApplication.halfMargin, mMustacheApplication.fullMargin, mMustacheApplication.halfMargin);
                    button.setTag(i);
                    button.setText(mMustacheApplication.getTranslatedString(delayOptions[i]));
                    button.setTypeface(appTypeface);
                    rgp.addView(button);
                }

                // Reset from the cache helper on every open, so a row picked in a cancelled dialog
                // is not carried over.
                mForceClearOption = mMustacheApplication.mCacheHelper.getSelectedForceClearOption();

                if(mForceClearOption != -1) {
                    // Rows have no explicit ids. RadioGroup gives each child without one a
                    // generated id when it is added, and check needs that id. If the stored index
                    // is at or past the row count, getChildAt returns null; the exception is
                    // caught and the dialog is not shown.
                    rgp.check(rgp.getChildAt(mForceClearOption).getId());
                }

                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers to clear old editions now for the chosen delay. If this prompt was suppressed before,
     * only the timestamp check follows. Otherwise both buttons save the box state, and only OK
     * with no timestamp-less editions calls checkForForceClear directly.
     */
    protected void promptUserToClearNow() {
        try {
            if (!hasDontShowBeenSet(PREFS_DONTSHOW_CLEARNOW)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View promptView = inflater.inflate(R.layout.dialog_donotshowagain, null, false);
                mDontShowThisAgain = promptView.findViewById(R.id.dontShowThisAgain);
                builder.setView(promptView);

                builder.setTitle(mMustacheApplication.getTranslatedString(R.string.forceClear_clearNow_title));

                int[] mItemDays = getResources().getIntArray(R.array.forceClear_intValues);
                // forceClear_intValues runs parallel to the labels, e.g. option 1 reads the second
                // value as the day count that fills {DAYS}.
                int mSelectedDays = mItemDays[mForceClearOption];

                builder.setMessage(mMustacheApplication.getTranslatedString(R.string.forceClear_clearNow_message).replace("{DAYS}", Integer.toString(mSelectedDays)));

                builder.setNegativeButton(mMustacheApplication.getTranslatedString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Must run before the next prompt is built, because building it
                            // reassigns mDontShowThisAgain to that prompt's own box.
                            setDontShow(PREFS_DONTSHOW_CLEARNOW);
                            if(ReaderManager.hasEditionsWithoutTimestamps()){
                                promptUserToClearEditionsWithoutTimestamps();
                            }
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                builder.setPositiveButton(mMustacheApplication.getTranslatedString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            setDontShow(PREFS_DONTSHOW_CLEARNOW);
                            if(ReaderManager.hasEditionsWithoutTimestamps()){
                                // When editions without timestamps exist, the forced clear is left
                                // to that prompt's Cancel button instead of running here.
                                promptUserToClearEditionsWithoutTimestamps();
                            } else {
                                mMustacheApplication.mCacheHelper.checkForForceClear(getActivity());
                            }
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                builder.show();
            } else {
                // With this prompt suppressed, no forced clear starts here; only the
                // timestamp-less check follows.
                if(ReaderManager.hasEditionsWithoutTimestamps()){
                    promptUserToClearEditionsWithoutTimestamps();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Warns about editions that ReaderManager reports as lacking timestamps. OK deletes those
     * editions, while Cancel runs the cache helper's forced clear instead. Once suppressed, this
     * method does nothing.
     */
    protected void promptUserToClearEditionsWithoutTimestamps() {
        try {
            if (!hasDontShowBeenSet(PREFS_DONTSHOW_OLDEDITIONS)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(mMustacheApplication.getTranslatedString(R.string.forceClear_clearNow_unsupportedEditions_title));

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View promptView = inflater.inflate(R.layout.dialog_donotshowagain, null, false);
                mDontShowThisAgain = promptView.findViewById(R.id.dontShowThisAgain);
                builder.setView(promptView);

                builder.setMessage(mMustacheApplication.getTranslatedString(R.string.forceClear_clearNow_unsupportedEditions_description));

                builder.setNegativeButton(mMustacheApplication.getTranslatedString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            setDontShow(PREFS_DONTSHOW_OLDEDITIONS);
                            mMustacheApplication.mCacheHelper.checkForForceClear(getActivity());
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                builder.setPositiveButton(mMustacheApplication.getTranslatedString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            setDontShow(PREFS_DONTSHOW_OLDEDITIONS);
                            // The dialog is closed before the ReaderManager deletion starts.
                            dialog.dismiss();
                            ReaderManager.clearEditionsWithoutTimestamps(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key, or any failure while reading, counts as not set, so the prompt is shown.
     */
    protected boolean hasDontShowBeenSet(String prefsName){
        try {
            SharedPreferences prefs = mApplication.getSharedPreferences(FILE_DONTSHOW, Context.MODE_PRIVATE);
            return prefs.getBoolean(prefsName, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void setDontShow(String prefsName){
        try{
            // Only a ticked box writes, and it only ever writes true, so an unticked box leaves an
            // earlier flag alone. commit saves synchronously, so the flag is stored before the
            // next prompt reads it.
            if (mDontShowThisAgain.isChecked()) {
                SharedPreferences prefs = mApplication.getSharedPreferences(FILE_DONTSHOW, Context.MODE_PRIVATE);
                prefs.edit().putBoolean(prefsName, true).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        try {
            // Content editions, or a missing config or template block, use the plain layout;
            // otherwise the phone or tablet template name is switched on.
            if(mMustacheApplication.mIsContentEdition || mMustacheApplication.mAppConfigRoot == null
                    || mMustacheApplication.mAppConfigRoot.mTemplates == null){
                return R.layout.fragment_setting_forcecleareditions;
            }

            String templateName = mMustacheApplication.isPhone ? mMustacheApplication.mAppConfigRoot.mTemplates.mPhone : mMustacheApplication.mAppConfigRoot.mTemplates.mTablet;
            // every named template uses the Neptune layout; a missing name falls back to the default below
            switch (templateName) {
                case "Neptune":
                default:
                    return R.layout.fragment_setting_forcecleareditions_neptune;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.layout.fragment_setting_forcecleareditions;
    }
}
