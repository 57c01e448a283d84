/*
 * Builds one tab view per adapter page inside a horizontal LinearLayout and keeps it in step with
 * the ViewPager both ways. Tapping a tab sets the pager's page, and the pager's scroll callbacks,
 * received by the inner listener, slide the indicator and scroll the strip. That listener takes
 * the pager's page-change slot, so callers get page events through the delegate set on the strip.
 * currentPosition and currentPositionOffset are shared between the listener and onDraw.
 * setViewPager must come first, because rebuilding tabs, tab taps and idle scrolling all read the
 * pager.
 */
package com.torbero.manzhan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbero.manzhan.R;

/**
 * Tab strip over a ViewPager: one tab per page (an icon when the adapter implements {@link IconTabProvider},
 * else the page title), the current tab selected, an indicator line under it.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Told when a tab is tapped. */
    public interface OnPageTipClickListener {
        /**
         * position is the tapped tab's index, which is also its page index.
         */
        void onClick(int position);
    }

    /** Implemented by an adapter whose tabs show icons. */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    /**
     * Child i is the tab of page i. Selection, scrolling and drawing all use getChildAt(i) for i
     * below tabCount.
     */
    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    /**
     * ViewPager.setOnPageChangeListener keeps only one listener and the strip takes it, so this
     * delegate passes each page event on to the caller.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnPageTipClickListener tabClickListener;
    private ViewPager pager;

    private LinearLayout.LayoutParams defaultTabLayoutParams;
    /**
     * Each of these objects is shared by all tabs. Expanded params use width 0 with weight 1, so
     * the tabs split the container's width equally.
     */
    private LinearLayout.LayoutParams expandedTabLayoutParams;

    /**
     * Set only when the tabs are rebuilt, and it must match the container's child count.
     */
    private int tabCount;
    private int currentPosition = 0;
    /**
     * The page at the left of the current scroll, and how far (0 to 1) the pager has moved toward
     * the next page. onDraw uses them to place the indicator.
     */
    private float currentPositionOffset = 0f;
    /**
     * Remembers the last scroll target so the same scrollTo is not issued on every callback.
     */
    private int lastScrollX = 0;

    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private boolean shouldExpand = false;
    private boolean textAllCaps = true;
    /**
     * Field initialisers run after the superclass constructor, so getResources() already works
     * here. Attributes read in the constructor can then replace these defaults.
     */
    private int scrollOffset = dp(52);
    private int indicatorHeight = dp(3);
    private int underlineHeight = dp(1);
    private int dividerPadding = dp(12);
    private int tabPadding = dp(24);
    private int dividerWidth = dp(1);
    private int tabBackgroundResId = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the indicator, underline and dividers are all
        // drawn in onDraw.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_indicatorColor, indicatorColor);
        underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_underlineColor, underlineColor);
        dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_dividerColor, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_indicatorHeight, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_underlineHeight, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_dividerPadding, dividerPadding);
        tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_tabPaddingLeftRight, tabPadding);
        tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_tabBackground, tabBackgroundResId);
        shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_shouldExpand, shouldExpand);
        scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_scrollOffset, scrollOffset);
        textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
        a.recycle();

        // No attribute sets dividerWidth, so its stroke width is fixed here once.
        dividerPaint.setStrokeWidth(dividerWidth);
        defaultTabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        expandedTabLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // This replaces any page-change listener already on the pager. Callers should register
        // theirs through the strip instead.
        pager.setOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Drops every old tab and builds new ones. Call it again after the adapter's page count,
        // titles or icons change. The pager must have an adapter.
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            if (pager.getAdapter() instanceof IconTabProvider) {
                ImageButton tab = new ImageButton(getContext());
                tab.setImageResource(((IconTabProvider) pager.getAdapter()).getPageIconResId(i));
                addTab(i, tab);
            } else {
                TextView tab = new TextView(getContext());
                CharSequence title = pager.getAdapter().getPageTitle(i);
                String text = title == null ? "" : title.toString();
                // toUpperCase uses the default locale.
                tab.setText(textAllCaps ? text.toUpperCase() : text);
                tab.setGravity(Gravity.CENTER);
                tab.setSingleLine();
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tab.setTextColor(0xFF666666);
                addTab(i, tab);
            }
        }
        // The offset returns to 0 so the indicator sits fully under the current page's tab until
        // the next scroll.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabSelection(currentPosition);
        invalidate();
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the page also triggers onPageSelected through the listener. The
                // selection here updates the tab at once anyway.
                pager.setCurrentItem(position);
                updateTabSelection(position);
                if (tabClickListener != null) {
                    tabClickListener.onClick(position);
                }
            }
        });
        if (tabBackgroundResId != 0) {
            tab.setBackgroundResource(tabBackgroundResId);
        } else {
            tab.setBackgroundColor(Color.TRANSPARENT);
        }
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Tabs are added in page order, so inserting at position keeps each child index equal to
        // its page index.
        tabsContainer.addView(tab, position, shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
    }

    private void updateTabSelection(int selected) {
        for (int i = 0; i < tabCount; i++) {
            // The selected state lets a stateful tabBackground mark the current tab. The text
            // colour stays fixed.
            tabsContainer.getChildAt(i).setSelected(i == selected);
        }
    }

    /**
     * Reapplies padding and layout params to the existing tabs after a setter changes them.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setLayoutParams(shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        // offset is how far, in pixels, the pager has moved into this tab.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            // Leaves scrollOffset of room to the left of the target tab. With a tab left at 300 px
            // and scrollOffset 156 px (52 dp at density 3), the strip scrolls to 144. The first
            // tab at rest scrolls to exactly its left edge, 0.
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout preview has no pager or tabs, so nothing is drawn there.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();

        // indicator under the current tab, sliding towards the next one while the pager scrolls
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend toward the next tab. At offset 0.25, with the current tab's left at 0
            // and the next tab's left at 200, the line's left edge is 50.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        rectPaint.setColor(underlineColor);
        // Drawn after the indicator across the full tab row, so the underline covers the
        // indicator's bottom strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of each tab except the last, inset by dividerPadding at
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (tabCount > 0) {
                // Scrolls in proportion to the page drag. Half way through a 120 px tab adds 60
                // px, so the strip follows the finger.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the scroll comes to rest, this snaps exactly to the selected tab and clears
                // any leftover offset from the drag.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateTabSelection(position);
            // During a drag, onPageScrolled already moves the indicator. Only a selection made
            // with no scroll in progress moves it here.
            if (currentPositionOffset == 0f) {
                currentPosition = position;
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setOnPageTipClickListener(OnPageTipClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Only redraws. The underline is painted in onDraw, so no new layout is needed.
     */
    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        // Changes the existing tabs. Tabs built later also read tabPadding in addTab.
        updateTabStyles();
    }

    /** Tabs take these layout params from now on (the caller wants expanded tabs). */
    public void setExpandedTabLayoutParams(LinearLayout.LayoutParams params) {
        this.expandedTabLayoutParams = params;
        // Turns expansion on, so both the existing tabs and any built later use the given params
        // object.
        this.shouldExpand = true;
        updateTabStyles();
    }

    private int dp(int value) {
        // The cast truncates: 52 dp at density 2.625 is 136.5, which gives 136 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
