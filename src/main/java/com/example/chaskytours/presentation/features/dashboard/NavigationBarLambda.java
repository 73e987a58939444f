package com.example.chaskytours.presentation.features.dashboard;

import androidx.compose.foundation.BorderKt;
import androidx.compose.foundation.BorderStrokeKt;
import androidx.compose.material3.NavigationBarKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import com.example.chaskytours.presentation.theme.ColorKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/* Barra de navegación inferior del panel del conductor. */
final class NavigationBarLambda implements Function2<Composer, Integer, Unit> {
    /**
     * Passed on unchanged to each new NavigationBarItemsLambda, so the bar and its items share one
     * selection state.
     */
    private final MutableIntState activeBottomTab;

    NavigationBarLambda(MutableIntState activeBottomTab) {
        this.activeBottomTab = activeBottomTab;
    }

    @Override
    public Unit invoke(Composer $composer, Integer $changed) {
        invoke($composer, $changed.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer $composer, int $changed) {
        ComposerKt.sourceInformation($composer, "C185@8906L2823,180@8629L3100:DriverDashboardScreen.kt#9rq6ha");
        // This block has no parameters. It is skipped only when the caller reports no change (low
        // bits equal to 2) and the composer is skipping.
        if (($changed & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    1342421909,
                    $changed,
                    -1,
                    "com.example.chaskytours.presentation.features.dashboard.DriverDashboardScreen.<anonymous>.<anonymous> (DriverDashboardScreen.kt:180)"
                );
            }
            // Border of 1 dp in white at 8% alpha, where mask 14 keeps white's red, green and
            // blue. Dark container, gold content and 6 dp tonal elevation.
            NavigationBarKt.NavigationBar_HsRjFd4(
                BorderKt.border$default(
                    Modifier.Companion_2,
                    BorderStrokeKt.BorderStroke_cXLIe8U(
                        Dp.constructor_impl(1),
                        Color.copy_wmQWz5c$default(
                            Color.Companion.getWhite_0d7_KjU(),
                            0.08f,
                            0f,
                            0f,
                            0f,
                            14,
                            null
                        )
                    ),
                    null,
                    2,
                    null
                ),
                ColorKt.getBackgroundDark(),
                ColorKt.getPremiumGold(),
                Dp.constructor_impl(6),
                null,
                (Function3) ComposableLambdaKt.rememberComposableLambda(
                    -271988804,
                    true,
                    new NavigationBarItemsLambda(this.activeBottomTab),
                    $composer,
                    54
                ),
                $composer,
                200118,
                16
            );
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
    }
}
