/*
 * Holds seven captured values as a Function1. When called with an AlertDialog.AlertDialogBuilder,
 * it forwards them in constructor order, together with the builder, to
 * ActivityContent.UploadCallback2.onSuccess$lambda4 and returns that call's result.
 */
package com.norletor.mahak.view.content;

import com.norletor.mahak.core.ui.dialog.AlertDialog;

import java.io.File;

import kotlin.jvm.functions.Function1;

public final class ContentActionLambda implements Function1 {
    public final ActivityContent activity;
    public final String extra;
    public final File file;
    public final boolean flag;
    public final String title;
    public final String token;
    public final String url;

    public ContentActionLambda(boolean flag, ActivityContent activity, String url, File file, String token, String title, String extra) {
        this.flag = flag;
        this.activity = activity;
        this.url = url;
        this.file = file;
        this.token = token;
        this.title = title;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast without a check, so an argument of any other type throws
        // ClassCastException.
        return ActivityContent.UploadCallback2.onSuccess$lambda4(this.flag, this.activity, this.url, this.file, this.token, this.title, this.extra, (AlertDialog.AlertDialogBuilder) obj);
    }
}
