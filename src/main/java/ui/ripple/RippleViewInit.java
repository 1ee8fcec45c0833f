/*
 * Supplies the no-op init that createRippleDrawableOf$default uses when mask bit 4 marks init as
 * omitted, and one shared INSTANCE serves every such call.
 */
package ui.ripple;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RippleViewInit extends Lambda<Unit> implements Function1<RoundedDrawable, Unit> {
    public static final RippleViewInit INSTANCE = new RippleViewInit();

    RippleViewInit() {
        super(1);
    }

    @Override
    public Unit invoke(RoundedDrawable roundedDrawable) {
        // Forwards to configure, so the drawable passes through untouched.
        configure(roundedDrawable);
        return Unit.INSTANCE;
    }

    // Default initializer: leaves the drawable unchanged.
    public final void configure(RoundedDrawable createRippleDrawableOf) {
    }
}
