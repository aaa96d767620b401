package com.lorronix.telecity;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorronix.telecity.activities.ItemDetailActivity;
import com.lorronix.telecity.activities.LoginActivity;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.fragments.BrandFragment;
import com.lorronix.telecity.models.Cart;
import com.lorronix.telecity.models.CartWrapper;
import com.lorronix.telecity.models.Item;
import com.lorronix.telecity.services.CartService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Brand tab, and the way from its grid into an item's page: brand tabs, paging,
 * refresh, search, sort and category filter, quick-add with the variant picker.
 */
public class BrowseTest extends AppTestCase {

    private MainActivity main;
    private View brandTab;

    // ------------------------------------------------------------------ main paths

    /**
     * One tab per brand with its name and description; the first brand's first page, a
     * load more adding its second page, another tab, and a pull to refresh starting over.
     */
    @Test
    public void browseBrandTabsPagesAndRefresh() {
        openBrandTab();
        TabLayout tabs = brandTab.findViewById(R.id.tlBrand);
        assertEquals(3, tabs.getTabCount());
        TextView title = tabs.getTabAt(0).getCustomView().findViewById(R.id.tvTitle);
        TextView subTitle = tabs.getTabAt(0).getCustomView().findViewById(R.id.tvSubTitle);
        assertEquals("Nova", title.getText().toString());
        assertEquals("Phones, tablets and accessories", subTitle.getText().toString());
        // English titles take the Latin fonts
        assertEquals(font("Montserrat-Bold"), title.getTypeface());
        assertEquals(font("JosefinSans-Bold"), subTitle.getTypeface());
        assertNotEquals(font("Pyidaungsu-Bold"), title.getTypeface());

        GridView nova = grid(1);
        assertEquals(50, nova.getCount());
        assertEquals("Nova Cable Black", names(nova).get(0));
        loadMore(nova);
        idleUntil(() -> nova.getCount() == 52);
        assertEquals("Nova X2 Pro", names(nova).get(51));

        selectTab(1);
        GridView zenith = grid(2);
        idleUntil(() -> zenith.getAdapter() != null && zenith.getCount() == 4);
        assertEquals("Zenith Fast Charger", names(zenith).get(0));

        // back on the first tab (its listeners now set by the tab selection): load more, then
        // a pull to refresh gives the first page again instead of adding it
        selectTab(0);
        idleUntil(() -> nova.getCount() == 50 && !progressShowing());
        loadMore(nova);
        idleUntil(() -> nova.getCount() == 52);
        pullToRefresh(nova);
        idleUntil(() -> !progressShowing());
        idleFor(100);
        assertEquals(50, nova.getCount());
        assertEquals("Nova Cable Black", names(nova).get(0));
    }

    /**
     * Text searched with Enter reloads the current brand's grid with the matching items,
     * replacing what a load more had shown.
     */
    @Test
    public void searchWithinCurrentBrand() {
        openBrandTab();
        GridView nova = grid(1);
        loadMore(nova);
        idleUntil(() -> nova.getCount() == 52);

        search("case");
        idleUntil(() -> nova.getCount() != 52 && !progressShowing());
        idleFor(100);
        assertEquals(5, nova.getCount());
        assertEquals(List.of("Nova Case Black", "Nova Case Blue", "Nova Case White", "Nova Case Red", "Nova Case Green"), names(nova));
    }

    /**
     * The filter overlay lists the brand's categories; one category and "price high to
     * low" applied give that category's items, dearest first.
     */
    @Test
    public void sortAndFilterByCategory() {
        openBrandTab();
        GridView nova = grid(1);
        Dialog filter = openFilter();
        GridView categories = filter.findViewById(R.id.gvCategory);
        TextView tablets = categories.getChildAt(1).findViewById(R.id.tvCategoryName);
        assertEquals("Tablets", tablets.getText().toString());
        click(categories.getChildAt(1).findViewById(R.id.llCategory));
        click(filter.findViewById(R.id.tvPriceHighToLow));
        click(filter.findViewById(R.id.btnApply));
        assertFalse(filter.isShowing());

        idleUntil(() -> nova.getCount() == 3);
        assertEquals(List.of("Nova Tab 10", "Nova Tab 8", "Nova Tab Kids"), names(nova));
    }

    /**
     * A tap on a card of the brand grid opens that item's page.
     */
    @Test
    public void tapOnCardOpensItemPage() {
        openBrandTab();
        GridView nova = grid(1);
        int position = names(nova).indexOf("Nova Lite");
        View card = card(nova, position);
        nova.performItemClick(card, position, nova.getItemIdAtPosition(position));
        ItemDetailActivity page = follow(main, ItemDetailActivity.class);
        assertEquals(3, page.getIntent().getIntExtra("itemId", 0));
        idleUntil(() -> ((TextView) page.findViewById(R.id.tvItemName)).getText().toString().equals("Nova Lite"));
    }

    /**
     * A signed-in user adds a card's item from the grid through the variant picker; the
     * price follows the chosen value, the store's cart holds the line, and OK updates the badge.
     */
    @Test
    public void quickAddFromGridWithVariantPicker() {
        signIn("aung", "password1");
        openBrandTab();
        selectTab(1);
        GridView zenith = grid(2);
        idleUntil(() -> zenith.getAdapter() != null && zenith.getCount() == 4 && !progressShowing());
        int position = names(zenith).indexOf("Zenith Z5");
        click(card(zenith, position).findViewById(R.id.rlAddToCart));

        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView values = picker.findViewById(R.id.rvVariant);
        // header "Color" at 0, then Black and Red
        click(row(values, 1));
        assertEquals("330000 MMK", ((TextView) picker.findViewById(R.id.tvPrice)).getText().toString());
        assertEquals(View.GONE, picker.findViewById(R.id.tvOutOfStock).getVisibility());
        click(picker.findViewById(R.id.rlAddToCart));

        idleUntil(() -> ShadowDialog.getLatestDialog() != picker && !progressShowing());
        assertEquals(getString(R.string.add_to_cart_info), alertText());
        CartWrapper cart = cart();
        assertEquals(1, line(cart, "Zenith Z5", "20").getQty());

        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        assertFalse(picker.isShowing());
        TextView badge = main.findViewById(R.id.tvCartCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(cart.getTotalCartItemCount()), badge.getText().toString());
    }

    // ------------------------------------------------------------------ rules and branches

    /**
     * An out-of-stock value shows the mark in the picker and its add does nothing; the header's
     * close icon closes the picker.
     */
    @Test
    public void quickAddOutOfStockValueDoesNothing() {
        signIn("aung", "password1");
        openBrandTab();
        selectTab(1);
        GridView zenith = grid(2);
        idleUntil(() -> zenith.getAdapter() != null && zenith.getCount() == 4 && !progressShowing());
        click(card(zenith, names(zenith).indexOf("Zenith Z5")).findViewById(R.id.rlAddToCart));
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView values = picker.findViewById(R.id.rvVariant);
        click(row(values, 2));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tvOutOfStock).getVisibility());
        click(picker.findViewById(R.id.rlAddToCart));
        idleFor(100);
        assertSame(picker, ShadowDialog.getLatestDialog());
        assertNull(line(cart(), "Zenith Z5", "21"));

        click(row(values, 0).findViewById(R.id.ivClose));
        assertFalse(picker.isShowing());
    }

    /**
     * A visitor not signed in who taps a card's add is sent to sign in, the Brand tab kept as the
     * screen to come back to.
     */
    @Test
    public void quickAddByVisitorGoesToSignIn() {
        openBrandTab();
        GridView nova = grid(1);
        click(card(nova, 0).findViewById(R.id.rlAddToCart));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Brand", new TeleApplication().getStringSharedPreference("ScreenName"));
    }

    /**
     * With two variants, the picker adds nothing until each has a value; values picked in any
     * order give the spec of the variants' order, whose price shows and whose line the store gets.
     */
    @Test
    public void quickAddNeedsValueOfEveryVariant() {
        signIn("aung", "password1");
        openBrandTab();
        GridView nova = grid(1);
        click(card(nova, names(nova).indexOf("Nova X1")).findViewById(R.id.rlAddToCart));
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView values = picker.findViewById(R.id.rvVariant);
        // Color header at 0, Black, White, Blue, Storage header at 4, 64GB, 128GB
        click(row(values, 6));
        click(picker.findViewById(R.id.rlAddToCart));
        idleFor(100);
        assertSame(picker, ShadowDialog.getLatestDialog());

        click(row(values, 2));
        assertEquals("520000 MMK", ((TextView) picker.findViewById(R.id.tvPrice)).getText().toString());
        click(picker.findViewById(R.id.rlAddToCart));
        idleUntil(() -> ShadowDialog.getLatestDialog() != picker && !progressShowing());
        assertEquals(1, line(cart(), "Nova X1", "12,15").getQty());
    }

    /**
     * A combination that the item is not sold in (Orbit Fit's green band in L) after one that is
     * leaves no spec chosen: no price, and the add sends nothing.
     */
    @Test
    public void quickAddCombinationWithoutSpecAddsNothing() {
        signIn("aung", "password1");
        openBrandTab();
        selectTab(2);
        GridView orbit = grid(3);
        idleUntil(() -> orbit.getAdapter() != null && !progressShowing());
        click(card(orbit, names(orbit).indexOf("Orbit Fit")).findViewById(R.id.rlAddToCart));
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView values = picker.findViewById(R.id.rvVariant);
        // Color header at 0, Black, Green, Band size header at 3, S, L
        click(row(values, 2));
        click(row(values, 4));
        click(row(values, 5));
        assertEquals("", ((TextView) picker.findViewById(R.id.tvPrice)).getText().toString());
        click(picker.findViewById(R.id.rlAddToCart));
        idleFor(100);
        assertSame(picker, ShadowDialog.getLatestDialog());
        awaitStore();
        assertNull(line(cart(), "Orbit Fit", "28,29"));
    }

    /**
     * An item without variants is added at once from its card, with no picker.
     */
    @Test
    public void quickAddItemWithoutVariantsAddsAtOnce() {
        signIn("aung", "password1");
        openBrandTab();
        GridView nova = grid(1);
        click(card(nova, 0).findViewById(R.id.rlAddToCart));
        idleUntil(() -> !progressShowing() && ShadowDialog.getLatestDialog() != null);
        assertEquals(getString(R.string.add_to_cart_info), alertText());
        assertEquals(1, line(cart(), "Nova Cable Black", "").getQty());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        assertEquals(String.valueOf(cart().getTotalCartItemCount()), ((TextView) main.findViewById(R.id.tvCartCount)).getText().toString());
    }

    /**
     * The filter overlay opened again shows the sort and categories in force, and keeps them when
     * applied unchanged; another tab starts with no filter.
     */
    @Test
    public void filterKeptOnReopenAndClearedByTabChange() {
        openBrandTab();
        GridView nova = grid(1);
        Dialog filter = openFilter();
        GridView categories = filter.findViewById(R.id.gvCategory);
        click(categories.getChildAt(1).findViewById(R.id.llCategory));
        click(filter.findViewById(R.id.tvPriceHighToLow));
        click(filter.findViewById(R.id.btnApply));
        idleUntil(() -> nova.getCount() == 3 && !progressShowing());

        Dialog again = openFilter();
        GridView shown = again.findViewById(R.id.gvCategory);
        int green = main.getResources().getColor(R.color.start_green_color);
        assertEquals(green, ((TextView) again.findViewById(R.id.tvPriceHighToLow)).getCurrentTextColor());
        assertEquals(green, ((TextView) shown.getChildAt(1).findViewById(R.id.tvCategoryName)).getCurrentTextColor());
        click(again.findViewById(R.id.btnApply));
        idleUntil(() -> !progressShowing());
        assertEquals(List.of("Nova Tab 10", "Nova Tab 8", "Nova Tab Kids"), names(nova));

        selectTab(1);
        GridView zenith = grid(2);
        idleUntil(() -> zenith.getAdapter() != null && !progressShowing());
        assertEquals(4, zenith.getCount());
    }

    /**
     * A category kept from the last filter and then deselected stays off when its row is drawn
     * again, and a green row drawn again for another category turns back to black.
     */
    @Test
    public void deselectedCategoryStaysOffWhenDrawnAgain() {
        openBrandTab();
        GridView nova = grid(1);
        Dialog filter = openFilter();
        GridView categories = filter.findViewById(R.id.gvCategory);
        click(categories.getChildAt(1).findViewById(R.id.llCategory));
        click(filter.findViewById(R.id.btnApply));
        idleUntil(() -> nova.getCount() == 3 && !progressShowing());

        Dialog again = openFilter();
        GridView shown = again.findViewById(R.id.gvCategory);
        int green = main.getResources().getColor(R.color.start_green_color);
        View reused = shown.getAdapter().getView(0, shown.getChildAt(1), shown);
        assertEquals("Phones", text(reused, R.id.tvCategoryName));
        assertNotEquals(green, ((TextView) reused.findViewById(R.id.tvCategoryName)).getCurrentTextColor());

        shown.getAdapter().getView(1, reused, shown);
        click(reused.findViewById(R.id.llCategory));
        ((BaseAdapter) shown.getAdapter()).notifyDataSetChanged();
        idleFor(100);
        assertNotEquals(green, ((TextView) shown.getChildAt(1).findViewById(R.id.tvCategoryName)).getCurrentTextColor());
        click(again.findViewById(R.id.btnApply));
        idleUntil(() -> nova.getCount() == 50 && !progressShowing());
    }

    /**
     * A card of an item out of stock without a discount shows its retail price alone.
     */
    @Test
    public void outOfStockCardWithoutDiscount() {
        openBrandTab();
        GridView nova = grid(1);
        View card = card(nova, names(nova).indexOf("Nova Earphones Black"));
        assertEquals("25000 MMK", text(card, R.id.tvPrice));
        assertEquals(View.GONE, card.findViewById(R.id.tvDiscountPrice).getVisibility());
        assertFalse(card.findViewById(R.id.rlAddToCart).isEnabled());
    }

    /**
     * Apply tapped before the overlay's categories have arrived keeps the categories in force
     * (on the first opening, none; on a later one, not the last overlay's unapplied choice).
     */
    @Test
    public void filterAppliedBeforeCategoriesArriveKeepsThoseInForce() {
        openBrandTab();
        GridView nova = grid(1);
        brandTab.findViewById(R.id.rlFilter).performClick();
        dialogWith(R.id.gvCategory).findViewById(R.id.btnApply).performClick();
        idleUntil(() -> !progressShowing());
        assertEquals(50, nova.getCount());

        Dialog filter = openFilter();
        GridView categories = filter.findViewById(R.id.gvCategory);
        click(categories.getChildAt(1).findViewById(R.id.llCategory));
        click(filter.findViewById(R.id.ivClose));
        brandTab.findViewById(R.id.rlFilter).performClick();
        dialogWith(R.id.gvCategory).findViewById(R.id.btnApply).performClick();
        awaitStore();
        idleFor(100);
        assertEquals(50, nova.getCount());
    }

    /**
     * The Brand tab made with no deep link in its arguments shows and loads its first brand.
     */
    @Test
    public void brandTabWithoutArgumentsLoadsFirstBrand() {
        main = launch(MainActivity.class);
        main.getFragmentManager().beginTransaction().replace(R.id.tabContent, BrandFragment.newInstance()).commit();
        idleFor(10);
        brandTab = main.getFragmentManager().findFragmentById(R.id.tabContent).getView();
        awaitStore();
        idleUntil(() -> grid(1) != null && grid(1).getAdapter() != null && !progressShowing());
        assertEquals(50, grid(1).getCount());
    }

    /**
     * Myanmar: tab titles are the brands' Myanmar names in the Pyidaungsu font.
     */
    @Test
    public void myanmarTabTitles() {
        TeleApplication.saveLanguage("my");
        openBrandTab();
        TabLayout tabs = brandTab.findViewById(R.id.tlBrand);
        TextView title = tabs.getTabAt(1).getCustomView().findViewById(R.id.tvTitle);
        assertEquals("\u1007\u102e\u1014\u1005\u103a", title.getText().toString());
        assertEquals(font("Pyidaungsu-Bold"), title.getTypeface());
        assertNotEquals(font("Montserrat-Bold"), title.getTypeface());
    }

    /**
     * The tab shown first has its own refresh: after a load more it too starts over.
     */
    @Test
    public void refreshOfFirstShownTabStartsOver() {
        openBrandTab();
        GridView nova = grid(1);
        loadMore(nova);
        idleUntil(() -> nova.getCount() == 52);
        pullToRefresh(nova);
        idleUntil(() -> nova.getCount() == 50);
        assertEquals("Nova Cable Black", names(nova).get(0));
    }

    /**
     * A load more once the last page is on show asks the store for nothing more.
     */
    @Test
    public void loadMoreOnLastPageAsksForNothing() {
        openBrandTab();
        GridView nova = grid(1);
        loadMore(nova);
        idleUntil(() -> nova.getCount() == 52);
        loadMore(nova);
        idleFor(300);
        assertEquals(52, nova.getCount());
        assertFalse(progressShowing());
    }

    // ------------------------------------------------------------------ the screen

    private void openBrandTab() {
        main = launch(MainActivity.class);
        click(main.findViewById(R.id.rlBrand));
        brandTab = main.getFragmentManager().findFragmentById(R.id.tabContent).getView();
        idleUntil(() -> grid(1) != null && grid(1).getAdapter() != null && !progressShowing());
        idleFor(100);
    }

    private GridView grid(int brandId) {
        ViewPager pager = brandTab.findViewById(R.id.vpBrand);
        View page = pager.findViewWithTag(brandId);
        return page == null ? null : page.findViewById(R.id.gvItem);
    }

    private void selectTab(int index) {
        TabLayout tabs = brandTab.findViewById(R.id.tlBrand);
        click(tabs.getTabAt(index).view);
        idleFor(100);
    }

    private List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((Item) grid.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /**
     * The card on show for the position, the grid scrolled to it.
     */
    private View card(GridView grid, int position) {
        grid.setSelection(position);
        idleFor(100);
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private void search(String text) {
        TextView field = brandTab.findViewById(R.id.etSearch);
        type(field, text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idleFor(10);
    }

    /**
     * The grid scrolled to its end, then pushed up and let go.
     */
    private void loadMore(GridView grid) {
        card(grid, grid.getCount() - 1);
        for (int i = 0; i < 20 && grid.canScrollVertically(1); i++) {
            grid.scrollListBy(100);
            idleFor(20);
        }
        assertFalse("grid not at its end", grid.canScrollVertically(1));
        SmartRefreshLayout layout = (SmartRefreshLayout) grid.getParent();
        drag(layout, layout.getHeight() / 2f, -120);
    }

    /**
     * The grid scrolled to its top, then pulled down and let go.
     */
    private void pullToRefresh(GridView grid) {
        card(grid, 0);
        SmartRefreshLayout layout = (SmartRefreshLayout) grid.getParent();
        drag(layout, 20, 300);
    }

    private void drag(View layout, float y, float by) {
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + by * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y + by, 0));
        idleFor(10);
    }

    /**
     * Opens the Brand tab's filter overlay and waits for its three categories.
     */
    private Dialog openFilter() {
        click(brandTab.findViewById(R.id.rlFilter));
        Dialog filter = dialogWith(R.id.gvCategory);
        GridView categories = filter.findViewById(R.id.gvCategory);
        idleUntil(() -> categories.getAdapter() != null && categories.getChildCount() == 3);
        return filter;
    }

    private Dialog dialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog with the view shown");
    }

    private Typeface font(String name) {
        return Typeface.createFromAsset(main.getAssets(), "fonts/" + name + ".ttf");
    }

    private String getString(int id) {
        return main.getString(id);
    }

    private CartWrapper cart() {
        return ServiceFactory.getService(CartService.class).cartListEnquiry().toBlocking().first().getResponse();
    }

    private Cart line(CartWrapper cart, String itemName, String spec) {
        for (Cart line : cart.getCartList()) {
            if (line.getItemName().equals(itemName) && line.getSpec().equals(spec)) {
                return line;
            }
        }
        return null;
    }
}
