package com.sollario.mustachetest.object.config.formfield;

/**
 * A dividing line of mWidth dp in the field's background colour.
 */
public class AppConfig_FormField_KeyLine extends AppConfig_FormField {
    public int mWidth;
}
