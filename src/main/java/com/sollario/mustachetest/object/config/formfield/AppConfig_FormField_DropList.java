package com.sollario.mustachetest.object.config.formfield;

import java.util.ArrayList;

/**
 * A choice of options: each shows its text and is posted as its value.
 */
public class AppConfig_FormField_DropList extends AppConfig_FormField_Text {
    public ArrayList<Option> mDropOptions;

    public static class Option {
        public String mOptionText;
        public String mOptionValue;
    }
}
