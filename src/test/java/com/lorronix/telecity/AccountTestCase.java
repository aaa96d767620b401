package com.lorronix.telecity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.lorronix.telecity.activities.ItemDetailActivity;
import com.lorronix.telecity.activities.LoginActivity;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.User;
import com.lorronix.telecity.services.UserService;
import com.lorronix.telecity.services.WebServiceResult;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps shared by the sign-in and account tests: where the user starts (the Account tab, an
 * item page) and reading the form hints and the store's view of the signed-in user.
 */
abstract class AccountTestCase extends AppTestCase {

    /**
     * Main screen, Account tab, Login: the sign-in screen as the user reaches it.
     */
    LoginActivity openLogin() {
        MainActivity main = launch(MainActivity.class);
        main.tabChanged(main.findViewById(R.id.rlAccount));
        idleFor(100);
        click(main.findViewById(R.id.btnLogin));
        return follow(main, LoginActivity.class);
    }

    /**
     * The page of item 1 with add-to-cart tapped while no one is signed in, which opens login.
     */
    ItemDetailActivity openItemPageAndAddToCart() {
        Intent intent = new Intent();
        intent.putExtra("itemId", 1);
        ItemDetailActivity item = launch(ItemDetailActivity.class, intent);
        idleUntil(() -> ((TextView) item.findViewById(R.id.tvItemName)).getText().length() > 0);
        click(item.findViewById(R.id.rlAddToCart));
        return item;
    }

    void signInOn(LoginActivity login, String username, String password) {
        type(login.findViewById(R.id.etUsernameOrEmail), username);
        type(login.findViewById(R.id.etPassword), password);
        click(login.findViewById(R.id.btnLogin));
    }

    /**
     * Waits until a message dialog (dialog_layout) is the latest dialog, and answers its text.
     */
    String awaitAlert() {
        idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvinfo) != null;
        });
        return alertText();
    }

    /**
     * The next screen that the activity started, passing over the host's permission requests;
     * null when none.
     */
    static Intent nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Launches the next screen that the activity started, which must be of the given class.
     */
    <T extends Activity> T followScreen(Activity from, Class<T> activityClass) {
        Intent next = nextScreen(from);
        assertNotNull("no screen started", next);
        assertEquals(activityClass.getName(), next.getComponent().getClassName());
        return launch(activityClass, next);
    }

    /**
     * Taps the date field and picks the date (month from 0) in the picker that it opens.
     */
    void pickDate(TextView field, int year, int month, int day) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Picks the entry at the position from the field's dropdown, as a tap on its row does.
     */
    static void pick(AutoCompleteTextView field, int position) {
        ListView rows = new ListView(field.getContext());
        rows.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(rows, null, position, position);
    }

    static String hint(Activity activity, int layoutId) {
        return String.valueOf(((TextInputLayout) activity.findViewById(layoutId)).getHint());
    }

    /**
     * The store's view of the user of the app's current session.
     */
    User profile() {
        WebServiceResult<User> result = ServiceFactory.getService(UserService.class).profile().toBlocking().first();
        return "000".equals(result.getMeta().getCode()) ? result.getResponse() : null;
    }
}
