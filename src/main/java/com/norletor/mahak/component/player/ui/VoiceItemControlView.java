package com.norletor.mahak.component.player.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The voice control of a list row (a message, comment or recording): one item on a shared player. */
public class VoiceItemControlView extends VoiceControlView {
    public VoiceItemControlView(Context context) {
        super(context);
    }

    public VoiceItemControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
