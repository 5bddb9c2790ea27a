package com.sollario.mustachetest.object.config.formfield;

/**
 * A field of the config's data-capture form, its kind named by mFieldType: "button", "droplist"
 * or "keyline", else a text field ("text", "password", or a "label" that only shows its text).
 * A required field must be filled before the form is posted.
 */
public class AppConfig_FormField {
    public String mFieldId;
    public String mFieldType;
    public boolean mIsRequired;
    public int mBackgroundColour;

    /** The class of a field of that type. */
    public static Class<? extends AppConfig_FormField> typeOf(String fieldType) {
        if ("button".equalsIgnoreCase(fieldType)) {
            return AppConfig_FormField_Button.class;
        } else if ("droplist".equalsIgnoreCase(fieldType)) {
            return AppConfig_FormField_DropList.class;
        } else if ("keyline".equalsIgnoreCase(fieldType)) {
            return AppConfig_FormField_KeyLine.class;
        }
        return AppConfig_FormField_Text.class;
    }
}
