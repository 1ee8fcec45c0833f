/*
 * Turns a PageConfig into a PageItemSize pair: a wrap size for the item's outer layout and a media
 * size for its media view. getItemSize switches on the config's EViewType and hands off to one
 * private compute method per value; unlisted values fall back to the visible-item computation.
 * Most compute methods start from the screen width in pixels, subtract element and item margins
 * and paddings, split the rest by a column or visible-item count, and derive heights from IRatio,
 * with IViewType choosing between sub-layouts. When the config reports hasMediaSize, its explicit
 * media size replaces the computed one, except in the wide, thumbnail and scaled paths.
 */
package app.helpers;

import kotlin.math.MathKt;
import dsl.DimensionUtils;
import dsl.LayoutSizes;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.norletor.mahak.model.LayoutSize;
import com.norletor.mahak.model.Margin;
import com.norletor.mahak.model.Padding;
import com.norletor.mahak.model.PageConfig;
import com.norletor.mahak.model.PageItemSize;

/**
 * Computes the layout and media sizes of page items.
 */
public final class PageItemSizer {

    /**
     * Shared instance; the constructor below is private, so callers always go through this field,
     * and the class holds no other state.
     */
    public static final PageItemSizer INSTANCE = new PageItemSizer();

    private PageItemSizer() {}

    // ---- Per-viewtype computations ----

    private PageItemSize computeSlideSize(Context context, PageConfig config) {
        // Horizontal space of one item, used only by the full-width branch below; the
        // partial-width branch builds its own offset.
        int itemSpace = config.getItemPaddings(context).horizontal() + config.getItemMargins(context).horizontal();
        int spaceH = config.getElementPaddings(context).horizontal() + config.getElementMargins(context).horizontal() + itemSpace;
        int effectiveW;
        // Slide anim type 2 gives a partial-width item sized as a fraction of the screen, e.g.
        // 1080 px, visible count 0.8, item padding 16 and item margins 24 gives 1080 * 0.8 - (16 +
        // 24 * 2) = 800. A visible count outside (0, 1] falls back to 0.75, and element spacing is
        // not subtracted here.
        if (config.getESlideAnimType() == 2) {
            int offset = config.getItemPaddings(context).horizontal() + config.getItemMargins(context).horizontal() * 2;
            Float visible = config.getEVisibleItemCount();
            float percent = (visible > 0f && visible <= 1f) ? visible : 0.75f;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            effectiveW = (int) (displayMetrics.widthPixels * percent - offset);
        } else {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Otherwise the item spans the screen less element and item spacing, e.g. 1080 - (32 +
            // 16 + 16) = 1016.
            effectiveW = displayMetrics.widthPixels - spaceH;
        }

        LayoutSize wrapSize, mediaSize;

        // IViewType 1 gives a wrap-content row with full-width media of height effectiveW *
        // IRatio; 2 gives media of width effectiveW * IRatio that fills the height; any other
        // value fixes the wrap height.
        switch (config.getIViewType()) {
            case 1:
                wrapSize = new LayoutSize(LayoutSizes.matchParent(), LayoutSizes.wrapContent());
                if (config.hasMediaSize())
                    mediaSize = config.getMediaLayoutSize();
                else
                    mediaSize = new LayoutSize(LayoutSizes.matchParent(), (int) (effectiveW * config.getIRatio()));
                break;
            case 2:
                wrapSize = new LayoutSize(LayoutSizes.matchParent(), LayoutSizes.wrapContent());
                if (config.hasMediaSize())
                    mediaSize = config.getMediaLayoutSize();
                else
                    mediaSize = new LayoutSize((int) (effectiveW * config.getIRatio()), LayoutSizes.matchParent());
                break;
            default: {
                // The wrap height is the media height plus vertical item padding, e.g. 1016 * 0.5
                // = 508 plus 16 gives 524. It is computed from IRatio even when an explicit media
                // size replaces the media.
                int mediaHeight = (int) (effectiveW * config.getIRatio());
                int vertExtra = config.getItemPaddings(context).vertical();
                wrapSize = new LayoutSize(LayoutSizes.matchParent(), vertExtra + mediaHeight);
                if (config.hasMediaSize())
                    mediaSize = config.getMediaLayoutSize();
                else
                    mediaSize = new LayoutSize(LayoutSizes.matchParent(), mediaHeight);
                break;
            }
        }

        return new PageItemSize(wrapSize, mediaSize);
    }

    private PageItemSize computeColumnSize(Context context, PageConfig config) {
        int colCount = config.getEColumnCount();
        // Each of the colCount columns carries its own item paddings and margins, so both are
        // multiplied by the count before the per-column width is taken.
        int paddingsH = config.getItemPaddings(context).horizontal() * colCount;
        int marginsH = config.getItemMargins(context).horizontal() * colCount;
        int spaceH = config.getElementMargins(context).horizontal()
                + config.getElementPaddings(context).horizontal() + marginsH + paddingsH;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Per-column width, e.g. 1080 px, element spacing 32 and item spacing 24 per column over 2
        // columns gives (1080 - 32 - 48) / 2 = 500.
        int effectiveW = (int) ((float) (displayMetrics.widthPixels - spaceH) / colCount);

        LayoutSize wrapSize, mediaSize;

        switch (config.getIViewType()) {
            case 1:
                wrapSize = new LayoutSize(LayoutSizes.matchParent(), LayoutSizes.wrapContent());
                if (config.hasMediaSize()) {
                    mediaSize = config.getMediaLayoutSize();
                } else {
                    // Case 1 sizes the media to the exact column width rather than match-parent.
                    mediaSize = new LayoutSize(effectiveW, (int) (effectiveW * config.getIRatio()));
                }
                break;

            case 2:
                wrapSize = new LayoutSize(LayoutSizes.matchParent(), LayoutSizes.wrapContent());
                if (config.hasMediaSize()) {
                    mediaSize = config.getMediaLayoutSize();
                } else {
                    mediaSize = new LayoutSize((int) (effectiveW * config.getIRatio()), LayoutSizes.matchParent());
                }
                break;

            default: {
                int actualHeight;
                // A non-positive ratio leaves the media height at wrap content instead of
                // producing a zero or negative pixel height.
                if (config.getIRatio() > 0) {
                    actualHeight = (int) (effectiveW * config.getIRatio());
                } else {
                    actualHeight = LayoutSizes.wrapContent();
                }
                if (config.hasMediaSize()) {
                    mediaSize = config.getMediaLayoutSize();
                } else {
                    mediaSize = new LayoutSize(effectiveW, actualHeight);
                }
                // Wrap content height
                int surplusV = config.getItemPaddings(context).vertical();
                // The wrap only gets a fixed height when the chosen media height, computed or
                // explicit, is a positive pixel value; otherwise it wraps content.
                int mediaHeight = mediaSize.getHeight();
                int wrapH = mediaHeight > 0
                        ? mediaHeight + surplusV
                        : LayoutSizes.wrapContent();
                wrapSize = new LayoutSize(LayoutSizes.matchParent(), wrapH);
                break;
            }
        }

        return new PageItemSize(wrapSize, mediaSize);
    }

    private PageItemSize computeGridSize(Context context, PageConfig config) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Cells are a third of the width left after element spacing, with no item spacing taken
        // out, e.g. (1080 - 48) / 3 = 344. That value becomes the wrap height while the wrap width
        // stays match-parent.
        int effectiveW = (int) ((float) (displayMetrics.widthPixels
                - (config.getElementMargins(context).horizontal()
                + config.getElementPaddings(context).horizontal())) / 3);

        LayoutSize wrapSize, mediaSize;

        wrapSize = new LayoutSize(LayoutSizes.matchParent(), effectiveW);

        // Media fills the cell unless the config supplies its own size.
        if (config.hasMediaSize())
            mediaSize = config.getMediaLayoutSize();
        else
            mediaSize = new LayoutSize(LayoutSizes.matchParent(), LayoutSizes.matchParent());

        return new PageItemSize(wrapSize, mediaSize);
    }

    private PageItemSize computeScaledSize(PageConfig config) {
        // Reads the system display metrics rather than a context's, which is why this path takes
        // no Context.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // IMediaWidth and IMediaHeight are scaled by the screen width over 360, e.g. 1080 px gives
        // scale 3, so 100 by 50 becomes 300 by 150.
        float scale = displayMetrics.widthPixels / 360f;
        int mediaWidth = (int) (config.getIMediaWidth() * scale);
        int mediaHeight = (int) (config.getIMediaHeight() * scale);
        // The wrap takes the scaled size and the media simply fills it; hasMediaSize is not
        // consulted.
        LayoutSize wrapSize = new LayoutSize(mediaWidth, mediaHeight);
        LayoutSize mediaSize = new LayoutSize(LayoutSizes.matchParent(), LayoutSizes.matchParent());
        return new PageItemSize(wrapSize, mediaSize);
    }

    private PageItemSize computeIconSize(Context context, PageConfig config) {
        // Default media is a fixed 52 dp square converted to pixels for the current density; the
        // wrap just wraps it.
        int iconSize = DimensionUtils.dpToPx(context, 52);
        LayoutSize wrapSize = new LayoutSize(LayoutSizes.wrapContent(), LayoutSizes.wrapContent());
        LayoutSize mediaSize;
        if (config.hasMediaSize()) {
            mediaSize = config.getMediaLayoutSize();
        } else {
            mediaSize = new LayoutSize(iconSize, iconSize);
        }
        return new PageItemSize(wrapSize, mediaSize);
    }

    /**
     * The config's orientation picks the horizontal or vertical list computation; slider is passed
     * through unchanged.
     */
    private PageItemSize computeListSize(Context context, PageConfig config, boolean slider) {
        if (config.isHorizontal()) {
            return computeHorizontalSize(context, config, slider);
        } else {
            return computeVerticalSize(context, config, slider);
        }
    }

    private PageItemSize computeVerticalSize(Context context, PageConfig config, boolean slider) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int totalWidth = displayMetrics.widthPixels;
        int colCount = config.getEColumnCount();
        // Item height is the width after element spacing divided by the column count, e.g. (1080 -
        // 48) / 2 = 516; item spacing is not subtracted.
        int itemHeight = (int) ((float) (totalWidth
                - (config.getElementMargins(context).horizontal()
                + config.getElementPaddings(context).horizontal())) / colCount);
        // In slider mode the height is scaled by IRatio, or by 1.5 when the ratio is not positive,
        // e.g. 516 * 1.5 = 774.
        if (slider) {
            float ratio = config.getIRatio();
            itemHeight = (int) (itemHeight * (ratio > 0 ? config.getIRatio() : 1.5f));
        }

        LayoutSize wrapSize = new LayoutSize(LayoutSizes.matchParent(), itemHeight);
        LayoutSize mediaSize;

        if (config.hasMediaSize())
            mediaSize = config.getMediaLayoutSize();
        else
            mediaSize = new LayoutSize(LayoutSizes.matchParent(), LayoutSizes.matchParent());

        return new PageItemSize(wrapSize, mediaSize);
    }

    private PageItemSize computeHorizontalSize(Context context, PageConfig config, boolean slider) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int totalWidth = displayMetrics.widthPixels;
        // Items visible across the screen, possibly fractional so a further item is partly shown;
        // a non-positive count defaults to 3.2.
        float appearCount = config.getEVisibleItemCount() > 0 ? config.getEVisibleItemCount() : 3.2f;
        // Rounding appearCount - 0.5 gives its floor for positive counts, e.g. 3.2 becomes 2.7 and
        // rounds to 3.
        int floor = MathKt.roundToInt(appearCount - 0.5f);

        final Margin itemMargins = config.getItemMargins(context);
        final Padding itemPaddings = config.getItemPaddings(context);

        // Each whole item carries full horizontal spacing plus one extra left side, e.g.
        // horizontal padding 16, left padding 8 and floor 3 give 16 * 3 + 8 = 56.
        int totalPadding = itemPaddings.horizontal() * floor + itemPaddings.getLeft();
        int totalMargin = itemMargins.horizontal() * floor + itemMargins.getLeft();

        int startSpace = config.getElementMargins(context).horizontal() + config.getElementPaddings(context).getLeft();
        // Media width takes out all spacing, wrap width leaves item paddings in: with 1080 px,
        // startSpace 32, margins 28 and paddings 56, media is (1080 - 116) / 3.2 = 301 and wrap is
        // (1080 - 60) / 3.2 = 318.
        int mediaW = (int) ((totalWidth - (startSpace + totalMargin + totalPadding)) / appearCount);
        int wrapW = (int) ((totalWidth - startSpace - totalMargin) / appearCount);

        // Slider mode makes the wrap taller by IRatio, or 1.5 without a ratio; otherwise the wrap
        // is as high as it is wide.
        int wrapH = slider
                ? (int) (config.getIRatio() > 0 ? wrapW * config.getIRatio() : wrapW * 1.5f)
                : wrapW;

        int mediaH;
        switch (config.getIViewType()) {
            case 1:
                mediaH = config.getIRatio() > 0 ? (int) (mediaW * config.getIRatio()) : LayoutSizes.wrapContent();
                break;

            case 2:
                // Case 2 applies the ratio to the media width and lets the media fill the height.
                if (config.getIRatio() > 0) {
                    mediaW = (int) (mediaW * config.getIRatio());
                }
                mediaH = LayoutSizes.matchParent();
                break;

            default: {
                // Other view types use mediaW * IRatio, multiplied again by 1.5 in slider mode,
                // e.g. 301 * 1.0 * 1.5 = 451.
                if (config.getIRatio() > 0) {
                    float hFactor = (mediaW * config.getIRatio());
                    mediaH = (int) (slider ? hFactor * 1.5f : hFactor);
                } else {
                    mediaH = LayoutSizes.wrapContent();
                }
                break;
            }
        }

        LayoutSize wrapSize = new LayoutSize(wrapW, wrapH);
        LayoutSize mediaSize;
        if (config.hasMediaSize()) {
            mediaSize = config.getMediaLayoutSize();
        } else {
            mediaSize = new LayoutSize(mediaW, mediaH);
        }

        return new PageItemSize(wrapSize, mediaSize);
    }

    private PageItemSize computeCenteredSize(Context context, PageConfig config, boolean slider) {
        final Margin itemMargins = config.getItemMargins(context);
        final Padding itemPaddings = config.getItemPaddings(context);
        // Spacing for three full items plus one extra left margin; element spacing below includes
        // both margins but only the left padding.
        int totalMargin = itemMargins.horizontal() * 3 + itemMargins.getLeft();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The remaining width is divided by 3.7, e.g. (1080 - 40 - 28) / 3.7 = 273.
        int effectiveW = (int) ((displayMetrics.widthPixels
                - (config.getElementMargins(context).horizontal() + config.getElementPaddings(context).getLeft()) - totalMargin) / 3.7f);

        // baseW is taken before the slider adjustment, so the media height below is always based
        // on a single item's width.
        int baseW = effectiveW - itemPaddings.horizontal();
        if (slider) {
            // In slider mode the wrap spans two items plus the horizontal margin between them, and
            // the media height doubles plus a vertical margin, so the media covers two items each
            // way.
            effectiveW = effectiveW * 2 + itemMargins.horizontal();
        }
        int fixW = effectiveW - itemPaddings.horizontal();
        // Media height keeps a fixed 1.5 ratio of the single-item media width; IRatio is not used
        // in this path.
        float baseH = baseW * 1.5f;
        int fixH = (int) (slider ? baseH * 2 + itemMargins.vertical() : baseH);

        LayoutSize wrapSize, mediaSize;
        wrapSize = (new LayoutSize(effectiveW, LayoutSizes.wrapContent()));

        if (config.hasMediaSize()) {
            mediaSize = config.getMediaLayoutSize();
        } else {
            mediaSize = new LayoutSize(fixW, fixH);
        }
        return new PageItemSize(wrapSize, mediaSize);
    }

    private PageItemSize computeMultiRowSize(Context context, PageConfig config, boolean isMulti) {
        // A visible count of zero returns wrap-content sizes before any division by that count.
        if (config.getEVisibleItemCount() == 0)
            return computeEmptySize(config);

        // floor is the number of whole visible items; a fractional count adds spacing for the
        // partly shown item, a full item's worth for slide anim type 4 and only the right side
        // otherwise, e.g. 2.5 items with horizontal margins 8 and right margin 4 give 8 * 2 + 4 =
        // 20.
        int floor = MathKt.roundToInt(config.getEVisibleItemCount() - 0.5f);
        final Margin itemMargins = config.getItemMargins(context);
        final Padding itemPaddings = config.getItemPaddings(context);

        int totalMargin = itemMargins.horizontal() * floor;
        int totalPadding = itemPaddings.horizontal() * floor;
        if (floor != config.getEVisibleItemCount()) {
            totalMargin = config.getESlideAnimType() == 4
                    ? totalMargin + itemMargins.horizontal()
                    : totalMargin + itemMargins.getRight();
            totalPadding = config.getESlideAnimType() == 4
                    ? totalPadding + itemPaddings.horizontal()
                    : totalPadding + itemPaddings.getRight();
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Only element margins are taken out here, not element paddings.
        int contentWidth = displayMetrics.widthPixels - config.getElementMargins(context).horizontal() - totalMargin;
        // Wrap width keeps item paddings, media width excludes them, e.g. 1080 - 16 - 20 = 1044
        // gives wrap 1044 / 2.5 = 417 and, with padding total 36, media (1044 - 36) / 2.5 = 403.
        int wrapW = (int) (contentWidth / config.getEVisibleItemCount());
        int mediaW = (int) ((contentWidth - totalPadding) / config.getEVisibleItemCount());
        int mediaH;
        int wrapH = LayoutSizes.wrapContent();

        // A non-positive ratio falls back to 1.0, giving square media.
        float ar = config.getIRatio() > 0 ? config.getIRatio() : 1.0f;

        switch (config.getIViewType()) {
            case 1:
                mediaH = (int) (mediaW * ar);
                break;

            case 2:
                mediaW = (int) (mediaW * ar);
                mediaH = LayoutSizes.matchParent();
                break;

            default:
                // Only the default case gives the wrap a fixed height equal to the media height;
                // cases 1 and 2 leave it at wrap content.
                mediaH = wrapH = (int) (mediaW * ar);
                break;
        }

        // Stack the rows when several are shown
        if (isMulti && wrapH > 0) {
            wrapH = (wrapH * config.getERowCount()) + ((config.getERowCount() - 1) * itemMargins.vertical());
        }

        LayoutSize wrapSize = new LayoutSize(wrapW, wrapH);
        LayoutSize mediaSize;

        if (config.hasMediaSize())
            mediaSize = config.getMediaLayoutSize();
        else
            mediaSize = new LayoutSize(mediaW, mediaH);

        return new PageItemSize(wrapSize, mediaSize);
    }

    private PageItemSize computeWideSize(Context context, PageConfig config) {
        int itemSpace = config.getItemPaddings(context).horizontal() + config.getItemMargins(context).horizontal();
        int totalBorder = config.getElementPaddings(context).horizontal()
                + config.getElementMargins(context).horizontal() + itemSpace;
        // The wrap always spans the parent width; only its height is computed.
        int effectiveW = LayoutSizes.matchParent();
        int mediaW = config.getIMediaWidth();
        int mediaH = config.getIMediaHeight();
        // A non-positive IRatio falls back to 1.5.
        float ar = config.getIRatio() > 0 ? config.getIRatio() : 1.5f;

        int height;
        switch (config.getIViewType()) {
            case 1: {
                // A zero IMediaWidth or IMediaHeight is derived instead: case 1 media spans the
                // screen less all horizontal spacing, with height from the ratio.
                if (mediaW == 0) {
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    mediaW = metrics.widthPixels - totalBorder;
                }
                if (mediaH == 0) {
                    mediaH = (int) (mediaW * ar);
                }
                int contentHeight = config.getItemPaddings(context).vertical() + mediaH;
                // Wrap height adds a fixed 42 dp to the media height and vertical item padding,
                // e.g. 508 + 16 + 126 (42 dp at density 3) = 650.
                height = DimensionUtils.dpToPx(context, 42) + contentHeight;
                break;
            }
            case 2: {
                if (mediaW == 0) {
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    // Case 2 default media width is a third of the raw screen width, spacing not
                    // subtracted.
                    mediaW = metrics.widthPixels / 3;
                }
                if (mediaH == 0) {
                    mediaH = (int) (mediaW * ar);
                }
                height = config.getItemPaddings(context).vertical() + mediaH;
                break;
            }
            default: {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // Other view types set the wrap height to the spacing-reduced width times the
                // ratio, e.g. (1080 - 64) * 1.5 = 1524, and default the media to match-parent
                // width by that height.
                height = (int) ((displayMetrics.widthPixels - totalBorder) * ar);
                mediaW = mediaW != 0 ? mediaW : effectiveW;
                mediaH = mediaH != 0 ? mediaH : height;
                break;
            }
        }
        LayoutSize wrapSize = new LayoutSize(effectiveW, height);
        LayoutSize mediaSize = new LayoutSize(mediaW, mediaH);
        return new PageItemSize(wrapSize, mediaSize);
    }

    private PageItemSize computeEmptySize(PageConfig config) {
        LayoutSize wrapSize = new LayoutSize(LayoutSizes.wrapContent(), LayoutSizes.wrapContent());
        LayoutSize mediaSize;
        if (config.hasMediaSize()) {
            mediaSize = config.getMediaLayoutSize();
        } else {
            mediaSize = new LayoutSize(LayoutSizes.wrapContent(), LayoutSizes.wrapContent());
        }
        return new PageItemSize(wrapSize, mediaSize);
    }

    private PageItemSize computeThumbnailSize(Context context, PageConfig config) {
        // Only element spacing is subtracted from the width; item spacing enters only as vertical
        // padding.
        int totalBorder = config.getElementPaddings(context).horizontal() + config.getElementMargins(context).horizontal();
        int mediaW = config.getIMediaWidth();
        int mediaH = config.getIMediaHeight();
        int effectiveW;
        int height;
        switch (config.getIViewType()) {
            case 1: {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // Case 1 items are a third of the available width capped at 120 dp, e.g. min((1080
                // - 48) / 3 = 344, 360 at density 3) = 344.
                effectiveW = Math.min((displayMetrics.widthPixels - totalBorder) / 3, DimensionUtils.dpToPx(context, 120));
                if (mediaW == 0) {
                    mediaW = effectiveW;
                }
                if (mediaH == 0) {
                    mediaH = (int) (mediaW * (config.getIRatio() > 0 ? config.getIRatio() : 1.0f));
                }
                // Height adds a fixed 48 dp below the media plus vertical item padding.
                height = config.getItemPaddings(context).vertical() + mediaH + DimensionUtils.dpToPx(context, 48);
                break;
            }
            case 2: {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // Case 2 items are half the width capped at 252 dp, with default media a 3.5th of
                // that, e.g. min(516, 756) = 516 gives media width 147.
                effectiveW = Math.min((displayMetrics.widthPixels - totalBorder) / 2, DimensionUtils.dpToPx(context, 252));
                if (mediaW == 0) {
                    mediaW = (int) (effectiveW / 3.5f);
                }
                if (mediaH == 0) {
                    mediaH = (int) (mediaW * (config.getIRatio() > 0 ? config.getIRatio() : 1.0f));
                }
                height = mediaH + config.getItemPaddings(context).vertical();
                break;
            }
            default: {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int maxItemW = DimensionUtils.dpToPx(context, 120);
                int availW = (metrics.widthPixels - totalBorder) / 3;
                effectiveW = Math.min(availW, maxItemW);
                boolean hasRatio = config.getIRatio() > 0;
                // Other view types ignore IMediaWidth and IMediaHeight, sizing wrap and media
                // alike at the capped third-width with height from IRatio, or 1.7 without a ratio.
                height = (int) (effectiveW * (hasRatio ? config.getIRatio() : 1.7f));
                mediaW = effectiveW;
                mediaH = height;
                break;
            }
        }
        LayoutSize wrapSize = new LayoutSize(effectiveW, height);
        LayoutSize mediaSize = new LayoutSize(mediaW, mediaH);
        return new PageItemSize(wrapSize, mediaSize);
    }

    private PageItemSize computeVisibleItemSize(Context context, PageConfig config) {
        // A visible count of zero returns wrap-content sizes before any division by that count.
        if (config.getEVisibleItemCount() == 0)
            return computeEmptySize(config);

        // Spacing totals follow the multi-row rule: whole items take full spacing, and a
        // fractional remainder adds full spacing for anim type 4 or only the right side otherwise.
        int floor = MathKt.roundToInt(config.getEVisibleItemCount() - 0.5f);
        final Margin itemMargins = config.getItemMargins(context);
        final Padding itemPaddings = config.getItemPaddings(context);

        int totalMargin = itemMargins.horizontal() * floor;
        int totalPadding = itemPaddings.horizontal() * floor;
        if (floor != config.getEVisibleItemCount()) {
            totalMargin = config.getESlideAnimType() == 4 ?
                    totalMargin + itemMargins.horizontal() :
                    totalMargin + itemMargins.getRight();
            totalPadding = config.getESlideAnimType() == 4 ?
                    totalPadding + itemPaddings.horizontal() :
                    totalPadding + itemPaddings.getRight();
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int contentWidth = displayMetrics.widthPixels - config.getElementMargins(context).horizontal() - totalMargin;
        int wrapW = (int) (contentWidth / config.getEVisibleItemCount());
        int mediaW = (int) ((contentWidth - totalPadding) / config.getEVisibleItemCount());

        LayoutSize wrapSize;
        LayoutSize mediaSize;

        switch (config.getIViewType()) {
            case 1:
                wrapSize = new LayoutSize(wrapW, LayoutSizes.wrapContent());
                if (config.hasMediaSize())
                    mediaSize = config.getMediaLayoutSize();
                else
                    mediaSize = new LayoutSize(mediaW, (int) (mediaW * config.getIRatio()));
                break;

            case 2:
                wrapSize = new LayoutSize(wrapW, LayoutSizes.wrapContent());
                if (config.hasMediaSize())
                    mediaSize = config.getMediaLayoutSize();
                else
                    mediaSize = new LayoutSize((int) (mediaW * config.getIRatio()), LayoutSizes.matchParent());
                break;

            default: {
                // In the default case a positive IRatio fixes the media height to mediaW * IRatio;
                // otherwise the media wraps content.
                int actualHeight = config.getIRatio() > 0
                        ? (int) (mediaW * config.getIRatio()) // fixed size
                        : LayoutSizes.wrapContent();
                if (config.hasMediaSize()) {
                    mediaSize = config.getMediaLayoutSize();
                } else {
                    mediaSize = new LayoutSize(mediaW, actualHeight);
                }

                // Wrap content height
                Padding padding = config.getItemPaddings(context);
                // The wrap height becomes media height plus top and bottom item padding only when
                // the media height is positive, e.g. 403 + 16 = 419; otherwise the wrap wraps
                // content.
                int vert = padding.getTop() + padding.getBottom();
                int mediaHeight = mediaSize.getHeight();
                int hei = mediaHeight > 0
                        ? mediaHeight + vert
                        : LayoutSizes.wrapContent();

                wrapSize = new LayoutSize(wrapW, hei);
                break;
            }
        }

        return new PageItemSize(wrapSize, mediaSize);
    }

    // ---- Dispatch based on viewtype ----

    /**
     * Computes all size information for the item, based on [config] and [slider] flag.
     * The returned [PageItemSize] contains:
     *  - wrapSize: the size needed for layout
     *  - mediaSize: the size for media element
     */
    public PageItemSize getItemSize(Context context, PageConfig config, boolean slider) {
        // EViewType chooses the computation; slider matters only for the list, multi-row (as
        // isMulti) and centered types, and any unlisted type falls back to the same path as type
        // 3.
        switch (config.getEViewType()) {
            case 1:
                return computeSlideSize(context, config);
            case 2:
                return computeColumnSize(context, config);
            case 3:
                return computeVisibleItemSize(context, config);
            case 4:
                return computeWideSize(context, config);
            case 5:
                return computeThumbnailSize(context, config);
            case 6:
                return computeIconSize(context, config);
            case 7:
                return computeListSize(context, config, slider);
            case 8:
                return computeMultiRowSize(context, config, slider);
            case 9:
                return computeCenteredSize(context, config, slider);
            case 10:
                return computeGridSize(context, config);
            case 11:
                return computeScaledSize(config);
            default:
                return computeVisibleItemSize(context, config);
        }
    }
}
