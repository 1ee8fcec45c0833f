/*
 * Draws a clickable play/pause button whose icon and optional progress ring follow a
 * PlayerLoader's current state. PlayButton fills a slot in dirty for each of its four parameters,
 * then either skips or builds a clipped, sized and clickable modifier for a centered box. The
 * click lambda calls invokeOnClick. Inside the box, an icon appears only for an enabled state, and
 * a progress indicator appears when showProgress is set, reading its value from currentProgress. A
 * restart callback re-enters through restartPlayButton with changed marked by bit 1.
 */
package app.player.ui;

import B0.C1_2;
import B0.P0_2;
import B0.b1_2;
import B0.m_2;
import B0.p_2;
import B0.z_2;

import K1.i_2;

import kotlin.Unit;

import T0.e_2;

import W0.H1_2;
import W0.v0_2;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.r;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.c_2;

import c1.s_2;

import eg.n_2;

import f0.k_2;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

import m1.I_2;

import o0.g_2;

import app.player.compose.PlayProgress;
import app.player.compose.PlayerLoader;
import app.player.compose.PlayingState;

import y0.B_2;

public abstract class PlayButtonKt {
    public static final void PlayButton(Modifier modifier, PlayerLoader playState, boolean showProgress,
            Function0 onClick, m_2 composer, int changed, int defaults) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(playState, "playState");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        m_2 group = composer.i(2012914329);
        int modifierDefault = defaults & 1;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 6) == 0) {
            currentModifier = modifier;
            dirty = (group.U(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
        }
        if ((defaults & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            // Bit 0x40 of changed decides whether playState is checked with group.F or with
            // group.U before its 0x30 slot gets 32 or 16.
            dirty |= ((changed & 0x40) == 0 ? group.U(playState) : group.F(playState)) ? 32 : 16;
        }
        int showProgressDefault = defaults & 4;
        if (showProgressDefault != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= group.a(showProgress) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= group.F(onClick) ? 2048 : 1024;
        }
        // Skip recomposition when no argument changed
        if ((dirty & 0x493) == 1170 && group.j()) {
            group.L();
        } else {
            // An omitted modifier becomes Modifier.a_5, and an omitted showProgress becomes false.
            if (modifierDefault != 0) {
                currentModifier = Modifier.a_5;
            }
            showProgress = showProgressDefault != 0 ? false : showProgress;
            if (p_2.H()) {
                p_2.P(2012914329, dirty, -1,
                        "com.example.app.component.player.ui.compose.PlayButton (PlayButton.kt:35)");
            }
            Modifier.a_2 companion = Modifier.a_5;
            B_2 theme = B_2.a;
            int themeStable = B_2.b;
            // The background from the theme's a() color and g_2.f() comes first, then the caller's
            // modifier, then size i_2.q(40), and last a clip with g_2.f().
            Modifier clipped = e_2.a(r.r(androidx.compose.foundation.b_2.c(companion, theme.a(group, themeStable).a(), g_2.f())
                    .e(currentModifier), i_2.q(40)), g_2.f());
            PlayingState playingState = playState.getPlayingState();
            // A null playing state makes enabled false, so it is passed to the clickable modifier
            // as disabled.
            boolean enabled = playingState != null ? playingState.isEnabled() : false;
            group.V(-1123395330);
            Object interactionValue = group.D();
            m_2.a_2 composerCompanion = m_2.a;
            // The interaction source is made once, when the sentinel is returned, and the same
            // instance is reused on later passes.
            if (interactionValue == composerCompanion.a()) {
                interactionValue = k_2.a();
                group.u(interactionValue);
            }
            MutableInteractionSource source = (MutableInteractionSource) interactionValue;
            group.P();
            group.V(-1123392473);
            // The click lambda is rebuilt only when onClick's slot reads exactly 2048 or nothing
            // is cached yet. Otherwise the cached lambda, which captured the earlier onClick, is
            // kept.
            int onClickChanged = (dirty & 0x1c00) == 2048 ? 1 : 0;
            Object clickValue = group.D();
            if (onClickChanged != 0 || clickValue == composerCompanion.a()) {
                clickValue = (Function0) () -> invokeOnClick(onClick);
                group.u(clickValue);
            }
            Function0 clickHandler = (Function0) clickValue;
            group.P();
            Modifier clickable = androidx.compose.foundation.d_2.d(clipped, source, null, enabled, null, null, clickHandler,
                    24, null);
            // Centered box layout node
            I_2 measurePolicy = androidx.compose.foundation.layout.d_2.g(P0.e_2.a.e(), false);
            int keyHash = B0.i_2.a(group, 0);
            z_2 localMap = group.s();
            Modifier materialized = c_2.e(group, clickable);
            o1.g_2.a_2 node = o1.g_2.x;
            Function0 constructor = node.a();
            // B0.i_2.c() is called first when group.k() returns null.
            if (!Objects.nonNull(group.k())) {
                B0.i_2.c();
            }
            group.I();
            // group.g() decides whether the node is created with group.K(constructor) or whether
            // group.t() is called.
            if (group.g()) {
                group.K(constructor);
            } else {
                group.t();
            }
            m_2 updater = C1_2.a(group);
            C1_2.b(updater, measurePolicy, node.c());
            C1_2.b(updater, localMap, node.e());
            n_2 setKeyHash = node.b();
            // The key hash is written only when updater.g() is true or the stored value differs
            // from keyHash.
            if (updater.g() || !Intrinsics.areEqual(updater.D(), keyHash)) {
                updater.u(keyHash);
                updater.c(keyHash, setKeyHash);
            }
            C1_2.b(updater, materialized, node.d());
            androidx.compose.foundation.layout.f_2 boxScope = androidx.compose.foundation.layout.f_2.a;
            PlayingState currentState = playState.getPlayingState();
            group.V(-1713840797);
            // A null or disabled state leaves the box with no icon, while the progress ring below
            // still depends only on showProgress.
            if (currentState != null) {
                group.V(-1713839846);
                if (currentState.isEnabled()) {
                    // isPlaying is the only value from the state that chooses the vector.
                    s_2 icon = U6.PlayPauseVector.rememberPlayPauseVector(currentState.isPlaying(), 0L, null, group, 0, 6);
                    long iconColor = theme.a(group, themeStable).s();
                    y0.z_2.a(icon, null, r.e(companion, 0.6F), iconColor, group, s_2.M | 0x1b0, 0);
                }
                group.P();
            }
            group.P();
            group.V(-1713828756);
            // Progress ring drawn over the button
            if (showProgress) {
                long progressColor = v0_2.n(theme.a(group, themeStable).o(), 0.6F, 0.0F, 0.0F, 0.0F, 14, null);
                float strokeWidth = i_2.q(2);
                long trackColor = v0_2.b.g();
                int strokeCap = H1_2.b.b();
                Modifier progressModifier = r.r(companion, i_2.q(36));
                group.V(-1713826372);
                // The progress lambda is rebuilt when playState's slot reads 32, or when bit 0x40
                // is set and group.F(playState) is true.
                int playStateChanged = (dirty & 0x70) != 32 && ((dirty & 0x40) == 0 || !group.F(playState)) ? 0 : 1;
                Object progressValue = group.D();
                if (playStateChanged != 0 || progressValue == composerCompanion.a()) {
                    // The lambda reads playState each time it runs, so progress changes reach the
                    // indicator without a new lambda.
                    progressValue = (Function0) () -> currentProgress(playState);
                    group.u(progressValue);
                }
                Function0 progress = (Function0) progressValue;
                group.P();
                y0.O_2.a(progress, progressModifier, progressColor, strokeWidth, trackColor, strokeCap, 0.0F, group,
                        27696, 64);
            }
            group.P();
            group.w();
            if (p_2.H()) {
                p_2.O();
            }
        }
        b1_2 scope = group.l();
        if (scope != null) {
            Modifier scopeModifier = currentModifier;
            boolean scopeShowProgress = showProgress;
            scope.a((nextComposer, nextChanged) -> restartPlayButton(scopeModifier, playState, scopeShowProgress,
                    onClick, changed, defaults, (m_2) nextComposer, (Integer) nextChanged));
        }
    }

    private static final Unit invokeOnClick(Function0 onClick) {
        onClick.e();
        return Unit.INSTANCE;
    }

    /**
     * Returns the loader's progress fraction, or 0.0F when there is no PlayProgress, so a missing
     * value draws an empty ring.
     */
    private static final float currentProgress(PlayerLoader playState) {
        PlayProgress playProgress = playState.getPlayProgress();
        if (playProgress != null) {
            return playProgress.getProgressFraction();
        }
        return 0.0F;
    }

    private static final Unit restartPlayButton(Modifier modifier, PlayerLoader playState, boolean showProgress,
            Function0 onClick, int changed, int defaults, m_2 composer, int nextChanged) {
        // changed | 1 marks this call as a restart; nextChanged is not used.
        PlayButton(modifier, playState, showProgress, onClick, composer, P0_2.a(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}
