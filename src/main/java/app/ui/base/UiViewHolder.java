/*
 * Abstract holder whose itemView is the view its BaseAnkoView creates; it keeps that ui so binding
 * code can reach it.
 */
package app.ui.base;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public abstract class UiViewHolder extends RecyclerView.ViewHolder {
    private final BaseAnkoView ui;

    public UiViewHolder(BaseAnkoView ui) {
        super(ui.createView());
        Intrinsics.checkNotNullParameter(ui, "ui");
        this.ui = ui;
    }

    public final BaseAnkoView getUi() {
        return this.ui;
    }
}
