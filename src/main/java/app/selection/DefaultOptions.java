/*
 * Implements g_2: a() delegates to a static helper, and b() builds fixed false arguments.
 */
package app.selection;

import app.lifecycle.g_2;

public final class DefaultOptions implements g_2 {

    @Override
    public int a() {
        return v5.f_2.a(this);
    }

    @Override
    public q5.d_2.a_2 b() {
       return new q5.d_2.a_2(false, false, false, 7, null);
    }
}
