package com.example.chaskytours.presentation.features.dashboard;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material3.NavigationBarItemDefaults;
import androidx.compose.material3.NavigationBarKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.ui.graphics.Color;

import com.example.chaskytours.presentation.theme.ColorKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/* Elementos de la barra inferior del panel del conductor; cada uno selecciona su índice de pestaña. */
final class NavigationBarItemsLambda implements Function3<RowScope, Composer, Integer, Unit> {
    private final MutableIntState activeBottomTab;

    /**
     * Keeps the same tab state as NavigationBarLambda, so a click here changes the selection that
     * the bar reads.
     */
    NavigationBarItemsLambda(MutableIntState activeBottomTab) {
        this.activeBottomTab = activeBottomTab;
    }

    @Override
    public Unit invoke(RowScope navigationBar, Composer $composer, Integer $changed) {
        invoke(navigationBar, $composer, $changed.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(RowScope navigationBar, Composer $composer, int $changed) {
        ComposerKt.sourceInformation($composer,
                "C188@9038L23,191@9325L121,186@8928L540,195@9599L23,198@9883L121,193@9489L537,202@10157L23,205@10444L121,200@10047L540,209@10718L23,212@11006L121,207@10608L541,216@11280L23,219@11568L121,214@11170L541:DriverDashboardScreen.kt#9rq6ha");
        // The row scope's bits in $changed are copied into $dirty; when those bits are still 0,
        // composer.changed fills them, 4 if the scope differs and 2 if it is the same.
        int $dirty = $changed;
        if (($changed & 6) == 0) {
            $dirty |= $composer.changed(navigationBar) ? 4 : 2;
        }
        // The five items are skipped only when the scope is known to be unchanged and the composer
        // is skipping; otherwise every item is emitted again.
        if (($dirty & 19) == 18 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // Same key as the rememberComposableLambda call in NavigationBarLambda that wraps
                // this class. Every start must be matched by the traceEventEnd at the bottom.
                ComposerKt.traceEventStart(-271988804, $dirty, -1, "com.example.chaskytours.presentation.features.dashboard.DriverDashboardScreen.<anonymous>.<anonymous>.<anonymous> (DriverDashboardScreen.kt:186)");
            }
            // Each tab's callback has its own group with its own key. Reordering the items or
            // reusing a key would let one tab pick up another tab's remembered callback.
            $composer.startReplaceGroup(633624940);
            ComposerKt.sourceInformation($composer, "CC(remember):DriverDashboardScreen.kt#9igjgp");
            Object selectTab0 = $composer.rememberedValue();
            // The callback is built only on the first composition of this slot and is reused
            // afterwards. This keeps the onClick instance stable between recompositions.
            if (selectTab0 == Composer.Companion_2.getEmpty()) {
                selectTab0 = (Function0<Unit>) () -> {
                    activeBottomTab.setValue(0);
                    return Unit.INSTANCE;
                };
                $composer.updateRememberedValue(selectTab0);
            }
            $composer.endReplaceGroup();
            // Reading the state here subscribes this scope, so a tab change recomposes the bar.
            // Exactly one item is selected while the value is 0 to 4. Any other value selects
            // none.
            NavigationBarKt.NavigationBarItem(
                navigationBar,
                activeBottomTab.getValue() == 0,
                (Function0) selectTab0,
                ComposableSingletons$DriverDashboardScreenKt.INSTANCE.getLambda_11$app_debug(),
                null,
                false,
                ComposableSingletons$DriverDashboardScreenKt.INSTANCE.getLambda_12$app_debug(),
                false,
                NavigationBarItemDefaults.INSTANCE.colors_69fazGs(
                    ColorKt.getPremiumGold(),
                    ColorKt.getPremiumGold(),
                    Color.copy_wmQWz5c$default(
                        Color.Companion.getWhite_0d7_KjU(),
                        0.1F,
                        0.0F,
                        0.0F,
                        0.0F,
                        14,
                        null
                    ),
                    0L,
                    0L,
                    0L,
                    0L,
                    $composer,
                    NavigationBarItemDefaults.$stable << 21 | 438,
                    120
                ),
                null,
                $composer,
                $dirty & 14 | 1576320,
                344
            );
            // Same pattern as tab 0 with index 1. The index set in the callback must match the one
            // compared in selected.
            $composer.startReplaceGroup(633642892);
            ComposerKt.sourceInformation($composer, "CC(remember):DriverDashboardScreen.kt#9igjgp");
            Object selectTab1 = $composer.rememberedValue();
            if (selectTab1 == Composer.Companion_2.getEmpty()) {
                selectTab1 = (Function0<Unit>) () -> {
                    activeBottomTab.setValue(1);
                    return Unit.INSTANCE;
                };
                $composer.updateRememberedValue(selectTab1);
            }
            $composer.endReplaceGroup();
            NavigationBarKt.NavigationBarItem(
                navigationBar,
                activeBottomTab.getValue() == 1,
                (Function0) selectTab1,
                ComposableSingletons$DriverDashboardScreenKt.INSTANCE.getLambda_13$app_debug(),
                null,
                false,
                ComposableSingletons$DriverDashboardScreenKt.INSTANCE.getLambda_14$app_debug(),
                false,
                NavigationBarItemDefaults.INSTANCE.colors_69fazGs(
                    ColorKt.getPremiumGold(),
                    ColorKt.getPremiumGold(),
                    Color.copy_wmQWz5c$default(
                        Color.Companion.getWhite_0d7_KjU(),
                        0.1F,
                        0.0F,
                        0.0F,
                        0.0F,
                        14,
                        null
                    ),
                    0L,
                    0L,
                    0L,
                    0L,
                    $composer,
                    NavigationBarItemDefaults.$stable << 21 | 438,
                    120
                ),
                null,
                $composer,
                $dirty & 14 | 1576320,
                344
            );
            // Tab 2. The index set in the callback and the one compared in selected must stay the
            // same.
            $composer.startReplaceGroup(633660748);
            ComposerKt.sourceInformation($composer, "CC(remember):DriverDashboardScreen.kt#9igjgp");
            Object selectTab2 = $composer.rememberedValue();
            if (selectTab2 == Composer.Companion_2.getEmpty()) {
                selectTab2 = (Function0<Unit>) () -> {
                    activeBottomTab.setValue(2);
                    return Unit.INSTANCE;
                };
                $composer.updateRememberedValue(selectTab2);
            }
            $composer.endReplaceGroup();
            NavigationBarKt.NavigationBarItem(
                navigationBar,
                activeBottomTab.getValue() == 2,
                (Function0) selectTab2,
                ComposableSingletons$DriverDashboardScreenKt.INSTANCE.getLambda_15$app_debug(),
                null,
                false,
                ComposableSingletons$DriverDashboardScreenKt.INSTANCE.getLambda_16$app_debug(),
                false,
                NavigationBarItemDefaults.INSTANCE.colors_69fazGs(
                    ColorKt.getPremiumGold(),
                    ColorKt.getPremiumGold(),
                    Color.copy_wmQWz5c$default(
                        Color.Companion.getWhite_0d7_KjU(),
                        0.1F,
                        0.0F,
                        0.0F,
                        0.0F,
                        14,
                        null
                    ),
                    0L,
                    0L,
                    0L,
                    0L,
                    $composer,
                    NavigationBarItemDefaults.$stable << 21 | 438,
                    120
                ),
                null,
                $composer,
                $dirty & 14 | 1576320,
                344
            );
            // Tab 3, with the same pairing of the callback index and the selected check.
            $composer.startReplaceGroup(633678700);
            ComposerKt.sourceInformation($composer, "CC(remember):DriverDashboardScreen.kt#9igjgp");
            Object selectTab3 = $composer.rememberedValue();
            if (selectTab3 == Composer.Companion_2.getEmpty()) {
                selectTab3 = (Function0<Unit>) () -> {
                    activeBottomTab.setValue(3);
                    return Unit.INSTANCE;
                };
                $composer.updateRememberedValue(selectTab3);
            }
            $composer.endReplaceGroup();
            NavigationBarKt.NavigationBarItem(
                navigationBar,
                activeBottomTab.getValue() == 3,
                (Function0) selectTab3,
                ComposableSingletons$DriverDashboardScreenKt.INSTANCE.getLambda_17$app_debug(),
                null,
                false,
                ComposableSingletons$DriverDashboardScreenKt.INSTANCE.getLambda_18$app_debug(),
                false,
                NavigationBarItemDefaults.INSTANCE.colors_69fazGs(
                    ColorKt.getPremiumGold(),
                    ColorKt.getPremiumGold(),
                    Color.copy_wmQWz5c$default(
                        Color.Companion.getWhite_0d7_KjU(),
                        0.1F,
                        0.0F,
                        0.0F,
                        0.0F,
                        14,
                        null
                    ),
                    0L,
                    0L,
                    0L,
                    0L,
                    $composer,
                    NavigationBarItemDefaults.$stable << 21 | 438,
                    120
                ),
                null,
                $composer,
                $dirty & 14 | 1576320,
                344
            );
            // Last tab, index 4. Adding a tab means another group with a new key and the next
            // index.
            $composer.startReplaceGroup(633696684);
            ComposerKt.sourceInformation($composer, "CC(remember):DriverDashboardScreen.kt#9igjgp");
            Object selectTab4 = $composer.rememberedValue();
            if (selectTab4 == Composer.Companion_2.getEmpty()) {
                selectTab4 = (Function0<Unit>) () -> {
                    activeBottomTab.setValue(4);
                    return Unit.INSTANCE;
                };
                $composer.updateRememberedValue(selectTab4);
            }
            $composer.endReplaceGroup();
            NavigationBarKt.NavigationBarItem(
                navigationBar,
                activeBottomTab.getValue() == 4,
                (Function0) selectTab4,
                ComposableSingletons$DriverDashboardScreenKt.INSTANCE.getLambda_19$app_debug(),
                null,
                false,
                ComposableSingletons$DriverDashboardScreenKt.INSTANCE.getLambda_20$app_debug(),
                false,
                NavigationBarItemDefaults.INSTANCE.colors_69fazGs(
                    ColorKt.getPremiumGold(),
                    ColorKt.getPremiumGold(),
                    Color.copy_wmQWz5c$default(
                        Color.Companion.getWhite_0d7_KjU(),
                        0.1F,
                        0.0F,
                        0.0F,
                        0.0F,
                        14,
                        null
                    ),
                    0L,
                    0L,
                    0L,
                    0L,
                    $composer,
                    NavigationBarItemDefaults.$stable << 21 | 438,
                    120
                ),
                null,
                $composer,
                $dirty & 14 | 1576320,
                344
            );
            // Closes the trace section opened above. It runs only on the non-skipped path, just
            // like the start.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
