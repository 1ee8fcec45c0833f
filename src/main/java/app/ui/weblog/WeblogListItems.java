/*
 * Supplies the content of each row in the paged web log list. For an index it takes the loaded
 * weblog, remembers a select callback and draws the row through WeblogUiKt.weblogItem. The
 * callback writes the selectedWeblog and detailsVisible states that the screen remembered, so a
 * tap opens the details pane for that weblog.
 */
package app.ui.weblog;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.paging.compose.LazyPagingItems;

import com.norletor.mahak.core.data.model.Weblog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

final class WeblogListItems implements Function4 {
    final LazyPagingItems weblogItems;
    final MutableState selectedWeblog;
    final MutableState detailsVisible;

    WeblogListItems(LazyPagingItems weblogItems, MutableState selectedWeblog, MutableState detailsVisible) {
        this.weblogItems = weblogItems;
        this.selectedWeblog = selectedWeblog;
        this.detailsVisible = detailsVisible;
    }

    public final void drawItem(LazyItemScope items, int i, Composer composer, int changed) {
        // The index field sits in bits 4 to 6. When the caller left it unknown, i is compared: 32
        // means changed and 16 means same.
        if ((changed & 48) == 0) {
            changed |= composer.changed(i) ? 32 : 16;
        }
        // 145 covers force bit 1, the index's same bit 16 and bit 128, which this method never
        // sets itself. The row skips only when 16 and 128 are both set and bit 1 is clear.
        if ((changed & 145) != 144 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1052288192, changed, -1, "com.example.app.core.ui.weblog.WeblogUI.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (WeblogUI.kt:91)");
            }
            // get also reports the access to the paging items. A null result, as for an entry not
            // yet loaded, draws nothing.
            final Weblog weblog = (Weblog) this.weblogItems.get(i);
            if (weblog != null) {
                final MutableState selected = this.selectedWeblog;
                final MutableState visible = this.detailsVisible;
                composer.startReplaceGroup(584074604);
                // The callback is rebuilt only for a new weblog instance. Both states are the
                // screen's remembered objects, so reusing the lambda lets weblogItem see the same
                // onSelect and skip.
                boolean invalid = composer.changedInstance(weblog);
                Object onSelect = composer.rememberedValue();
                if (invalid || onSelect == Composer.Companion.getEmpty()) {
                    onSelect = new Function1() {
                        @Override
                        public final Object invoke(Object obj) {
                            return selectWeblog(selected, weblog, visible, (Weblog) obj);
                        }
                    };
                    composer.updateRememberedValue(onSelect);
                }
                composer.endReplaceGroup();
                WeblogUiKt.weblogItem(weblog, (Function1) onSelect, composer, 0);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
    }

    /**
     * The argument it is ignored. The weblog captured when the lambda was built is the one stored.
     */
    private static final Unit selectWeblog(MutableState selectedWeblog, Weblog weblog, MutableState detailsVisible, Weblog it) {
        selectedWeblog.setValue(weblog);
        detailsVisible.setValue(Boolean.TRUE);
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        // Unboxes the index and flags from their Number wrappers before forwarding.
        drawItem((LazyItemScope) obj, ((Number) obj2).intValue(), (Composer) obj3, ((Number) obj4).intValue());
        return Unit.INSTANCE;
    }
}
