/*
 * Tests the main screen's home page against the store's data, as a guest or a signed-in user:
 * banner arrows, the promotion ticker, the category list, promotion and featured grids with their
 * prices, the variant picker and sharing. openHome launches the main screen and waits until
 * categories are listed and no progress dialog shows, so each test starts from a loaded page. Grid
 * contents are read by names, which builds each cell from the adapter rather than from laid-out
 * children. Category taps lead to the Brand tab, read through brandGrid once its pager and current
 * page have loaded.
 */
package com.lorronix.telecity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.adapters.BrandPagerAdapter;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.fragments.BrandFragment;
import com.lorronix.telecity.models.User;
import com.lorronix.telecity.services.CartService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ss.com.bannerslider.Slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page (banners and their arrows, the promotion ticker, categories,
 * promotion and featured grids), and a category opening the Brand tab filtered by it.
 */
public class HomeTest extends AppTestCase {

    @Test
    public void homeShowsBannersTickerCategoriesAndItems() {
        MainActivity main = openHome();

        // the store's four banners; the arrows wrap over all of them, not over a fixed three
        ViewPager banners = (ViewPager) ((Slider) main.findViewById(R.id.bannerSlider)).getChildAt(0);
        assertEquals(4, banners.getAdapter().getCount());
        View left = main.findViewById(R.id.ivLeft), right = main.findViewById(R.id.ivRight);
        // Left from the first slide wraps to the last, 0 to 3; right from 3 wraps to 0, and three
        // more rights walk 1, 2, 3.
        click(left);
        assertEquals(3, banners.getCurrentItem());
        click(right);
        assertEquals(0, banners.getCurrentItem());
        click(right);
        click(right);
        click(right);
        assertEquals(3, banners.getCurrentItem());
        banners.setCurrentItem(1); // a swipe: the arrows go on from the slide shown
        click(right);
        assertEquals(2, banners.getCurrentItem());

        View page = main.findViewById(R.id.llMain);
        // The background image lands after the page data, so the wait is for a bitmap drawable on
        // the page's root layout.
        idleUntil(() -> page.getBackground() instanceof BitmapDrawable); // the store's background image

        TextView ticker = main.findViewById(R.id.tvPromotionText);
        assertTrue(ticker.getText().toString().startsWith("10% off the Nova X2 Pro"));
        // The ticker must also be in the selected state, not only hold the promotion text.
        assertTrue(ticker.isSelected());

        RecyclerView categories = main.findViewById(R.id.rvCategoryList);
        assertEquals(6, categories.getAdapter().getItemCount());
        List<String> shown = StartApp.shownTexts(categories);
        // Only the first three of the six names are compared.
        assertEquals(Arrays.asList("Phones", "Tablets", "Accessories"), shown.subList(0, 3));

        GridView promotions = main.findViewById(R.id.gvPromotion);
        assertEquals(Arrays.asList("Nova X2 Pro", "Nova Lite", "Nova Tab 10", "Orbit Watch"), names(promotions));
        // a guest sees the retail block: 10% off 1150000, the retail price struck through
        View card = promotions.getAdapter().getView(0, null, promotions);
        // 10% of 1150000 is 115000, so the price shown is 1150000 - 115000 = 1035000.
        assertEquals("1035000 MMK", text(card, R.id.tvPrice));
        TextView struck = card.findViewById(R.id.tvDiscountPrice);
        assertEquals("1150000 MMK", struck.getText().toString());
        assertTrue((struck.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("10%", text(card, R.id.tvDiscountPercentage));
        assertEquals(View.GONE, card.findViewById(R.id.tvWholeSalePrice).getVisibility());
        // The second promotion is an amount off, shown as -15000 MMK where the first shows a
        // percentage.
        assertEquals("-15000 MMK", text(promotions.getAdapter().getView(1, null, promotions), R.id.tvDiscountPercentage));

        // The Featured button hides the promotion block and shows the featured one.
        click(main.findViewById(R.id.btnFeatured));
        assertEquals(View.GONE, main.findViewById(R.id.llPromotion).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llFeatured).getVisibility());
        assertEquals(Arrays.asList("Nova X1", "Zenith Z9", "Zenith Buds", "Orbit One", "Orbit Band", "Orbit Fit"),
                names(main.findViewById(R.id.gvFeatured)));

        // the profile asked for a guest ends quietly: no alert over the home page
        Dialog last = ShadowDialog.getLatestDialog();
        // A progress dialog may still be the latest dialog; any other kind fails the check.
        assertTrue(last == null || last instanceof ProgressDialog);
    }

    @Test
    public void categoryOpensBrandTabFilteredByIt() {
        MainActivity main = openHome();
        RecyclerView categories = main.findViewById(R.id.rvCategoryList);
        // Position 1 must already be bound after openHome, since the holder is read without
        // scrolling.
        View tablets = categories.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Tablets", text(tablets, R.id.tvCategoryName));
        click(tablets);

        assertTrue(main.getFragmentManager().findFragmentById(R.id.tabContent) instanceof BrandFragment);
        // The tab label at index 1 takes the green_400 color, marking Brand as the current tab.
        assertEquals(main.getResources().getColor(R.color.green_400), main.textViews[1].getCurrentTextColor());
        ViewPager brands = main.findViewById(R.id.vpBrand);
        GridView items = brandGrid(brands);
        assertEquals(0, brands.getCurrentItem());
        List<String> names = names(items);
        // The grid's order is not checked, so the names are sorted before comparing.
        names.sort(null);
        assertEquals(Arrays.asList("Nova Tab 10", "Nova Tab 8", "Nova Tab Kids"), names);
    }

    @Test
    public void categoryOfAnotherBrandTurnsToThatBrandsPage() {
        MainActivity main = openHome();
        RecyclerView categories = main.findViewById(R.id.rvCategoryList);
        // Row 5 may lie off screen; scrolling and idling lets the list bind its holder before it
        // is read.
        categories.scrollToPosition(5);
        idleFor(100);
        View wearables = categories.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("Wearables", text(wearables, R.id.tvCategoryName));
        click(wearables);

        ViewPager brands = main.findViewById(R.id.vpBrand);
        GridView items = brandGrid(brands);
        // Wearables turn the pager to page 2, and every item on that page starts with Orbit.
        assertEquals(2, brands.getCurrentItem());
        for (String name : names(items)) {
            assertTrue(name, name.startsWith("Orbit"));
        }
    }

    @Test
    public void wholesaleUserSeesWholesalePricesAndCartCount() {
        User mya = signIn("mya", "password2");
        MainActivity main = openHome();
        GridView promotions = main.findViewById(R.id.gvPromotion);
        // Position 1 is Nova Lite; for mya the card adds the wholesale label and a wholesale price
        // of 162000 beside the 165000 price.
        View card = promotions.getAdapter().getView(1, null, promotions);
        assertEquals("Nova Lite", text(card, R.id.tvItemName));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvWholeSale).getVisibility());
        assertEquals("162000 MMK", text(card, R.id.tvWholeSalePrice));
        assertEquals("165000 MMK", text(card, R.id.tvPrice));

        TextView badge = main.findViewById(R.id.tvCartCount);
        // The badge shows only once the profile answer arrives; its count must equal the cart
        // count signIn returned for mya.
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(mya.getTotalCartItemCount()), badge.getText().toString());
    }

    /**
     * The variant picker of a featured card: a combination that the item is not sold in (Orbit
     * Fit's green band in L) after one that is leaves no spec chosen, so the add sends nothing.
     */
    @Test
    public void pickerCombinationWithoutSpecAddsNothing() {
        signIn("aung", "password1");
        MainActivity main = openHome();
        click(main.findViewById(R.id.btnFeatured));
        GridView featured = main.findViewById(R.id.gvFeatured);
        // Index 5 is the last of the six featured items, Orbit Fit.
        click(featured.getAdapter().getView(5, null, featured).findViewById(R.id.rlAddToCart));
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView values = picker.findViewById(R.id.rvVariant);
        // Color header at 0, Black, Green, Band size header at 3, S, L
        click(row(values, 2));
        // Green with S is sold, so the picker shows a price.
        click(row(values, 4));
        assertFalse(text(picker.getWindow().getDecorView(), R.id.tvPrice).isEmpty());
        // Green with L is not sold: the price clears and no spec stays chosen.
        click(row(values, 5));
        assertEquals("", text(picker.getWindow().getDecorView(), R.id.tvPrice));
        click(picker.findViewById(R.id.rlAddToCart));
        idleFor(100);
        // The picker is still the latest dialog, so the add opened nothing new; awaitStore lets
        // any store call finish before the cart is checked for Orbit Fit.
        assertSame(picker, ShadowDialog.getLatestDialog());
        awaitStore();
        assertTrue(ServiceFactory.getService(CartService.class).cartListEnquiry().toBlocking().first().getResponse()
                .getCartList().stream().noneMatch(line -> line.getItemName().equals("Orbit Fit")));
    }

    /**
     * Sharing a promotion card hands the other app its photo as a content URI of the app's file
     * provider (a file URI into the app's own folder cannot be read by it), with the item's
     * description as the text.
     */
    @Test
    public void shareGivesPhotoThroughFileProvider() {
        MainActivity main = openHome();
        GridView promotions = main.findViewById(R.id.gvPromotion);
        // The share button of the first promotion card, Nova X2 Pro.
        click(promotions.getAdapter().getView(0, null, promotions).findViewById(R.id.rlShare));
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The started intent carries the share intent under EXTRA_INTENT, as a chooser intent
        // does, so its extras are read from there.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Nova X2 Pro", share.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        // The URI's authority must be the app's own provider, not just any content authority.
        assertEquals("com.lorronix.telecity.provider", image.getAuthority());
    }

    private MainActivity openHome() {
        MainActivity main = launch(MainActivity.class);
        RecyclerView categories = main.findViewById(R.id.rvCategoryList);
        // Listed categories with no progress dialog showing mark the page's data as loaded;
        // idleFor(100) then lets remaining posted work run.
        idleUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0 && !progressShowing());
        idleFor(100);
        return main;
    }

    /**
     * The item grid of the Brand tab's current page, once the store has answered.
     */
    private GridView brandGrid(ViewPager brands) {
        // The pager's adapter arrives first and the page grid's adapter later, each possibly
        // behind a progress dialog, hence two waits.
        idleUntil(() -> brands.getAdapter() != null && !progressShowing());
        // The page view is taken from BrandPagerAdapter at the pager's current index.
        GridView grid = ((BrandPagerAdapter) brands.getAdapter()).getView(brands.getCurrentItem()).findViewById(R.id.gvItem);
        idleUntil(() -> grid.getAdapter() != null && !progressShowing());
        return grid;
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built with no recycled view, so every item is read even if the grid
            // never laid it out.
            names.add(text(grid.getAdapter().getView(i, null, grid), R.id.tvItemName));
        }
        return names;
    }
}
