/*
 * Custom bottom navigation bar of up to five tabs, built by inflating a fixed layout with five
 * slots, each a container holding an icon, a label and a badge. The constructor looks up every
 * slot's views, keeps them in index-ordered lists and sends clicks on any of a slot's three views
 * to selectTab with that slot's index. setTabs fills the first N slots from a list of TabItem and
 * hides the rest. selectTab records the index, recolors the shown tabs through updateTabColors and
 * then notifies the registered listener. The tabs, icons, labels and badges lists share indexes,
 * so position i in each refers to slot i.
 */
package com.ixvarex.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;

public class BottomBarMainViewGroup extends FrameLayout {

    /**
     * Log tag used when setTabs catches an exception.
     */
    public static final String TAG = BottomBarMainViewGroup.class.getSimpleName();

    /**
     * Per-slot views for slots 0 to 4, assigned in initViews; the icons, labels and badges lists
     * below hold the same objects in slot order.
     */
    RelativeLayout tabContainer0;
    ImageView icon0;

    TextView badge0;
    RelativeLayout tabContainer1;
    ImageView icon1;
    TextView badge1;
    RelativeLayout tabContainer2;
    ImageView icon2;
    TextView badge2;
    RelativeLayout tabContainer3;
    ImageView icon3;
    TextView badge3;
    RelativeLayout tabContainer4;
    ImageView icon4;
    TextView badge4;

    TextView tabLabel0;
    TextView tabLabel1;
    TextView tabLabel2;
    TextView tabLabel3;
    TextView tabLabel4;
    /**
     * Tint for the selected tab's icon and label text; it starts from the colorSelected resource
     * and setColors can replace it.
     */
    int selectedColor;

    /**
     * Tint for every other shown tab; it starts from the colorUnselected resource.
     */
    int unselectedColor;

    /**
     * Empty until setTabs runs, and its size sets how many slots updateTabColors touches, so
     * recoloring does nothing before setTabs.
     */
    ArrayList<TabItem> tabs = new ArrayList<>();
    ArrayList<ImageView> icons = new ArrayList<>();
    ArrayList<TextView> labels = new ArrayList<>();
    ArrayList<TextView> badges = new ArrayList<>();
    /**
     * Index last given to selectTab, 0 at start; it is not range-checked and setTabs keeps it.
     */
    int selectedTab = 0;
    private OnTabClickListener tabClickListener;

    /**
     * This is the only constructor, so the bar is created from XML or from code that passes an
     * AttributeSet; setTabs and selectTab rely on the views that initViews looks up here.
     */
    public BottomBarMainViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    /**
     * The onContainer, onIcon and onLabel handlers ignore the clicked view and map their slot to a
     * fixed index, so all three views of a slot act the same.
     */
    private void onIcon2Click(View v) {

        selectTab(2);
    }

    private void onLabel2Click(View v) {

        selectTab(2);
    }

    private void onContainer3Click(View v) {
        selectTab(3);
    }

    /**
     * Walks only the first tabs.size() slots, tinting each icon with SRC_IN, which keeps the
     * drawable's shape but replaces its color, and setting the label color; e.g. with 4 tabs and
     * selectedTab 2, slot 2 gets selectedColor, slots 0, 1 and 3 get unselectedColor and slot 4 is
     * left untouched. If selectedTab is outside 0 to size-1, every shown tab gets unselectedColor.
     */
    private void updateTabColors() {
        for (int i = 0; i < tabs.size(); i++) {
            if (selectedTab == i) {
                icons.get(i).setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                labels.get(i).setTextColor(selectedColor);
            } else {
                icons.get(i).setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
                labels.get(i).setTextColor(unselectedColor);
            }
        }
    }

    /**
     * The layout must be inflated before the findViewById lookups, and the lists must be filled in
     * slot order because callers index them by tab position.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        TypedArray attributes =
                context.getTheme().obtainStyledAttributes(attrs, StyleableIds.bottomBarAttrs, 0, 0);
        attributes.recycle();

        final Drawable circle = new CircleBackgroundDrawable(context);
        //noinspection deprecation

        selectedColor = getResources().getColor(ColorIds.colorSelected);
        unselectedColor = getResources().getColor(ColorIds.colorUnselected);
        LayoutInflater inflater = LayoutInflater.from(context);

        // With this as the root and attachToRoot true, the layout's views become children of this
        // FrameLayout, so the findViewById calls below, made on this, can find them.
        FrameLayout flParentView = (FrameLayout) inflater.inflate(LayoutIds.bottomBarLayout, this, true);
        flParentView= (FrameLayout) flParentView.findViewById(ViewIds.parentContainer);
        icon0 = (ImageView) findViewById(ViewIds.tabIcon0);
        icon1 = (ImageView) findViewById(ViewIds.tabIcon1);
        icon2 = (ImageView) findViewById(ViewIds.tabIcon2);
        icon3 = (ImageView) findViewById(ViewIds.tabIcon3);
        icon4 = (ImageView) findViewById(ViewIds.tabIcon4);

        CardView cardview = (CardView) findViewById(ViewIds.cardView);

        // Added in slot order 0 to 4; updateTabColors and setTabs treat list position i as slot i.
        icons.add(icon0);
        icons.add(icon1);
        icons.add(icon2);
        icons.add(icon3);
        icons.add(icon4);

        tabLabel0 = (TextView) findViewById(ViewIds.tabLabel0);
        tabLabel1 = (TextView) findViewById(ViewIds.tabLabel1);
        tabLabel2 = (TextView) findViewById(ViewIds.tabLabel2);
        tabLabel3 = (TextView) findViewById(ViewIds.tabLabel3);
        tabLabel4 = (TextView) findViewById(ViewIds.tabLabel4);


        labels.add(tabLabel0);
        labels.add(tabLabel1);
        labels.add(tabLabel2);
        labels.add(tabLabel3);
        labels.add(tabLabel4);

        badge0 = (TextView) findViewById(ViewIds.tabBadge0);
        badge1 = (TextView) findViewById(ViewIds.tabBadge1);
        badge2 = (TextView) findViewById(ViewIds.tabBadge2);
        badge3 = (TextView) findViewById(ViewIds.tabBadge3);
        badge4 = (TextView) findViewById(ViewIds.tabBadge4);


        badges.add(badge0);
        badges.add(badge1);
        badges.add(badge2);
        badges.add(badge3);
        badges.add(badge4);

        tabContainer0 = (RelativeLayout) findViewById(ViewIds.tabContainer0);
        tabContainer1 = (RelativeLayout) findViewById(ViewIds.tabContainer1);
        tabContainer2 = (RelativeLayout) findViewById(ViewIds.tabContainer2);
        tabContainer4 = (RelativeLayout) findViewById(ViewIds.tabContainer4);
        tabContainer3 = (RelativeLayout) findViewById(ViewIds.tabContainer3);

        // The container, its icon and its label each get their own listener, because a child with
        // a click listener takes the click itself; routing all three to the same index lets a tap
        // anywhere on the slot select it.
        tabContainer0.setOnClickListener((view) -> onContainer0Click(view));
        icon0.setOnClickListener((view) -> onIcon0Click(view));
        tabLabel0.setOnClickListener((view) -> onLabel0Click(view));
        tabContainer1.setOnClickListener((view) -> onContainer1Click(view));
        icon1.setOnClickListener((view) -> onIcon1Click(view));
        tabLabel1.setOnClickListener((view) -> onLabel1Click(view));
        tabContainer2.setOnClickListener((view) -> onContainer2Click(view));
        icon2.setOnClickListener((view) -> onIcon2Click(view));
        tabLabel2.setOnClickListener((view) -> onLabel2Click(view));
        tabContainer3.setOnClickListener((view) -> onContainer3Click(view));
        icon3.setOnClickListener((view) -> onIcon3Click(view));
        tabLabel3.setOnClickListener((view) -> onLabel3Click(view));
        icon4.setOnClickListener((view) -> onIcon4Click(view));
        tabContainer4.setOnClickListener((view) -> onContainer4Click(view));
        tabLabel4.setOnClickListener((view) -> onLabel4Click(view));
    }

    private void onContainer0Click(View v) {

        selectTab(0);

    }

    private void onIcon0Click(View v) {
        selectTab(0);

    }

    private void onIcon3Click(View v) {

        selectTab(3);
    }

    private void onLabel3Click(View v) {
        selectTab(3);
    }

    private void onIcon4Click(View v) {

        selectTab(4);
    }

    private void onContainer4Click(View v) {

        selectTab(4);
    }

    private void onLabel4Click(View v) {
        selectTab(4);

    }

    private void onLabel0Click(View v) {

        selectTab(0);
    }

    private void onContainer1Click(View v) {

        selectTab(1);
    }

    private void onIcon1Click(View v) {

        selectTab(1);
    }

    private void onLabel1Click(View v) {

        selectTab(1);
    }

    private void onContainer2Click(View v) {

        selectTab(2);

    }

    /**
     * Only stores the colors, with the unselected color first; they reach the screen at the next
     * updateTabColors, which selectTab or setTabs runs.
     */
    public void setColors(int unselectedColor, int selectedColor) {
        this.unselectedColor = unselectedColor;
        this.selectedColor = selectedColor;

    }

    /**
     * Runs for user clicks and for calls from code alike, and it notifies the listener even when
     * pos is already selected; recoloring comes before the callback, so the bar is already updated
     * when the listener runs.
     */
    public void selectTab(int pos) {
        selectedTab = pos;
        updateTabColors();
        if (tabClickListener != null) tabClickListener.onTabSelected(pos);
    }

    public int getSelectedTabPos() {
        return selectedTab;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.tabClickListener = onTabClickListener;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy. It hides all five containers and
     * then shows containers 0 to size-1, so with 3 tabs slots 0, 1 and 2 show while slots 3 and 4
     * stay GONE. Each shown slot gets its label text and icon resource, and its badge ends up
     * hidden.
     */
    public void setTabs(ArrayList<TabItem> tabs) {
        try {
            this.tabs = tabs;

            if (tabs.size() == 3) {
                tabContainer2.setVisibility(GONE);
                tabContainer3.setVisibility(GONE);
            }
            tabContainer0.setVisibility(GONE);
            tabContainer1.setVisibility(GONE);
            tabContainer2.setVisibility(GONE);
            tabContainer3.setVisibility(GONE);
            tabContainer4.setVisibility(GONE);


            for (int i = 0; i < this.tabs.size(); i++) {


                // The containers are separate fields rather than a list, so this chain maps index
                // i to container i.
                if (i == 0)
                    tabContainer0.setVisibility(VISIBLE);
                else if (i == 1)
                    tabContainer1.setVisibility(VISIBLE);
                else if (i == 2)
                    tabContainer2.setVisibility(VISIBLE);
                else if (i == 3)
                    tabContainer3.setVisibility(VISIBLE);
                else if (i == 4)
                    tabContainer4.setVisibility(VISIBLE);

                labels.get(i).setVisibility(VISIBLE);
                badges.get(i).setVisibility(VISIBLE);
                labels.get(i).setText(this.tabs.get(i).getTitle());
                badges.get(i).setVisibility(GONE);
                if (this.tabs.get(i).getType().equalsIgnoreCase("4")) {
                    icons.get(i).setVisibility(VISIBLE);
                    icons.get(i).setImageResource(this.tabs.get(i).getIconResId());
                } else {
                    icons.get(i).setVisibility(VISIBLE);
                    icons.get(i).setImageResource(this.tabs.get(i).getIconResId());

                }

            }
            // Uses the existing selectedTab; e.g. if tab 4 was selected and the new list has 3
            // tabs, no shown tab is highlighted.
            updateTabColors();

        } catch (Exception ex) {
            // Any exception stops the update and is only logged; with more than five tabs,
            // labels.get(5) throws after slots 0 to 4 are filled, and updateTabColors is skipped.
            Log.e(TAG, " ex " + ex.getMessage());
        }


    }

    /**
     * Callback that selectTab fires with the chosen index after recoloring, for clicks and for
     * calls from code.
     */
    public interface OnTabClickListener {
        public void onTabSelected(int pos);
    }
}
