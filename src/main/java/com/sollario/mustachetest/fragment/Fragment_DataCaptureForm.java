/*
 * Builds a data-capture form at runtime from the application's config and posts the entered values
 * as JSON. onCreateView finds the scroller, header and form container views. onActivityCreated
 * stores the config, colours the scroller, then calls setHeaderContent and createCaptureForm.
 * createCaptureForm adds one view per configured field and keeps only the input views (EditText
 * and Spinner) in mFormFields, each tagged with its field config. The submit button runs
 * verifyForm when online: empty required fields get a red outline, and when none are missing the
 * JSON goes to postForm, whose reply leads to postSuccessful on status 200 and to postFailed
 * otherwise; reset rebuilds the form, and cancel or skip finishes the activity.
 */
package com.sollario.mustachetest.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.sollario.httputils.simple.SimpleHttp;
import com.sollario.httputils.simple.SimpleResponse;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.datacapture.DataCapturePoster;
import com.sollario.mustachetest.object.config.AppConfig_DataCaptureForm;
import com.sollario.mustachetest.object.config.formfield.AppConfig_FormField;
import com.sollario.mustachetest.object.config.formfield.AppConfig_FormField_Button;
import com.sollario.mustachetest.object.config.formfield.AppConfig_FormField_DropList;
import com.sollario.mustachetest.object.config.formfield.AppConfig_FormField_KeyLine;
import com.sollario.mustachetest.object.config.formfield.AppConfig_FormField_Text;
import com.sollario.mustachetest.widget.TranslatedButton;
import com.sollario.mustachetest.widget.TranslatedTextView;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_DataCaptureForm extends Fragment_MustacheBasic {
    /**
     * Set only in onActivityCreated, and only when the root config has a form and the scroll
     * container was found. The form methods and post callbacks read it without a null check, so if
     * it is unset their exceptions end in their own catch blocks.
     */
    protected AppConfig_DataCaptureForm mDataCaptureConfig;

    protected ScrollView mScrollView;
    protected LinearLayout mScrollContainer, mFormContent;
    protected ImageView mHeaderImage;
    protected TextView mHeaderText;

    /**
     * Only the EditText and Spinner views the user fills in. Buttons, label texts and key lines
     * are never added. Each view's tag is its field config, which verifyForm reads back. Each
     * rebuild of the form replaces this list.
     */
    protected ArrayList<View> mFormFields;

    /**
     * Replaced by every postForm call that has a URL to send to.
     */
    protected DataCapturePoster mDataCapturePoster;

    @Override
    protected int getLayout() {
        return R.layout.fragment_datacaptureform;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may return no view. All lookups below run only on a non-null view.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            try {
                // The lookups are nested, so the header and form views are only searched for when
                // both the scroller and its container exist. Any view not found stays null, and
                // later code checks for that.
                mScrollView = (ScrollView) v.findViewById(R.id.dataCapture_scroller);

                if (mScrollView != null) {
                    mScrollContainer = (LinearLayout) mScrollView.findViewById(R.id.dataCapture_scrollerContainer);
                    if (mScrollContainer != null) {
                        mHeaderImage = (ImageView) mScrollContainer.findViewById(R.id.dataCapture_imageHeader);
                        mHeaderText = (TextView) mScrollContainer.findViewById(R.id.dataCapture_headerText);
                        mFormContent = (LinearLayout) mScrollContainer.findViewById(R.id.dataCapture_formContent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // When there is no form config or no container, nothing is built and
            // mDataCaptureConfig stays null.
            if (mMustacheApplication.mAppConfigRoot != null && mMustacheApplication.mAppConfigRoot.mDataCaptureForm != null) {
                if (mScrollContainer != null) {
                    mDataCaptureConfig = mMustacheApplication.mAppConfigRoot.mDataCaptureForm;

                    // mScrollView cannot be null here, since mScrollContainer is only looked up
                    // inside it.
                    mScrollView.setBackgroundColor(mDataCaptureConfig.mBackgroundColour);

                    setHeaderContent();
                    createCaptureForm();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows each header part only when its config text is non-empty and hides it otherwise. The
     * description uses the form's foreground colour.
     */
    protected void setHeaderContent() {
        try {
            if (mHeaderImage != null) {
                if (!TextUtils.isEmpty(mDataCaptureConfig.mHeaderImageUrl)) {
                    // Any earlier load on the same view is cancelled before the view is tagged
                    // with the new URL and a fresh load starts.
                    MustacheApplication.mImageHandler.cancelLoading(mHeaderImage);
                    mHeaderImage.setTag(mDataCaptureConfig.mHeaderImageUrl);
                    MustacheApplication.mImageHandler.loadImage(mHeaderImage, mDataCaptureConfig.mHeaderImageUrl, true, null);
                    displayView(mHeaderImage, true);
                } else
                    displayView(mHeaderImage, false);
            }

            if (mHeaderText != null) {
                if (!TextUtils.isEmpty(mDataCaptureConfig.mDescriptionText)) {
                    mHeaderText.setText(mDataCaptureConfig.mDescriptionText);
                    mHeaderText.setTextColor(mDataCaptureConfig.mForegroundColour);
                    displayView(mHeaderText, true);
                } else
                    displayView(mHeaderText, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the container and rebuilds every field view from config. The reset button calls this
     * too, so typed values are lost because new views replace the old ones. A null or empty field
     * list leaves the current views and mFormFields untouched.
     */
    protected void createCaptureForm() {
        try {
            if (mFormContent != null && mDataCaptureConfig.mFormFields != null && mDataCaptureConfig.mFormFields.size() > 0) {
                mFormContent.removeAllViews();

                mFormFields = new ArrayList<>();

                FragmentActivity c = getActivity();

                float density = DeviceUtils.getScreenDensityScale(c);
                // spacing is 8 dp in pixels. halfSpacing divides as int before Math.round, so odd
                // values round down. At density 2.625, for example, 8 × 2.625 = 21 gives spacing
                // 21 and halfSpacing 10.
                int spacing = Math.round(8 * density);
                int halfSpacing = Math.round(spacing / 2);

                // Buttons are matched inside the Text branch. Key lines are matched separately.
                // Fields of any other type add no view.
                for (AppConfig_FormField f : mDataCaptureConfig.mFormFields) {
                    if (f instanceof AppConfig_FormField_Text) {
                        AppConfig_FormField_Text formField = (AppConfig_FormField_Text) f;
                        if (formField instanceof AppConfig_FormField_Button) {
                            //Buttons
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER_HORIZONTAL;
                            // A button gets twice the usual gap above it and a single gap below
                            // it.
                            params.topMargin = spacing * 2;
                            params.bottomMargin = spacing;

                            AppConfig_FormField_Button buttonField = (AppConfig_FormField_Button) formField;

                            TranslatedButton b = new TranslatedButton(c);
                            b.mTypeFaceAssetPath = mApplication.getString(R.string.customFonts_regular);
                            b.setLayoutParams(params);

                            b.setPadding(spacing, spacing, spacing, spacing);

                            b.setText(formField.mFieldLabel);

                            // Without a border, the background is a selector that swaps the
                            // background and foreground colours. With a border, it is a single
                            // GradientDrawable from getBorderedBackground, which has no pressed
                            // state.
                            if (formField.mBorder == null)
                                b.setBackground(mMustacheApplication.mStyleHandler.selectorBackgroundColor(formField.mBackgroundColour, formField.mForegroundColour));
                            else {
                                b.setBackground(getBorderedBackground(formField));
                            }
                            b.setTextColor(mMustacheApplication.mStyleHandler.selectorText(formField.mForegroundColour, formField.mBackgroundColour));

                            // The action is compared without regard to case. A value other than
                            // submit, reset, cancel or skip leaves the button with no click
                            // listener.
                            if (buttonField.mFieldAction.equalsIgnoreCase("submit"))
                                b.setOnClickListener(getSubmitClickListener());
                            else if (buttonField.mFieldAction.equalsIgnoreCase("reset"))
                                b.setOnClickListener(getResetClickListener());
                            else if (buttonField.mFieldAction.equalsIgnoreCase("cancel") || buttonField.mFieldAction.equalsIgnoreCase("skip"))
                                b.setOnClickListener(getCancelClickListener());

                            // The button is tagged but not added to mFormFields, so verifyForm
                            // never reads it.
                            b.setTag(f);

                            mFormContent.addView(b);
                        } else {
                            boolean hasLabel = !TextUtils.isEmpty(formField.mFieldLabel);
                            boolean hasDesc = !TextUtils.isEmpty(formField.mFieldDescription);
                            boolean isDropList = formField instanceof AppConfig_FormField_DropList;

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.topMargin = spacing * 2;

                            LinearLayout container = new LinearLayout(c);
                            container.setLayoutParams(params);
                            container.setOrientation(LinearLayout.HORIZONTAL);

                            // Width 0 with weight 1 lets the container's weightSum set the field's
                            // share: half the width in the two-column case and all of it
                            // otherwise.
                            LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                            fieldParams.weight = 1;

                            // Two columns, text on the left and input on the right, each weight 1
                            // of 2 so each gets half the width. Together the two halfSpacing
                            // margins give a spacing gap between columns.
                            if (isDropList || (hasLabel && hasDesc)) {
                                // A drop list always gets the text column, even with no label or
                                // description, in which case the left half stays empty.
                                container.setWeightSum(2);
                                fieldParams.leftMargin = halfSpacing;

                                LinearLayout textContainer = new LinearLayout(c);
                                textContainer.setOrientation(LinearLayout.VERTICAL);

                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.weight = 1;
                                layoutParams.rightMargin = halfSpacing;
                                textContainer.setLayoutParams(layoutParams);

                                container.addView(textContainer);

                                if (hasLabel) {
                                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // createTextView returns null when the label is empty.
                                    // hasLabel rules that out here, but the null check is kept.
                                    TextView t = createTextView(formField, p);
                                    if (t != null) {
                                        t.setText(formField.mFieldLabel);
                                        textContainer.addView(t);
                                    }
                                }

                                // createTextView tests the label, not the description. A
                                // description is therefore only shown when a label exists too, so
                                // a drop list with a description but no label shows no text.
                                if (hasDesc) {
                                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    if (!TextUtils.isEmpty(formField.mFieldLabel))
                                        p.topMargin = spacing;

                                    TextView t = createTextView(formField, p);

                                    if (t != null) {
                                        t.setText(formField.mFieldDescription);
                                        textContainer.addView(t);
                                    }
                                }
                            } else {
                                // With a single column the input spans the full width, so there is
                                // no column gap.
                                container.setWeightSum(1);
                                fieldParams.leftMargin = 0;
                            }

                            if (isDropList) {
                                AppConfig_FormField_DropList dropField = (AppConfig_FormField_DropList) formField;

                                Spinner s = new Spinner(c);
                                // Options are copied in order, so spinner position i is option i.
                                // verifyForm relies on that mapping to read mOptionValue.
                                String[] items = new String[dropField.mDropOptions.size()];
                                for (int i = 0, il = items.length; i < il; i++)
                                    items[i] = dropField.mDropOptions.get(i).mOptionText;

                                s.setAdapter(new ArrayAdapter(c, android.R.layout.simple_spinner_dropdown_item, items));
                                s.setLayoutParams(fieldParams);
                                s.setTag(f);


                                // getBorderedBackground returns null only on an exception, so the
                                // flat colour is the fallback in that case.
                                if (dropField.mBorder == null)
                                    s.setBackgroundColor(formField.mBackgroundColour);
                                else {
                                    Drawable drawable = getBorderedBackground(formField);
                                    if (drawable != null)
                                        s.setBackground(drawable);
                                    else
                                        s.setBackgroundColor(formField.mBackgroundColour);
                                }

                                mFormFields.add(s);
                                container.addView(s);
                            } else {
                                EditText e = null;
                                TextView t = null;

                                // TYPE_CLASS_TEXT is only applied for password fields. Every other
                                // EditText keeps its default input type.
                                int fieldInputType = InputType.TYPE_CLASS_TEXT;

                                // A field of type "label" becomes static centred text instead of
                                // an input, and is never collected.
                                if (formField.mFieldType.equalsIgnoreCase("label")) {
                                    t = createTextView(formField, fieldParams);
                                    t.setGravity(Gravity.CENTER);
                                    t.setText(formField.mFieldLabel);
                                } else {
                                    e = new EditText(c);
                                    // The hint is the description, replaced by the label when
                                    // there is no description. A field with both, for example,
                                    // keeps the description as its hint.
                                    e.setHint(formField.mFieldDescription);

                                    if (formField.mFieldType.equalsIgnoreCase("password")) {
                                        // The password variation is OR-ed onto the text class so
                                        // the typed characters are masked.
                                        fieldInputType = fieldInputType | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                                        e.setInputType(fieldInputType);
                                    }

                                    if (!hasDesc)
                                        e.setHint(formField.mFieldLabel);

                                    e.setLayoutParams(fieldParams);

                                    mFormFields.add(e);
                                }

                                if (e != null) {
                                    e.setTag(f);

                                    e.setPadding(spacing, spacing, spacing, spacing);

                                    // The flat colour is set first. The border check below may
                                    // then replace it with a bordered drawable.
                                    e.setBackgroundColor(formField.mBackgroundColour);
                                    e.setTextColor(formField.mForegroundColour);

                                    if (formField.mBorder == null)
                                        e.setBackgroundColor(formField.mBackgroundColour);
                                    else {
                                        Drawable drawable = getBorderedBackground(formField);
                                        if (drawable != null)
                                            e.setBackground(drawable);
                                        else
                                            e.setBackgroundColor(formField.mBackgroundColour);
                                    }

                                    container.addView(e);
                                }

                                if (t != null) {
                                    // The label is tagged with its config but stays out of
                                    // mFormFields, so it is display-only.
                                    t.setTag(formField);

                                    t.setPadding(spacing, spacing, spacing, spacing);

                                    t.setBackgroundColor(formField.mBackgroundColour);
                                    t.setTextColor(formField.mForegroundColour);

                                    if (formField.mBorder == null)
                                        t.setBackgroundColor(formField.mBackgroundColour);
                                    else {
                                        Drawable drawable = getBorderedBackground(formField);
                                        if (drawable != null)
                                            t.setBackground(drawable);
                                        else
                                            t.setBackgroundColor(formField.mBackgroundColour);
                                    }

                                    container.addView(t);
                                }
                            }
                            mFormContent.addView(container);
                        }
                    } else if (f instanceof AppConfig_FormField_KeyLine) {
                        AppConfig_FormField_KeyLine formField = (AppConfig_FormField_KeyLine) f;

                        FrameLayout frameLayout = new FrameLayout(c);
                        frameLayout.setBackgroundColor(formField.mBackgroundColour);
                        // The key line's height is mWidth in dp turned into pixels. For example,
                        // mWidth 2 at density 3 gives a 6 px full-width bar in the background
                        // colour.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(formField.mWidth * density));
                        params.topMargin = spacing * 2;
                        frameLayout.setLayoutParams(params);
                        mFormContent.addView(frameLayout);
                    }
                }

                // Shrinks the list's capacity to the number of collected inputs, since nothing is
                // added to it until the next rebuild.
                mFormFields.trimToSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a square-cornered fill in the field's background colour, with a stroke mWeight
     * pixels wide (not scaled by density) in the border colour. It returns null when the field has
     * no border or when building the drawable throws.
     */
    protected Drawable getBorderedBackground(AppConfig_FormField_Text field) {
        try {
            if (field.mBorder != null) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(field.mBackgroundColour);
                drawable.setCornerRadius(0);
                drawable.setStroke(field.mBorder.mWeight, field.mBorder.mColour);

                return drawable;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null whenever the field's label is empty, including when the caller wants to show
     * the description. The font colour and size override the defaults only when they are non-zero,
     * and setTextSize treats the size as sp.
     */
    protected TranslatedTextView createTextView(AppConfig_FormField_Text formField, LinearLayout.LayoutParams params) {
        try {
            if (!TextUtils.isEmpty(formField.mFieldLabel)) {
                TranslatedTextView t = new TranslatedTextView(getActivity());
                t.loadTypeface(mApplication.getString(R.string.customFonts_regular));
                t.setLayoutParams(params);
                t.setTextColor(formField.mForegroundColour);
                if (formField.mFont != null) {
                    if (formField.mFont.mColour != 0)
                        t.setTextColor(formField.mFont.mColour);
                    if (formField.mFont.mSize != 0)
                        t.setTextSize(formField.mFont.mSize);
                }
                return t;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads each collected view's value from the EditText text or the selected option's value.
     * Each non-empty value is added to the array with FieldID, FieldValue and, for text fields,
     * FieldLabel. Empty optional fields are left out. Empty required fields get a red outline and
     * have their id recorded. The form is posted only when no required field is empty; otherwise a
     * toast is shown.
     */
    protected void verifyForm() {
        try {
            if (mFormFields != null && mFormFields.size() > 0) {
                String fieldValue;
                ArrayList<String> invalidIds = new ArrayList<>();

                JSONArray array = new JSONArray();

                for (View v : mFormFields) {
                    if (v != null) {
                        fieldValue = null;

                        Object o = v.getTag();
                        if (o instanceof AppConfig_FormField) {
                            AppConfig_FormField field = (AppConfig_FormField) o;

                            if (v instanceof EditText)
                                fieldValue = ((EditText) v).getText().toString();
                            else if (v instanceof Spinner) {
                                Spinner s = (Spinner) v;
                                AppConfig_FormField_DropList dropField = (AppConfig_FormField_DropList) field;
                                // A spinner with no selection yields a null value, which is
                                // treated as empty.
                                if (s.getSelectedItemPosition() != Spinner.INVALID_POSITION)
                                    fieldValue = dropField.mDropOptions.get(s.getSelectedItemPosition()).mOptionValue;
                            }

                            if (!TextUtils.isEmpty(fieldValue)) {
                                // Setting a flat colour removes any red outline from an earlier
                                // failed check, and also any configured border.
                                v.setBackgroundColor(field.mBackgroundColour);
                                JSONObject obj = new JSONObject();
                                obj.put("FieldID", field.mFieldId);
                                obj.put("FieldValue", fieldValue);
                                if (field instanceof AppConfig_FormField_Text) {
                                    AppConfig_FormField_Text textField = (AppConfig_FormField_Text) field;
                                    obj.put("FieldLabel", textField.mFieldLabel);
                                }
                                array.put(obj);
                            } else if (field.mIsRequired) {
                                GradientDrawable drawable = new GradientDrawable();
                                drawable.setColor(field.mBackgroundColour);
                                // The stroke is 4 raw pixels, not scaled by density.
                                drawable.setStroke(4, Color.RED);
                                v.setBackground(drawable);

                                invalidIds.add(field.mFieldId);
                            }
                        }
                    }
                }

                if (invalidIds.size() == 0) {
                    // The payload has the shape {"AppID": id, "formFields": [{"FieldID": ...,
                    // "FieldValue": ..., "FieldLabel": ...}]}. Writing AppID a second time
                    // replaces it with the same value.
                    JSONObject obj = new JSONObject();
                    obj.put("AppID", getString(R.string.config_applicationId));
                    obj.put("formFields", array);
                    obj.put("AppID", getString(R.string.config_applicationId));
                    postForm(obj);
                } else
                    Toast.makeText(getActivity(), mMustacheApplication.getTranslatedString(R.string.error_dataCapture_invalid), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When no URL is configured, the activity finishes without sending anything. Otherwise the
     * poster sends the object as JSON, and the listener is attached before execute starts the
     * request.
     */
    protected void postForm(JSONObject mJsonObj) {
        try {
            if (!TextUtils.isEmpty(mDataCaptureConfig.mUrl)) {
                mDataCapturePoster = new DataCapturePoster();
                mDataCapturePoster.sendAsJson = true;
                mDataCapturePoster.mJsonObj = mJsonObj;

                mDataCapturePoster.mListener = new SimpleHttp.HttpResponseListener() {
                    @Override
                    public void finished(SimpleResponse rsp) {
                        try {
                            // Only status 200 counts as success. A null response or any other code
                            // calls postFailed.
                            if (rsp != null && rsp.mStatusCode == 200) {
                                // postSuccessful must run on the main thread, so it is posted
                                // through mHandler when the reply arrives on another thread.
                                if (Looper.myLooper() == Looper.getMainLooper())
                                    postSuccessful();
                                else {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            postSuccessful();
                                        }
                                    });
                                }
                            } else
                                postFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void cancelled() {
                        try {
                            postFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                mDataCapturePoster.mUrl = mDataCaptureConfig.mUrl;
                mDataCapturePoster.execute();
            } else {
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void postSuccessful() {
        try {
            // The completion flag is written only when the form is configured to show until
            // completed.
            if (mDataCaptureConfig.mShowUntilCompleted)
                getActivity().getSharedPreferences("userPreferences", Context.MODE_PRIVATE).edit().putBoolean("shownDataCaptureForm", true).apply();

            if (mMustacheApplication.mTrackingHelper != null)
                mMustacheApplication.mTrackingHelper.trackDataCaptureFormSubmitted(getActivity());

            // The thank-you toast is shown before the activity finishes.
            displayToast(mDataCaptureConfig.mThankYouText, false);
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a message is shown. The form and its values stay in place so the user can submit again.
     */
    protected void postFailed() {
        try {
            displayToast(mMustacheApplication.getTranslatedString(R.string.error_dataCapture_response), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected View.OnClickListener getSubmitClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The connection is checked first, so when offline no field is checked or
                    // marked.
                    if (NetworkUtils.isConnected(mMustacheApplication))
                        verifyForm();
                    else
                        Toast.makeText(getActivity(), mMustacheApplication.getTranslatedString(R.string.error_offline), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    protected View.OnClickListener getResetClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Rebuilds from config, which discards typed text and any red outlines.
                    createCaptureForm();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    protected View.OnClickListener getCancelClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The skip is tracked before the activity finishes.
                    if (mMustacheApplication.mTrackingHelper != null)
                        mMustacheApplication.mTrackingHelper.trackDataCaptureFormSkipped(getActivity());

                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public boolean canGoBack() {
        try {
            // Each back query records a skip. The decision itself is left to the superclass.
            if (mMustacheApplication.mTrackingHelper != null)
                mMustacheApplication.mTrackingHelper.trackDataCaptureFormSkipped(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.canGoBack();
    }
}
