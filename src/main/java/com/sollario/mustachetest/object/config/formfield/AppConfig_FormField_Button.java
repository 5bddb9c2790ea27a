package com.sollario.mustachetest.object.config.formfield;

/**
 * A button of the form: its action is "submit", "reset", "cancel" or "skip".
 */
public class AppConfig_FormField_Button extends AppConfig_FormField_Text {
    public String mFieldAction;
}
