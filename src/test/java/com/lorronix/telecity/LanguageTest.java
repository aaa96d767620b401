/*
 * Robolectric tests that switch the app language from the Account tab and check that the choice is
 * stored and applied. chooseLanguage taps the fifth tab and the language row, picks an option in
 * the dialog, and checks the restart intent carries FLAG_ACTIVITY_CLEAR_TOP. It then follows into
 * the new MainActivity. The tests check the static TeleApplication.language, the "LANGUAGE"
 * preference, the resources' locale, label texts, and the font asset each TextView was given, read
 * through the legacy typeface shadow.
 */
package com.lorronix.telecity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronix.telecity.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The language is switched from the Account tab; it is stored, and the screens reopen
 * with the labels, fonts and names of that language.
 */
public class LanguageTest extends AppTestCase {

    @Test
    public void myanmarFromAccountTab() {
        MainActivity main = launch(MainActivity.class);
        MainActivity reopened = chooseLanguage(main, R.id.rlMyanmar);

        assertEquals("my", TeleApplication.language);
        assertEquals("my", app().getStringSharedPreference("LANGUAGE"));
        assertEquals("my", reopened.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The first bottom-tab label must equal this fixed escaped string once the language is
        // 'my'.
        assertEquals("\u1015\u1004\u103a\u1019", reopened.textViews[0].getText().toString());
        for (TextView label : reopened.textViews) {
            // In 'my' every tab label and the title share one font, whereas English gives the
            // title its own font.
            assertEquals("fonts/Pyidaungsu-Bold.ttf", font(label));
        }
        assertEquals("fonts/Pyidaungsu-Bold.ttf", font(reopened.findViewById(R.id.tvTitle)));
        RecyclerView categories = homeLoaded(reopened);
        // Only the first two category names are compared, in the order the list shows them.
        assertEquals(Arrays.asList("\u1016\u102f\u1014\u103a\u1038", "\u1010\u1000\u103a\u1018\u101c\u1000\u103a"), StartApp.shownTexts(categories).subList(0, 2));
        GridView promotions = reopened.findViewById(R.id.gvPromotion);
        // getView with a null convertView builds the first promotion's view from the adapter
        // directly, without laying out the grid.
        TextView name = promotions.getAdapter().getView(0, null, promotions).findViewById(R.id.tvItemName);
        assertEquals("\u1014\u102d\u102f\u1017\u102c X2 Pro \u1016\u102f\u1014\u103a\u1038", name.getText().toString());
        assertEquals("fonts/Pyidaungsu-Bold.ttf", font(name));

        // The flag is checked by the drawable resource it was created from, not by its pixels.
        click(reopened.tabs[4]);
        ImageView flag = reopened.findViewById(R.id.ivFlag);
        assertEquals(R.drawable.myanmar_flag_icon, shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertEquals("fonts/Pyidaungsu-Bold.ttf", font(reopened.findViewById(R.id.tvSelectLanguage)));
    }

    @Test
    public void englishFromAccountTab() {
        // The language is saved before launch, so this test switches from 'my' to English rather
        // than staying on English.
        TeleApplication.saveLanguage("my");
        MainActivity main = launch(MainActivity.class);
        MainActivity reopened = chooseLanguage(main, R.id.rlEnglish);

        assertEquals("en", TeleApplication.language);
        assertEquals("en", app().getStringSharedPreference("LANGUAGE"));
        assertEquals("en", reopened.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Home", reopened.textViews[0].getText().toString());
        for (TextView label : reopened.textViews) {
            assertEquals("fonts/Quicksand-Bold.ttf", font(label));
        }
        // English titles use Montserrat while the tab labels use Quicksand.
        assertEquals("fonts/Montserrat-Bold.ttf", font(reopened.findViewById(R.id.tvTitle)));
        RecyclerView categories = homeLoaded(reopened);
        assertEquals(Arrays.asList("Phones", "Tablets"), StartApp.shownTexts(categories).subList(0, 2));
    }

    /**
     * Opens the Account tab, taps the language row and the given choice, and launches the
     * MainActivity that the choice started.
     */
    private MainActivity chooseLanguage(MainActivity main, int choice) {
        click(main.tabs[4]);
        // The row is tapped only after the progress indicator is gone.
        idleUntil(() -> !progressShowing());
        click(main.findViewById(R.id.rlSelectLanguage));
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay.isShowing());
        click(overlay.findViewById(choice));
        // peek leaves the restart intent in the queue rather than removing it.
        Intent restart = shadowOf(main).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return follow(main, MainActivity.class);
    }

    private RecyclerView homeLoaded(MainActivity main) {
        RecyclerView categories = main.findViewById(R.id.rvCategoryList);
        // The wait needs at least one category row and no progress indicator; idleFor(100) then
        // lets posted layout work run.
        idleUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0 && !progressShowing());
        idleFor(100);
        return categories;
    }

    private static TeleApplication app() {
        return (TeleApplication) RuntimeEnvironment.getApplication();
    }

    private static String font(View view) {
        // The family name read here is the asset path the typeface was created from, e.g.
        // "fonts/Quicksand-Bold.ttf".
        ShadowLegacyTypeface typeface = Shadow.extract(((TextView) view).getTypeface());
        return typeface.getFontDescription().getFamilyName();
    }
}
