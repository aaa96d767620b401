/*
 * Lets the user create a new shipping address or edit one whose id arrives in the intent, then
 * sends it to the shipping-address service. onCreate attaches one shared text watcher and one
 * focus listener to the five input fields. The watcher clears a field's error and enables Save
 * only when all five fields are non-blank. The focus listener flags a field left empty. onResume
 * fills the state dropdown from the State enum and, for an existing id, loads the address and its
 * state's town list. Picking a state fetches that state's towns, and picking a town records
 * townOrTownshipId, which btnSaveOnClick sends with the other fields.
 */
package com.lorronix.telecity.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.adapters.StateAdapter;
import com.lorronix.telecity.adapters.TownOrTownshipAdapter;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.ShippingAddress;
import com.lorronix.telecity.models.TownOrTownship;
import com.lorronix.telecity.models.TownOrTownshipWrapper;
import com.lorronix.telecity.models.enums.Indicator;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.models.enums.State;
import com.lorronix.telecity.services.ShippingAddressService;
import com.lorronix.telecity.services.TownOrTownshipService;
import com.lorronix.telecity.services.WebServiceResult;
import com.lorronix.telecity.views.CustomTextInputLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddShippingAddressActivity extends BasedActivity implements View.OnFocusChangeListener {

    @BindView(R.id.llMain) LinearLayout llMain;
    @BindView(R.id.tilContactPerson) CustomTextInputLayout tilContactPerson;
    @BindView(R.id.etContactPerson) TextInputEditText etContactPerson;
    @BindView(R.id.tilAddress) CustomTextInputLayout tilAddress;
    @BindView(R.id.etAddress) TextInputEditText etAddress;
    @BindView(R.id.tilState) CustomTextInputLayout tilState;
    @BindView(R.id.actvState) AutoCompleteTextView actvState;
    @BindView(R.id.tilTownOrTownship) CustomTextInputLayout tilTownOrTownship;
    @BindView(R.id.actvTownOrTownship) AutoCompleteTextView actvTownOrTownship;
    @BindView(R.id.tilPhone) CustomTextInputLayout tilPhone;
    @BindView(R.id.etPhone) TextInputEditText etPhone;
    @BindView(R.id.chkShippingAddress) CheckBox chkShippingAddress;
    @BindView(R.id.btnSave) Button btnSave;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvDefaultShippingAddress) TextView tvDefaultShippingAddress;

    /**
     * Intent extra key read in onResume; it is also the key under which the saved address's id is
     * passed on to PlaceOrderActivity after a create.
     */
    public static final String SHIPPING_ADDRESS_ID = "shippingAddressId";
    /**
     * Only the presence of this extra matters: after a successful create, any non-null value makes
     * the screen just close instead of opening PlaceOrderActivity.
     */
    public static final String SCREEN_NAME = "screenName";

    /**
     * Zero means a new address, because the intent extra is read with a default of 0; in that case
     * Save sends a null id and the server creates a record.
     */
    int shippingAddressId;
    /**
     * Backing list of the town adapter: getTownOrTownshipList clears it before each request and
     * refills it only when a successful response arrives.
     */
    List<TownOrTownship> townOrTownshipList = new ArrayList<>();
    /**
     * This id, not the town text, is what Save sends. It is set only when an existing address
     * loads or a dropdown item is picked; typing in the town field clears it.
     */
    int townOrTownshipId;
    /**
     * Refilled from every State constant on each onResume, so clearing it first keeps entries from
     * doubling.
     */
    List<State> stateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shipping_address);

        ButterKnife.bind(this);

        // All three faces are loaded on every create, though only two are applied, chosen by the
        // UI language below.
        Typeface montserratBold = Typeface.createFromAsset(getAssets(),"fonts/Montserrat-Bold.ttf");
        Typeface quicksandBold = Typeface.createFromAsset(getAssets(),"fonts/Quicksand-Bold.ttf");
        Typeface pyidaungsuBold = Typeface.createFromAsset(getAssets(),"fonts/Pyidaungsu-Bold.ttf");
        // Myanmar-language UI uses the Pyidaungsu face on both the title and the button; any other
        // language gives them two different faces.
        if (TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(pyidaungsuBold);
            btnSave.setTypeface(pyidaungsuBold);
        } else {
            tvTitle.setTypeface(montserratBold);
            btnSave.setTypeface(quicksandBold);
        }

        // One watcher serves all five fields; it tells them apart by comparing the Editable it
        // receives with each field's own.
        etContactPerson.addTextChangedListener(watcher);
        etAddress.addTextChangedListener(watcher);
        actvTownOrTownship.addTextChangedListener(watcher);
        actvState.addTextChangedListener(watcher);
        etPhone.addTextChangedListener(watcher);

        // The focus listener identifies fields by view tag, so each of these views must carry one
        // of the five tag strings checked in onFocusChange.
        etContactPerson.setOnFocusChangeListener(this);
        etAddress.setOnFocusChangeListener(this);
        actvTownOrTownship.setOnFocusChangeListener(this);
        actvState.setOnFocusChangeListener(this);
        etPhone.setOnFocusChangeListener(this);

        if (TeleApplication.backgroundImageUrl != null) {
            // The target is kept in a field rather than a local because Picasso holds targets
            // weakly, and a collected target would never receive the bitmap.
            backgroundTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    llMain.setBackground(new BitmapDrawable(getApplicationContext().getResources(),bitmap));
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            // The access token travels as a query parameter on the image URL; on failure nothing
            // happens and the layout keeps its own background.
            Picasso.get().load(Constant.IMAGE_BASE_URL + TeleApplication.backgroundImageUrl + "?accessToken=" + TeleApplication.accessToken).into(backgroundTarget);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // All five fields are read, though only the one that lost focus is tested below.
        String contactPerson = etContactPerson.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        String townOrTownship = actvTownOrTownship.getText().toString().trim();
        String state = actvState.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();

        // Only losing focus is checked, and text is trimmed first, so a field holding only spaces
        // is flagged as empty.
        if (!hasFocus) {
            if (v.getTag().equals("contactPerson")) {
                if (contactPerson.isEmpty()) {
                    // The error is a single space so the layout enters its error state without a
                    // real error line, while the required message, built by inserting the field's
                    // hint string into error_required, replaces the hint.
                    tilContactPerson.setError(" ");
                    tilContactPerson.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_contact_person)));
                }

            } else if (v.getTag().equals("address")) {
                if (address.isEmpty()) {
                    tilAddress.setError(" ");
                    tilAddress.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_address)));
                }

            } else if (v.getTag().equals("townOrTownship")) {
                if (townOrTownship.isEmpty()) {
                    tilTownOrTownship.setError(" ");
                    tilTownOrTownship.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_town_or_township)));
                }

            } else if (v.getTag().equals("state")) {
                if (state.isEmpty()) {
                    tilState.setError(" ");
                    tilState.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_state)));
                }

            } else if (v.getTag().equals("phone")) {
                if (phone.isEmpty()) {
                    tilPhone.setError(" ");
                    tilPhone.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_phone)));
                }
            }
        }
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Comparison by identity finds the edited field; its error is cleared and its plain
            // hint restored, undoing what onFocusChange set.
            if (s == etContactPerson.getEditableText()) {
                tilContactPerson.setError(null);
                tilContactPerson.setHint(getResources().getString(R.string.hint_contact_person));

            } else if (s == etAddress.getEditableText()) {
                tilAddress.setError(null);
                tilAddress.setHint(getResources().getString(R.string.hint_address));

            } else if (s == actvTownOrTownship.getEditableText()) {
                // Typed text is no pick: the id is set again only by a pick (or the loaded address).
                townOrTownshipId = 0;
                tilTownOrTownship.setError(null);
                tilTownOrTownship.setHint(getResources().getString(R.string.hint_town_or_township));

            } else if (s == actvState.getEditableText()) {
                tilState.setError(null);
                tilState.setHint(getResources().getString(R.string.hint_state));

            } else if (s == etPhone.getEditableText()) {
                tilPhone.setError(null);
                tilPhone.setHint(getResources().getString(R.string.hint_phone));
            }

            String contactPerson = etContactPerson.getText().toString().trim();
            String address = etAddress.getText().toString().trim();
            String townOrTownship = actvTownOrTownship.getText().toString().trim();
            String state = actvState.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();

            // Save is enabled only when all five trimmed texts are non-empty; an address of three
            // spaces, for example, keeps it disabled with the faded tint. townOrTownshipId is not
            // part of this test.
            if (!contactPerson.isEmpty() && !address.isEmpty() && !townOrTownship.isEmpty() && !state.isEmpty() && !phone.isEmpty()) {
                btnSave.setEnabled(true);
                btnSave.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.start_green_color)));
            } else {
                btnSave.setEnabled(false);
                btnSave.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.transparent_start_green_color)));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not just the first, so the state adapter and any loaded address
        // are rebuilt each time the screen returns.
        getStateList();

        shippingAddressId = getIntent().getIntExtra(SHIPPING_ADDRESS_ID, 0);

        if (shippingAddressId > 0) {

            showProgressDialog();

            ShippingAddressService service = ServiceFactory.getService(ShippingAddressService.class);
            // The request runs on the io scheduler and its callbacks on the main thread, which the
            // view updates in onNext require.
            service.shippingAddressDetailEnquiry(shippingAddressId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<WebServiceResult<ShippingAddress>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressDialog();

                            // The raw exception text is shown to the user; the form keeps whatever
                            // it already held.
                            showAlert(e.toString());
                        }

                        @Override
                        public void onNext(WebServiceResult<ShippingAddress> response) {
                            // Fields are filled only when handleError returns true, but the
                            // progress dialog is dismissed in either case.
                            if (handleError(response)) {
                                ShippingAddress shippingAddress = response.getResponse();

                                etContactPerson.setText(shippingAddress.getContactPerson());
                                etAddress.setText(shippingAddress.getAddress());
                                // Only the first phone of the stored array is shown, and only that
                                // single field is sent back on Save.
                                etPhone.setText(shippingAddress.getPhones()[0]);
                                // The stored state is an enum constant name; valueOf throws
                                // IllegalArgumentException if the name matches no constant.
                                actvState.setText(State.valueOf(shippingAddress.getState()).getStateName());
                                // Starts an asynchronous town fetch that installs a new adapter
                                // later; the saved town name below is set without waiting for it.
                                getTownOrTownshipList(shippingAddress.getState());
                                // setText fires the watcher, which zeroes townOrTownshipId, so the
                                // saved id has to be assigned after the text, never before.
                                actvTownOrTownship.setText(shippingAddress.getTownOrTownshipName());
                                townOrTownshipId = shippingAddress.getTownOrTownshipId();

                                // The checkbox is only ever set to checked here; an address whose
                                // flag is not Y leaves it as it was.
                                if (shippingAddress.getDefaultInd().equals(Indicator.Y.toString())) {
                                    chkShippingAddress.setChecked(true);
                                }
                            }

                            dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * Fetches the towns of one state, given as an enum constant name, and rebinds the town
     * dropdown and its click handler. The list is cleared at once, so the old towns disappear even
     * if the request fails.
     */
    private void getTownOrTownshipList(String state) {
        townOrTownshipList.clear();

        showProgressDialog();

        TownOrTownshipService service = ServiceFactory.getService(TownOrTownshipService.class);
        service.townOrTownshipListEnquiry(state)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<TownOrTownshipWrapper>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();

                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<TownOrTownshipWrapper> response) {
                        if (handleError(response)) {
                            // Refills the same list object the new adapter is built on.
                            townOrTownshipList.addAll(response.getResponse().getTownOrTownshipList());

                            // The adapter receives the UI language, matching the language choice
                            // used when a picked town is written into the field.
                            TownOrTownshipAdapter adapter = new TownOrTownshipAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, townOrTownshipList, TeleApplication.language);
                            actvTownOrTownship.setAdapter(adapter);
                            actvTownOrTownship.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Guards against a null or empty-string item before the cast
                                    // to TownOrTownship.
                                    if (parent.getItemAtPosition(position) != null && !parent.getItemAtPosition(position).equals("")) {

                                        actvTownOrTownship.setBackground(getResources().getDrawable(R.drawable.green_underline));
                                        tilTownOrTownship.setInputTextLayoutColor(getResources().getColor(R.color.green_100));
                                        TownOrTownship townOrTownship = (TownOrTownship) parent.getItemAtPosition(position);
                                        if (TeleApplication.language.equals(Language.my.toString()))
                                            actvTownOrTownship.setText(townOrTownship.getNameInMyanmar());
                                        else
                                            actvTownOrTownship.setText(townOrTownship.getName());

                                        // Assigned after setText because setText triggers the
                                        // watcher that resets the id to 0; reversing the two would
                                        // leave 0 to be saved.
                                        townOrTownshipId = townOrTownship.getId();
                                    }
                                }
                            });
                        }

                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Rebuilds the state list from every State constant and installs a fresh adapter. A pick shows
     * the state's display name and starts a town fetch for that state.
     */
    private void getStateList() {
        stateList.clear();
        stateList.addAll(Arrays.asList(State.values()));

        StateAdapter adapter = new StateAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, stateList);
        actvState.setAdapter(adapter);
        actvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getItemAtPosition(position) != null && !parent.getItemAtPosition(position).equals("")) {
                    actvState.setBackground(getResources().getDrawable(R.drawable.green_underline));
                    tilState.setInputTextLayoutColor(getResources().getColor(R.color.green_100));
                    State state = (State) parent.getItemAtPosition(position);
                    actvState.setText(state.getStateName());

                    // Towns for the chosen state are fetched by enum name. A town of the
                    // previous state no longer applies, so its text and id are cleared.
                    actvTownOrTownship.setText("");
                    getTownOrTownshipList(state.name());
                }
            }
        });
    }

    /**
     * Closes without saving, using the same exit animation as a successful save.
     */
    public void ivBackOnClick(View view) {
        finish();
        overridePendingTransition(0, R.anim.slide_out_reverse);
    }

    /**
     * Reads the fields at click time. The town is sent only as townOrTownshipId, and the state
     * text is not sent at all.
     */
    public void btnSaveOnClick(View view) {
        String contactPerson = etContactPerson.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        // The default checkbox maps to the Indicator constants Y and N, the same values onResume
        // compares against when loading.
        String defaultInd = chkShippingAddress.isChecked() ? Indicator.Y.toString() : Indicator.N.toString();

        // A zero id creates a new address; any other id updates the loaded one.
        if (shippingAddressId == 0) {
            showProgressDialog();

            ShippingAddressService service = ServiceFactory.getService(ShippingAddressService.class);
            service.saveShippingAddress(null, contactPerson, address, townOrTownshipId, phone, defaultInd)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<WebServiceResult<ShippingAddress>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressDialog();

                            showAlert(e.toString());
                        }

                        @Override
                        public void onNext(WebServiceResult<ShippingAddress> response) {
                            if (handleError(response)) {

                                // With a SCREEN_NAME extra the user simply returns to the caller;
                                // without it the flow continues to PlaceOrderActivity with the new
                                // address's id.
                                if (getIntent().getStringExtra(SCREEN_NAME) != null) {
                                    finish();
                                    overridePendingTransition(0, R.anim.slide_out_reverse);

                                } else {
                                    Intent placeOrderIntent = new Intent(AddShippingAddressActivity.this, PlaceOrderActivity.class);
                                    placeOrderIntent.putExtra(SHIPPING_ADDRESS_ID, response.getResponse().getId());
                                    startActivity(placeOrderIntent);
                                    // Finishing after starting the next activity removes this form
                                    // from the back stack, so going back from the order screen
                                    // skips it.
                                    finish();

                                }

                            }

                            dismissProgressDialog();
                        }
                    });


        } else {
            showProgressDialog();

            ShippingAddressService service = ServiceFactory.getService(ShippingAddressService.class);
            // The update call sends the existing id as a string; the create call above sends null
            // in its place.
            service.saveShippingAddress(String.valueOf(shippingAddressId), contactPerson, address, townOrTownshipId, phone, defaultInd)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<WebServiceResult<ShippingAddress>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressDialog();

                            showAlert(e.toString());
                        }

                        @Override
                        public void onNext(WebServiceResult<ShippingAddress> response) {
                            // The screen closes only on success; on an error the form stays filled
                            // so the user can retry.
                            if (handleError(response)) {
                                finish();
                                overridePendingTransition(0, R.anim.slide_out_reverse);

                            }

                            dismissProgressDialog();
                        }
                    });
        }
    }
}
