/*
 * Inspects the child views of a LinearLayoutManager and reports, through isSettled, a combination
 * of two tests. The first measures each child's margin-inclusive extent along one axis, sorts the
 * extents by start and requires them to touch end to start from an edge at or before zero. The
 * second searches every child subtree for a ViewGroup whose LayoutTransition reports a layout
 * change in progress. A static Companion holds that recursive search, and the static block builds
 * the zero margins used for children without margin params.
 */
package ui.scroll;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import kotlin.jvm.functions.Function2;

import lang.DefaultConstructorMarker;
import lang.Intrinsics;

import java.util.Arrays;

public final class LayoutSettleChecker {
    /**
     * One shared instance, created through the marker constructor, serves every checker.
     */
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Substituted for children whose params carry no margins, so their extents are exactly their
     * view bounds.
     */
    private static final ViewGroup.MarginLayoutParams defaultMargins;
    private final LinearLayoutManager layoutManager;

    public static final class Companion {
        /**
         * Depth-first: a plain View gives false, and a ViewGroup gives true if its own transition
         * is changing layout, otherwise true as soon as any child subtree does, which stops the
         * search at the first hit.
         */
        private final boolean isChangingLayoutRecursive(View view) {
            boolean found;
            if (!(view instanceof ViewGroup)) {
                return false;
            }
            ViewGroup viewGroup = (ViewGroup) view;
            LayoutTransition layoutTransition = viewGroup.getLayoutTransition();
            // A null LayoutTransition only means this group has none; its children are still
            // searched.
            if (layoutTransition != null && layoutTransition.isChangingLayout()) {
                return true;
            }
            int childCount = viewGroup.getChildCount();
            int i = 0;
            while (true) {
                if (i >= childCount) {
                    found = false;
                    break;
                }
                if (isChangingLayoutRecursive(viewGroup.getChildAt(i))) {
                    found = true;
                    break;
                }
                i++;
            }
            if (!found) {
                return false;
            }
            return true;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public LayoutSettleChecker(LinearLayoutManager linearLayoutManager) {
        Intrinsics.checkNotNullParameter(linearLayoutManager, "mLayoutManager");
        this.layoutManager = linearLayoutManager;
    }

    // Children must lie back to back, the first starting at or before the edge and the run covering one child's size.
    private final boolean isAligned() {
        ViewGroup.MarginLayoutParams marginLayoutParams;
        int childCount = this.layoutManager.a0();
        // With no children the test passes, which also keeps spans[0] below from being read on an
        // empty array.
        if (childCount == 0) {
            return true;
        }
        // horizontal is true only when C2 returns 0; any other value makes the extents use top and
        // bottom.
        boolean horizontal = this.layoutManager.C2() == 0;
        int[][] spans = new int[childCount][];
        for (int i = 0; i < childCount; i++) {
            spans[i] = new int[2];
        }
        int index = 0;
        while (index < childCount) {
            View child = this.layoutManager.Z(index);
            if (child != null) {
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    marginLayoutParams = defaultMargins;
                }
                // Margins widen the span outside the view bounds: left 10 with leftMargin 4 and
                // right 110 with rightMargin 6 gives the span [6, 116].
                spans[index][0] = (horizontal ? child.getLeft() - marginLayoutParams.leftMargin : child.getTop() - marginLayoutParams.topMargin);
                spans[index][1] = (horizontal ? child.getRight() + marginLayoutParams.rightMargin : child.getBottom() + marginLayoutParams.bottomMargin);
                index++;
            } else {
                // A null view aborts the whole check with IllegalStateException instead of being
                // skipped.
                throw new IllegalStateException("null view contained in the view hierarchy");
            }
        }
        Function2 compare = (given0, given1) -> compareStarts((int[]) given0, (int[]) given1);
        // Sorting by start orders the spans by position whatever order Z returned the views in;
        // compareStarts does this by subtracting the two start values.
        Arrays.sort(spans, (left, right) -> invokeComparator(compare, left, right));
        for (int i = 1; i < childCount; i++) {
            // Any gap or overlap between neighbouring spans, even of one pixel, fails the test.
            if (spans[i - 1][1] != spans[i][0]) {
                return false;
            }
        }
        int firstEnd = spans[0][1];
        int firstStart = spans[0][0];
        // Example: sorted spans [-100, 200] and [200, 500] pass, since the first start -100 is at
        // most 0 and the last end 500 is at least 300, the first span's length; if the first span
        // were [20, 320], the start 20 would fail.
        if (firstStart <= 0 && spans[childCount - 1][1] >= firstEnd - firstStart) {
            return true;
        }
        return false;
    }

    private static final int compareStarts(int[] first, int[] second) {
        return first[0] - second[0];
    }

    private static final int invokeComparator(Function2 comparator, Object first, Object second) {
        return ((Number) comparator.invoke(first, second)).intValue();
    }

    /**
     * Returns true at the first child whose subtree has a changing layout transition, and false
     * when there are no children.
     */
    private final boolean hasTransitioningChild() {
        int childCount = this.layoutManager.a0();
        boolean found = false;
        int i = 0;
        while (true) {
            if (i >= childCount) {
                break;
            } else if (companion.isChangingLayoutRecursive(this.layoutManager.Z(i))) {
                found = true;
                break;
            } else {
                i++;
            }
        }
        if (found) {
            return true;
        }
        return false;
    }

    /**
     * True only when some child subtree is changing layout and either the alignment test fails or
     * there is at most one child; two back-to-back children with a running transition give false,
     * since they pass isAligned and number two. isAligned runs first and can throw on a null
     * child.
     */
    public final boolean isSettled() {
        return (!isAligned() || this.layoutManager.a0() <= 1) && hasTransitioningChild();
    }

    static {
        // Built once when the class loads; only the zero margins are read, by isAligned.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        marginLayoutParams.setMargins(0, 0, 0, 0);
        defaultMargins = marginLayoutParams;
    }
}
