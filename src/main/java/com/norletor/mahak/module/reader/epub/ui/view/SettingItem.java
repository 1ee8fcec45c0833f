/*
 * Builds the list of reader setting entries, each holding a label resolved from string resources
 * when the item is created. The private constructor limits subclasses to the two nested classes.
 * items returns a new array on every call, with FirstSettingItem first and SecondSettingItem
 * second.
 */
package com.norletor.mahak.module.reader.epub.ui.view;

import android.content.Context;

import strings.ReaderStrings;

public abstract class SettingItem {
    public static final SettingItem.Companion Companion = new SettingItem.Companion();

    private SettingItem() {
    }

    public abstract String getLabel();

    public static SettingItem[] items(Context context) {
        return Companion.getItems(context);
    }

    public static final class SecondSettingItem extends SettingItem {
        private final String label;

        public SecondSettingItem(Context context) {
            super();
            // The label is read once here, so an existing item keeps the text of the configuration
            // that was active when it was built.
            this.label = context.getString(ReaderStrings.secondSettingLabel);
        }

        @Override
        public String getLabel() {
            return this.label;
        }
    }

    public static final class FirstSettingItem extends SettingItem {
        private final String label;

        public FirstSettingItem(Context context) {
            super();
            this.label = context.getString(ReaderStrings.firstSettingLabel);
        }

        @Override
        public String getLabel() {
            return this.label;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final SettingItem[] getItems(Context context) {
            return new SettingItem[]{new SettingItem.FirstSettingItem(context), new SettingItem.SecondSettingItem(context)};
        }
    }
}
