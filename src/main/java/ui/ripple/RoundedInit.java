/*
 * Supplies the no-op init that createRoundedDrawable$default uses when mask bit 1 marks init as
 * omitted, and one shared INSTANCE serves every such call.
 */
package ui.ripple;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RoundedInit extends Lambda<Unit> implements Function1<RoundedDrawable, Unit> {
    public static final RoundedInit INSTANCE = new RoundedInit();

    RoundedInit() {
        super(1);
    }

    @Override
    public Unit invoke(RoundedDrawable roundedDrawable) {
        // Forwards to configure, so the drawable passes through untouched.
        configure(roundedDrawable);
        return Unit.INSTANCE;
    }

    // Default initializer: leaves the drawable unchanged.
    public final void configure(RoundedDrawable createRoundedDrawable) {
    }
}
