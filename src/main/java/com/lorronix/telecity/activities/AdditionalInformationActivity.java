/*
 * Collects a shop's details (name, addresses, owner, email, phones, state, town, branch, employee
 * code) and a shop photo, then posts them as the signed-in user's additional information. onCreate
 * wires a shared TextWatcher and focus listener to the fields, then starts the branch, employee
 * and profile requests and fills the state list; the profile response fills the fields and the
 * saved ids and also requests the towns of the saved state. The ids branchId, townOrTownshipId and
 * employeeId, together with shopImageUrl, are written by dropdown picks, the profile and the photo
 * upload, and btnSaveOnClick reads them all. imagePath links the camera or gallery launch to
 * onActivityResult and uploadShopPhoto. After a successful save, the next screen is picked from
 * the stored "ScreenName" preference or the SCREEN extra.
 */
package com.lorronix.telecity.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.adapters.BranchAdapter;
import com.lorronix.telecity.adapters.EmployeeAdapter;
import com.lorronix.telecity.adapters.StateAdapter;
import com.lorronix.telecity.adapters.TownOrTownshipAdapter;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.Branch;
import com.lorronix.telecity.models.BranchWrapper;
import com.lorronix.telecity.models.Employee;
import com.lorronix.telecity.models.EmployeeWrapper;
import com.lorronix.telecity.models.Images;
import com.lorronix.telecity.models.TownOrTownship;
import com.lorronix.telecity.models.TownOrTownshipWrapper;
import com.lorronix.telecity.models.User;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.models.enums.State;
import com.lorronix.telecity.services.BranchService;
import com.lorronix.telecity.services.EmployeeService;
import com.lorronix.telecity.services.TownOrTownshipService;
import com.lorronix.telecity.services.UserService;
import com.lorronix.telecity.services.WebServiceResult;
import com.lorronix.telecity.utils.ImageUtil;
import com.lorronix.telecity.views.CustomTextInputLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implementing OnFocusChangeListener lets one callback mark any required field left empty, telling
 * the views apart by their tags.
 */
public class AdditionalInformationActivity extends BasedActivity implements View.OnFocusChangeListener {

    /**
     * Extra key for a cart count read from the incoming intent with a default of 0 and handed on
     * to MainActivity after saving.
     */
    public static final String CART_COUNT = "cartCount";
    /**
     * Extra key: when its value is "Login", back starts a logout and a successful save with no
     * stored screen name just finishes.
     */
    public static final String SCREEN = "screen";
    /**
     * Extra key whose value is passed to TeleApplication.saveSocialAccountInd after a successful
     * save, whether or not it is present.
     */
    public static final String SOCIAL_ACCOUNT_IND = "socialAccountInd";
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnEditImage)
    Button btnEditImage;
    @BindView(R.id.etShopName)
    TextInputEditText etShopName;

    @BindView(R.id.tilShopName)
    CustomTextInputLayout tilShopName;

    @BindView(R.id.etShopAddress1)
    TextInputEditText etShopAddress1;
    @BindView(R.id.tilShopAddress1)
    CustomTextInputLayout tilShopAddress1;

    @BindView(R.id.etShopAddress2)
    TextInputEditText etShopAddress2;
    @BindView(R.id.tilShopAddress2)
    CustomTextInputLayout tilShopAddress2;

    @BindView(R.id.etOwnerName)
    TextInputEditText etOwnerName;
    @BindView(R.id.tilOwnerName)
    CustomTextInputLayout tilOwnerName;

    @BindView(R.id.etShopEmail)
    TextInputEditText etShopEmail;
    @BindView(R.id.tilShopEmail)
    CustomTextInputLayout tilShopEmail;

    @BindView(R.id.etShopPhone1)
    TextInputEditText etShopPhone1;
    @BindView(R.id.tilShopPhone1)
    CustomTextInputLayout tilShopPhone1;

    @BindView(R.id.etShopPhone2)
    TextInputEditText etShopPhone2;
    @BindView(R.id.tilShopPhone2)
    CustomTextInputLayout tilShopPhone2;

    @BindView(R.id.ctilBranch)
    CustomTextInputLayout ctilBranch;
    @BindView(R.id.actvBranch)
    AutoCompleteTextView actvBranch;
    /**
     * 0 means no branch is chosen. It is set by a dropdown pick or by the profile, set back to 0
     * by any edit of the branch text, and sent unchanged on save.
     */
    int branchId;
    List<Branch> branchList = new ArrayList<>();

    @BindView(R.id.ctilTownOrTownship)
    CustomTextInputLayout ctilTownOrTownship;
    @BindView(R.id.actvTownOrTownship)
    AutoCompleteTextView actvTownOrTownship;
    /**
     * Same rule as branchId: set by a town pick or the profile, set back to 0 by a text edit, and
     * sent on save.
     */
    int townOrTownshipId;
    List<TownOrTownship> townOrTownshipList = new ArrayList<>();

    @BindView(R.id.ctilEmployeeCode)
    CustomTextInputLayout ctilEmployeeCode;
    @BindView(R.id.actvEmployeeCode)
    AutoCompleteTextView actvEmployeeCode;
    /**
     * Same rule as branchId, for the employee code field.
     */
    int employeeId;
    List<Employee> employeeList = new ArrayList<>();

    @BindView(R.id.ctilState)
    CustomTextInputLayout ctilState;
    @BindView(R.id.actvState)
    AutoCompleteTextView actvState;
    /**
     * Holds every State constant in declaration order, which becomes the order of the dropdown.
     */
    List<State> stateList = new ArrayList<>();

    @BindView(R.id.btnSave)
    Button btnSave;

    @BindView(R.id.civShop)
    CircularImageView civShop;
    @BindView(R.id.rlMain)
    RelativeLayout rlMain;
    /**
     * Null until the first chooseImage call; each call builds a new dialog and stores it here.
     */
    Dialog chooseImageOverlay;
    /**
     * TAKE_PHOTO and SELECT_PICTURE tell onActivityResult which launch a result belongs to.
     */
    private static final int TAKE_PHOTO = 12;
    /**
     * Request codes passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSION_CODE = 1;
    private static final int STORAGE_PERMISSION_CODE = 2;
    /**
     * Absolute path of the photo to upload. defineImageUri sets it before the camera starts and
     * the gallery result replaces it; onSaveInstanceState keeps it.
     */
    private String imagePath = null;
    private static final int SELECT_PICTURE = 10;
    /**
     * Server-side name of the uploaded photo, taken from the first entry of the upload response.
     * It stays null until an upload succeeds and is sent as is on save.
     */
    String shopImageUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_information);

        ButterKnife.bind(this);
        // The camera may outlive this instance; its photo is read from the path saved here.
        if (savedInstanceState != null) imagePath = savedInstanceState.getString("imagePath");
        // The typefaces are loaded from assets each time the screen is created.
        Typeface gilroy_bold = Typeface.createFromAsset(getAssets(), "fonts/Gilroy-Bold.ttf");
        Typeface montserrat_bold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface pyidaungsu_bold = Typeface.createFromAsset(getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        // With the Myanmar language, btnEditImage keeps its default typeface and only the title
        // and Save use Pyidaungsu.
        if (TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(pyidaungsu_bold);
            btnSave.setTypeface(pyidaungsu_bold);
        } else {
            tvTitle.setTypeface(montserrat_bold);
            btnEditImage.setTypeface(gilroy_bold);
            btnSave.setTypeface(gilroy_bold);

        }
        // Ten fields share one watcher. Shop address 2 and phone 2 match none of its field
        // branches, so an edit there only recomputes whether Save is enabled.
        etShopName.addTextChangedListener(watcher);
        etShopAddress1.addTextChangedListener(watcher);
        etShopAddress2.addTextChangedListener(watcher);
        etOwnerName.addTextChangedListener(watcher);
        etShopEmail.addTextChangedListener(watcher);
        etShopPhone1.addTextChangedListener(watcher);
        etShopPhone2.addTextChangedListener(watcher);
        actvTownOrTownship.addTextChangedListener(watcher);
        actvBranch.addTextChangedListener(watcher);
        actvEmployeeCode.addTextChangedListener(watcher);

        // Ten fields share this focus listener. The state field and the two optional fields get no
        // entry in onFocusChange's tag checks.
        etShopName.setOnFocusChangeListener(this);
        etShopAddress1.setOnFocusChangeListener(this);
        etShopAddress2.setOnFocusChangeListener(this);

        etOwnerName.setOnFocusChangeListener(this);
        etShopEmail.setOnFocusChangeListener(this);
        etShopPhone1.setOnFocusChangeListener(this);
        etShopPhone2.setOnFocusChangeListener(this);

        actvTownOrTownship.setOnFocusChangeListener(this);
        actvBranch.setOnFocusChangeListener(this);
        actvEmployeeCode.setOnFocusChangeListener(this);

        // The branch and employee requests start together, each pairing its own progress show with
        // a dismiss. State choices come from the enum and need no request. The profile is loaded
        // once, so that a return from the camera or gallery keeps the user's edits and new photo.
        getBranchList();
        getEmployeeList();
        getStateList();
        getProfile();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path across recreation; onCreate reads it back under the same
        // key.
        outState.putString("imagePath", imagePath);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // All values are read on each focus change, though only the one matching the view's tag is
        // checked.
        String shopName = etShopName.getText().toString().trim();
        String shopAddress1 = etShopAddress1.getText().toString().trim();
        String ownerName = etOwnerName.getText().toString().trim();
        String shopEmail = etShopEmail.getText().toString().trim();
        String shopPhone1 = etShopPhone1.getText().toString().trim();
        String townOrTownship = actvTownOrTownship.getText().toString().trim();
        String branch = actvBranch.getText().toString().trim();
        String employeeCode = actvEmployeeCode.getText().toString().trim();

        // Fields are checked only when focus leaves them, so an untouched empty field shows no
        // error until Save is pressed or the field is visited.
        if (!hasFocus) {
            if (view.getTag().equals("shopName")) {
                if (shopName.isEmpty()) {
                    // A one-space error puts the layout in its error state with a blank message,
                    // and the error_required text, filled with the field's label, goes into the
                    // hint instead.
                    tilShopName.setError(" ");
                    tilShopName.setHint((getResources().getString(R.string.error_required, getResources().getString(R.string.hint_shop_name))));
                }
            } else if (view.getTag().equals("shopAddress1")) {
                if (shopAddress1.isEmpty()) {
                    tilShopAddress1.setError(" ");
                    tilShopAddress1.setHint((getResources().getString(R.string.error_required, getResources().getString(R.string.hint_shop_address_1))));
                }
            } else if (view.getTag().equals("ownerName")) {
                if (ownerName.isEmpty()) {
                    tilOwnerName.setError(" ");
                    tilOwnerName.setHint((getResources().getString(R.string.error_required, getResources().getString(R.string.hint_owner_name))));
                }
            } else if (view.getTag().equals("shopEmail")) {
                // The email is only checked for being empty, not for its format.
                if (shopEmail.isEmpty()) {
                    tilShopEmail.setError(" ");
                    tilShopEmail.setHint((getResources().getString(R.string.error_required, getResources().getString(R.string.email))));
                }
            } else if (view.getTag().equals("shopPhone1")) {
                if (shopPhone1.isEmpty()) {
                    tilShopPhone1.setError(" ");
                    tilShopPhone1.setHint((getResources().getString(R.string.error_required, getResources().getString(R.string.hint_shop_phone_1))));
                }
            } else if (view.getTag().equals("townOrTownship")) {
                if (townOrTownship.isEmpty()) {
                    ctilTownOrTownship.setError(" ");
                    ctilTownOrTownship.setHint((getResources().getString(R.string.error_required,
                            getResources().getString(R.string.hint_town_or_township))));
                }
            } else if (view.getTag().equals("branch")) {
                if (branch.isEmpty()) {
                    ctilBranch.setError(" ");
                    ctilBranch.setHint((getResources().getString(R.string.error_required, getResources().getString(R.string.hint_branch_name))));
                }
            } else if (view.getTag().equals("employeeCode")) {
                if (employeeCode.isEmpty()) {
                    ctilEmployeeCode.setError(" ");
                    ctilEmployeeCode.setHint((getResources().getString(R.string.error_required, getResources().getString(R.string.hint_employee_code))));
                }
            }
        }
    }

    /**
     * One watcher serves all the fields. afterTextChanged finds the source by comparing the
     * Editable it gets with each field's getEditableText by reference, then clears that field's
     * error and restores its normal hint.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An equality check by reference works because each field returns the same Editable
            // that it passes to its watchers.
            if (editable == etShopName.getEditableText()) {
                tilShopName.setError(null);
                tilShopName.setHint(getResources().getString(R.string.hint_shop_name));
            } else if (editable == etShopAddress1.getEditableText()) {
                tilShopAddress1.setError(null);
                tilShopAddress1.setHint(getResources().getString(R.string.hint_shop_address_1));
            } else if (editable == etOwnerName.getEditableText()) {
                tilOwnerName.setError(null);
                tilOwnerName.setHint(getResources().getString(R.string.hint_owner_name));
            } else if (editable == etShopEmail.getEditableText()) {
                tilShopEmail.setError(null);
                tilShopEmail.setHint(getResources().getString(R.string.hint_email));
            } else if (editable == etShopPhone1.getEditableText()) {
                tilShopPhone1.setError(null);
                tilShopPhone1.setHint(getResources().getString(R.string.hint_shop_phone_1));
            } else if (editable == actvTownOrTownship.getEditableText()) {
                // Typed text is no pick: the id is set again only by a pick (or the profile).
                townOrTownshipId = 0;
                ctilTownOrTownship.setError(null);
                ctilTownOrTownship.setHint(getResources().getString(R.string.hint_town_or_township));
            } else if (editable == actvBranch.getEditableText()) {
                branchId = 0;
                ctilBranch.setError(null);
                ctilBranch.setHint(getResources().getString(R.string.hint_branch_name));
            } else if (editable == actvEmployeeCode.getEditableText()) {
                employeeId = 0;
                ctilEmployeeCode.setError(null);
                ctilEmployeeCode.setHint(getResources().getString(R.string.hint_employee_code));
            }

            String shopName = etShopName.getText().toString().trim();
            String shopAddress1 = etShopAddress1.getText().toString().trim();
            String ownerName = etOwnerName.getText().toString().trim();
            String shopEmail = etShopEmail.getText().toString().trim();
            String shopPhone1 = etShopPhone1.getText().toString().trim();
            String townOrTownship = actvTownOrTownship.getText().toString().trim();
            String branch = actvBranch.getText().toString().trim();
            String employeeCode = actvEmployeeCode.getText().toString().trim();


            // Save is enabled only when all eight required fields have text after trimming. For
            // example, a shop name of only spaces trims to "" and keeps Save disabled; address 2,
            // phone 2 and the state are never checked.
            if (shopName.isEmpty() || shopAddress1.isEmpty() || ownerName.isEmpty()
                    || shopEmail.isEmpty() || shopPhone1.isEmpty() || townOrTownship.isEmpty()
                    || branch.isEmpty() || employeeCode.isEmpty()) {
                btnSave.setEnabled(false);
                btnSave.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.transparent_start_green_color)));

            } else {
                btnSave.setEnabled(true);
                btnSave.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.start_green_color)));
            }
        }
    };

    /**
     * Fetches the towns of the given state, named by its State constant name, and rebuilds the
     * town dropdown. The adapter gets the current language, and a pick writes back the name in
     * that same language.
     */
    private void getTownOrTownshipList(String stateName) {

        // The list is cleared before the request. townOrTownshipId keeps the last picked or loaded
        // id until the town text changes.
        townOrTownshipList.clear();
        showProgressDialog();
        ServiceFactory.getService(TownOrTownshipService.class).townOrTownshipListEnquiry(stateName).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Observer<WebServiceResult<TownOrTownshipWrapper>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                showAlert(e.toString());
            }

            @Override
            public void onNext(WebServiceResult<TownOrTownshipWrapper> result) {
                // The list and adapter are built only when handleError accepts the result; the
                // progress dialog is dismissed either way.
                if (handleError(result)) {
                    townOrTownshipList.addAll(result.getResponse().getTownOrTownshipList());
                    TownOrTownshipAdapter townOrTownshipAdapter = new TownOrTownshipAdapter(getApplicationContext(),
                            android.R.layout.simple_spinner_dropdown_item, townOrTownshipList, TeleApplication.language);

                    actvTownOrTownship.setAdapter(townOrTownshipAdapter);
                    actvTownOrTownship.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Rows with a null or empty item are ignored, so a click on such a row
                            // leaves both the text and the id unchanged.
                            if (parent.getItemAtPosition(position) != null && !parent.getItemAtPosition(position).equals("")) {
                                actvTownOrTownship.setBackground(getResources().getDrawable(R.drawable.green_underline));
                                ctilTownOrTownship.setInputTextLayoutColor(getResources().getColor(R.color.green_100));
                                TownOrTownship townOrTownship = (TownOrTownship) parent.getItemAtPosition(position);

                                // The chosen name is shown in the same language that
                                // TeleApplication.language selects for the list.
                                if (TeleApplication.language.equals(Language.my.toString())) {
                                    actvTownOrTownship.setText(townOrTownship.getNameInMyanmar());
                                } else {
                                    actvTownOrTownship.setText(townOrTownship.getName());
                                }
                                // Only a dropdown pick sets the id. Typing into the field changes
                                // the text and can enable Save, but it clears the id.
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
     * Fills the state dropdown from the State enum with no request. A pick shows the state's
     * display name and requests its towns by the constant name, the same form the profile passes
     * to State.valueOf.
     */
    private void getStateList() {

        stateList.clear();
        stateList.addAll(Arrays.asList(State.values()));

        StateAdapter stateAdapter = new StateAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, stateList);
        actvState.setAdapter(stateAdapter);
        actvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (parent.getItemAtPosition(position) != null && !parent.getItemAtPosition(position).equals("")) {
                    actvState.setBackground(getResources().getDrawable(R.drawable.green_underline));
                    ctilState.setInputTextLayoutColor(getResources().getColor(R.color.green_100));
                    State state = (State) parent.getItemAtPosition(position);
                    // actvState has no watcher, so setting its text changes neither an id nor the
                    // Save button.
                    actvState.setText(state.getStateName());
                    // A town of the previous state no longer applies.
                    actvTownOrTownship.setText("");
                    // Clearing the town text runs the watcher, which sets townOrTownshipId to 0
                    // and disables Save until a new town is entered.
                    getTownOrTownshipList(state.name());
                }
            }
        });
    }

    /**
     * Fetches the branches once at creation. A pick shows the branch name and stores its id.
     */
    private void getBranchList() {

        branchList.clear();
        showProgressDialog();
        ServiceFactory.getService(BranchService.class).branchListEnquiry().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Observer<WebServiceResult<BranchWrapper>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                showAlert(e.toString());
            }

            @Override
            public void onNext(WebServiceResult<BranchWrapper> result) {
                if (handleError(result)) {
                    branchList.addAll(result.getResponse().getBranchList());
                    BranchAdapter branchAdapter = new BranchAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, branchList);
                    actvBranch.setAdapter(branchAdapter);
                    actvBranch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            if (parent.getItemAtPosition(position) != null && !parent.getItemAtPosition(position).equals("")) {
                                actvBranch.setBackground(getResources().getDrawable(R.drawable.green_underline));
                                ctilBranch.setInputTextLayoutColor(getResources().getColor(R.color.green_100));
                                Branch branch = (Branch) parent.getItemAtPosition(position);
                                // setText runs the watcher first, which zeroes branchId, so the id
                                // must be assigned after the text or the pick would be lost.
                                actvBranch.setText(branch.getName());
                                branchId = branch.getId();

                            }
                        }
                    });


                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Fetches the employees once at creation. A pick shows the employee's code in the field and
     * stores the employee's id.
     */
    private void getEmployeeList() {

        employeeList.clear();
        showProgressDialog();
        ServiceFactory.getService(EmployeeService.class).employeeListEnquiry().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Observer<WebServiceResult<EmployeeWrapper>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                showAlert(e.toString());
            }

            @Override
            public void onNext(WebServiceResult<EmployeeWrapper> result) {
                if (handleError(result)) {
                    employeeList.addAll(result.getResponse().getEmployeeList());
                    EmployeeAdapter employeeAdapter = new EmployeeAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, employeeList);
                    actvEmployeeCode.setAdapter(employeeAdapter);
                    actvEmployeeCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            if (parent.getItemAtPosition(position) != null && !parent.getItemAtPosition(position).equals("")) {
                                actvEmployeeCode.setBackground(getResources().getDrawable(R.drawable.green_underline));
                                ctilEmployeeCode.setInputTextLayoutColor(getResources().getColor(R.color.green_100));
                                Employee employee = (Employee) parent.getItemAtPosition(position);
                                // As with branches, the id is stored after setText because the
                                // watcher zeroes it on every text change.
                                actvEmployeeCode.setText(employee.getCode());
                                employeeId = employee.getId();

                            }
                        }
                    });


                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Loads the user's saved profile into the form. Each setText fires the watcher, so the Save
     * button state ends up matching the loaded values.
     */
    private void getProfile() {

        showProgressDialog();
        ServiceFactory.getService(UserService.class).profile().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Observer<WebServiceResult<User>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                showAlert(e.toString());
            }

            @Override
            public void onNext(WebServiceResult<User> result) {
                if (handleError(result)) {
                    User user = result.getResponse();
                    etShopName.setText(user.getShopName());
                    etShopAddress1.setText(user.getShopAddress1());
                    etShopAddress2.setText(user.getShopAddress2());
                    etOwnerName.setText(user.getOwnerName());
                    etShopEmail.setText(user.getShopEmail());
                    // The first phone goes into phone 1 and a second, if present, into phone 2;
                    // any further entries are not shown. btnSaveOnClick joins the two again with a
                    // comma.
                    if (user.getShopPhones() != null) {
                        etShopPhone1.setText(user.getShopPhones()[0]);
                        if (user.getShopPhones().length > 1) {
                            etShopPhone2.setText(user.getShopPhones()[1]);

                        }
                    }

                    if (user.getState() != null) {
                        // The saved state is stored as a State constant name, so State.valueOf
                        // maps it back to its display name and the same name is used to request
                        // the towns.
                        actvState.setText(State.valueOf(user.getState()).getStateName());
                        getTownOrTownshipList(user.getState());
                    }
                    if (user.getTownOrTownshipName() != null) {
                        // The text is set before the id because setText runs the watcher, which
                        // zeroes townOrTownshipId; assigning the id afterwards keeps the saved
                        // value.
                        actvTownOrTownship.setText(user.getTownOrTownshipName());
                        townOrTownshipId = user.getTownOrTownshipId();

                    }
                    if (user.getBranchName() != null) {
                        // Same order as the town: text first, then the saved id, which the watcher
                        // would otherwise zero.
                        actvBranch.setText(user.getBranchName());
                        branchId = user.getBranchId();

                    }
                    if (user.getEmployeeCode() != null) {
                        actvEmployeeCode.setText(user.getEmployeeCode());
                        employeeId = user.getEmployeeId();

                    }
                    // The image URL joins the base URL, the photo name and the current access
                    // token as a query parameter; default_user is shown until the image loads.
                    Picasso.get().load(Constant.IMAGE_BASE_URL + user.getShopPhoto() + "?accessToken=" + TeleApplication.accessToken).
                            placeholder(getResources().getDrawable(R.drawable.default_user)).into(civShop);
                    // The background image URL from the profile is stored in TeleApplication.
                    TeleApplication.saveBackgroundImageUrl(user.getBackgroundImageUrl());
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Same logic as onBackPressed. A SCREEN of "Login" starts a logout, any other SCREEN value
     * does nothing, and no SCREEN finishes with the reverse slide.
     */
    public void ivBackOnClick(View view) {

        if (getIntent().getStringExtra(SCREEN) != null) {
            if (getIntent().getStringExtra(SCREEN).equals("Login")) {
                onLogout();
            }
        } else {
            finish();
            overridePendingTransition(0, R.anim.slide_out_reverse);
        }
    }

    /**
     * A new overlay is built only when none exists or the last one is no longer showing, so
     * repeated taps do not stack dialogs.
     */
    public void btnEditImageOnClick(View view) {
        if (null == chooseImageOverlay) {
            chooseImage(getResources().getString(R.string.upload_shop_photo));
        } else {
            if (!chooseImageOverlay.isShowing()) {
                chooseImage(getResources().getString(R.string.upload_shop_photo));
            }
        }
    }

    /**
     * Adds nothing beyond the default resume handling.
     */
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Shows rlMain and a new full-screen dialog with a transparent, undimmed background offering
     * gallery or camera. Every way out of the dialog hides rlMain again, whether by the close
     * button, back, or the end of an upload.
     */
    private void chooseImage(String title) {
        rlMain.setVisibility(View.VISIBLE);
        chooseImageOverlay = new Dialog(AdditionalInformationActivity.this);
        chooseImageOverlay.requestWindowFeature(Window.FEATURE_NO_TITLE);

        chooseImageOverlay.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        chooseImageOverlay.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        chooseImageOverlay.getWindow().getAttributes().windowAnimations = R.style.OverlayDialogAnimation;

        WindowManager.LayoutParams wmlp = chooseImageOverlay.getWindow().getAttributes();

        wmlp.gravity = Gravity.CENTER;
        wmlp.x = 0;   //x position
        wmlp.y = 0;   //y position

        chooseImageOverlay.setCancelable(true);
        chooseImageOverlay.setContentView(R.layout.select_image_dialog_layout);
        // The layout is set to full size only after setContentView, so the dialog covers the whole
        // screen.
        chooseImageOverlay.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        chooseImageOverlay.show();

        RelativeLayout rlClose = chooseImageOverlay.findViewById(R.id.rlClose);
        // This tvTitle is the dialog's own title view and shadows the activity's field of the same
        // name.
        TextView tvTitle = chooseImageOverlay.findViewById(R.id.tvTitle);
        LinearLayout llChooseGallery = chooseImageOverlay.findViewById(R.id.llChooseGallery);
        LinearLayout llTakePhoto = chooseImageOverlay.findViewById(R.id.llTakePhoto);
        TextView tvChooseFromGallery = chooseImageOverlay.findViewById(R.id.tvChooseFromGallery);
        TextView tvTakePhoto = chooseImageOverlay.findViewById(R.id.tvTakePhoto);

        Typeface montserrat_bold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface pyidaungsu_bold = Typeface.createFromAsset(getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        if (TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(pyidaungsu_bold);
            tvChooseFromGallery.setTypeface(pyidaungsu_bold);
            tvTakePhoto.setTypeface(pyidaungsu_bold);
        } else {
            tvTitle.setTypeface(montserrat_bold);
            tvChooseFromGallery.setTypeface(montserrat_bold);
            tvTakePhoto.setTypeface(montserrat_bold);
        }
        tvTitle.setText(title);


        llChooseGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery needs both storage permissions. When they are missing, this tap only
                // requests them, and the picker opens on a later tap once the check passes.
                if (checkStoragePermissions()) {
                    selectedPicture();
                } else {
                    requestStoragePermissions();
                }
            }
        });

        llTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the camera permission is missing, this tap only requests it; a later tap
                // starts the camera once the check passes.
                if (checkCameraPermissions()) {

                    takePhoto();
                } else {
                    requestCameraPermissions();
                }
            }
        });

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseImageOverlay.dismiss();
                rlMain.setVisibility(View.GONE);
            }
        });
        chooseImageOverlay.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // The listener returns true for every key, so the dialog's own back-cancel never
                // runs and this branch dismisses it and hides rlMain together.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    chooseImageOverlay.dismiss();
                    rlMain.setVisibility(View.GONE);
                }
                return true;
            }
        });
    }

    /**
     * Results other than RESULT_OK do nothing, so a cancelled camera or picker leaves the overlay
     * open and the previous photo in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera returns no bitmap in data; it writes to the URI that defineImageUri gave it,
        // which is why the file is read from imagePath.
        if (resultCode == RESULT_OK && requestCode == TAKE_PHOTO) {
            File photo = new File(imagePath);
            if (photo.exists()) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath());
                    if (bitmap != null) {

                        // Width and height are read after ImageUtil.fixImageOrientation, so they
                        // are those of the bitmap it returns.
                        Bitmap imageBitmap = ImageUtil.fixImageOrientation(bitmap);

                        int originalWidth = imageBitmap.getWidth();
                        int originalHeight = imageBitmap.getHeight();

                        Bitmap resizedBitmapImage = imageBitmap;
                        // For example, 4000 by 3000 gives destHeight 3000 * 500 / 4000 = 375, so
                        // 500 by 375. Any width of 500 or less is kept unchanged, and the long
                        // cast keeps the product from overflowing int.
                        if (originalWidth > 500) {
                            // scale to a width of 500 while keeping the aspect ratio
                            int destHeight = (int) ((long) originalHeight * 500 / originalWidth);
                            resizedBitmapImage = Bitmap.createScaledBitmap(imageBitmap, 500, destHeight, false);
                        }
                        // The scaled bitmap is written back over the same file, so uploadShopPhoto
                        // sends the resized image and the preview is decoded from what will be
                        // uploaded.
                        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
                        resizedBitmapImage.compress(Bitmap.CompressFormat.PNG, 0, bitmapStream);
                        FileOutputStream fileOutputStream = new FileOutputStream(photo);
                        fileOutputStream.write(bitmapStream.toByteArray());
                        fileOutputStream.close();

                        Bitmap bmp = BitmapFactory.decodeFile(photo.getAbsolutePath());
                        civShop.setImageBitmap(bmp);
                        uploadShopPhoto();
                    }

                } catch (IOException e) {

                }
            }

        } else if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
            // ImageUtil.getPath turns the picked content URI into a file path that replaces
            // imagePath; this file is uploaded without the resizing used for camera photos.
            imagePath = ImageUtil.getPath(this, data.getData());
            File photo = new File(imagePath);
            if (photo.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(new File(imagePath).getAbsolutePath());
                civShop.setImageBitmap(bitmap);
                uploadShopPhoto();

            }
        }
    }

    /**
     * Uploads the file at imagePath as one multipart part named "images" with type image/png. When
     * imagePath is null, the request is still sent with no parts. The returned name is only stored
     * in shopImageUrl, and the profile changes only when Save is pressed.
     */
    private void uploadShopPhoto() {
        List<MultipartBody.Part> imageParts = new ArrayList<>();

        String path = imagePath;

        if (path != null) {
            File file = new File(path);

            RequestBody reqBody = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part partImage = MultipartBody.Part.createFormData("images", file.getName(), reqBody);
            imageParts.add(partImage);

        }
        showProgressDialog();
        ServiceFactory.getService(UserService.class).saveImages(imageParts).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Observer<WebServiceResult<Images>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                // Both the error and result paths close the overlay, if this instance has one (a
                // screen recreated while the camera was open has none), and hide rlMain.
                if (chooseImageOverlay != null) chooseImageOverlay.dismiss();
                rlMain.setVisibility(View.GONE);
                showAlert(e.toString());
            }

            @Override
            public void onNext(WebServiceResult<Images> result) {
                if (handleError(result)) {
                    List<String> imageList = result.getResponse().getImageList();
                    // Only the first returned entry is kept, since a single file is sent.
                    shopImageUrl = imageList.get(0).toString();
                }
                dismissProgressDialog();
                if (chooseImageOverlay != null) chooseImageOverlay.dismiss();
                rlMain.setVisibility(View.GONE);
            }
        });
    }

    private void selectedPicture() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose Photo"), SELECT_PICTURE);

    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // defineImageUri also sets imagePath, and it must run before the launch so that
        // onActivityResult finds the photo where the camera saved it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, defineImageUri());
        // Grants read access on the content URI to the receiving camera app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    private Uri defineImageUri() {
        File photo = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Telecity"
                + new Date().getTime() + ".jpg");

        Uri photoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(AdditionalInformationActivity.this,
                    "com.lorronix.telecity.provider", photo);
        } else {
            photoURI = Uri.fromFile(photo);
        }
        imagePath = photo.getAbsolutePath();
        return photoURI;
    }

    /**
     * Only the camera permission is checked; the file goes to the app's own external folder.
     */
    private boolean checkCameraPermissions() {
        int result = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both read and write storage must be granted, or the gallery choice requests them instead of
     * opening.
     */
    private boolean checkStoragePermissions() {
        int readStorageResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorageResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readStorageResult == PackageManager.PERMISSION_GRANTED && writeStorageResult == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * The outcome arrives in onRequestPermissionsResult under CAMERA_PERMISSION_CODE.
     */
    private void requestCameraPermissions() {

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_CODE);
    }

    /**
     * Both storage permissions are asked for in one dialog; the outcome arrives under
     * STORAGE_PERMISSION_CODE.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_CODE) {

            if (grantResults.length > 0) {
                boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            }
        } else if (requestCode == STORAGE_PERMISSION_CODE) {

            if (grantResults.length > 0) {
                boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            }
        }
    }

    /**
     * Sends the trimmed fields, the joined phones, the three ids and shopImageUrl. An id is 0 when
     * its field was typed and not picked, and shopImageUrl is null when no upload succeeded on
     * this screen.
     */
    public void btnSaveOnClick(View view) {

        String shopName = etShopName.getText().toString().trim();
        String shopAddress1 = etShopAddress1.getText().toString().trim();
        String shopAddress2 = etShopAddress2.getText().toString().trim();
        String ownerName = etOwnerName.getText().toString().trim();
        String shopEmail = etShopEmail.getText().toString().trim();

        String shopPhone1 = etShopPhone1.getText().toString().trim();
        String shopPhone2 = etShopPhone2.getText().toString().trim();

        // Phones are joined with a comma: "0911" and "0922" give "0911,0922". An empty phone 1
        // sends null even if phone 2 has text.
        String mShopPhones = null;
        if (!shopPhone1.isEmpty()) {
            mShopPhones = shopPhone1;
            if (!shopPhone2.isEmpty()) {
                mShopPhones = mShopPhones + "," + shopPhone2;
            }
        }

        showProgressDialog();
        ServiceFactory.getService(UserService.class).
                saveAdditionalInformation(shopName, mShopPhones, ownerName, shopEmail, shopAddress1, shopAddress2,
                        townOrTownshipId, branchId, employeeId, shopImageUrl).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<User>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<User> webServiceResult) {
                        if (handleError(webServiceResult)) {


                            // The indicator is stored only after the server accepts the save.
                            TeleApplication.saveSocialAccountInd(getIntent().getStringExtra(SOCIAL_ACCOUNT_IND));
                            TeleApplication application = (TeleApplication) getApplication();
                            // The "ScreenName" preference chooses the next screen. Notification,
                            // Order and ShippingAddress open those screens; Brand and CheckOut
                            // reopen MainActivity on that tab with the cart count; ItemDetail and
                            // unknown names just finish.
                            String screenName = application.getStringSharedPreference("ScreenName");

                            if (screenName != null) {
                                if (screenName.equals("Notification")) {
                                    Intent intent = new Intent(AdditionalInformationActivity.this, NotificationActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in, 0);
                                    finish();
                                } else if (screenName.equals("Order")) {
                                    Intent intent = new Intent(AdditionalInformationActivity.this, MyOrderActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in, 0);
                                    finish();

                                } else if (screenName.equals("ShippingAddress")) {
                                    Intent intent = new Intent(AdditionalInformationActivity.this, ShippingAddressActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in, 0);
                                    finish();
                                } else if (screenName.equals("Brand")) {
                                    Intent intent = new Intent(AdditionalInformationActivity.this, MainActivity.class);
                                    intent.putExtra("cartCount", getIntent().getIntExtra(CART_COUNT, 0));
                                    intent.putExtra("selectedScreen", "Brand");
                                    startActivity(intent);
                                    finish();


                                } else if (screenName.equals("ItemDetail")) {
                                    finish();
                                } else if (screenName.equals("CheckOut")) {
                                    Intent intent = new Intent(AdditionalInformationActivity.this, MainActivity.class);
                                    intent.putExtra("cartCount", getIntent().getIntExtra(CART_COUNT, 0));
                                    intent.putExtra("selectedScreen", "CheckOut");
                                    startActivity(intent);
                                    finish();
                                } else {
                                    finish();

                                }
                            } else {

                                // With no stored screen name, a SCREEN of "Login" finishes, any
                                // other SCREEN value stays on this screen, and no SCREEN opens
                                // MainActivity with the cart count.
                                if (getIntent().getStringExtra(SCREEN) != null) {
                                    if (getIntent().getStringExtra(SCREEN).equals("Login")) {
                                        finish();
                                    }
                                } else {
                                    Intent intent = new Intent(AdditionalInformationActivity.this, MainActivity.class);
                                    intent.putExtra("cartCount", getIntent().getIntExtra(CART_COUNT, 0));
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in, 0);
                                    finish();
                                }
                            }
                        }
                        // The progress dialog is dismissed after any navigation has started and
                        // even when handleError rejects the result.
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Logs the user out on the server. On success it notifies the app, clears the stored token,
     * user name, user id, social account indicator and "ScreenName", and finishes. On failure the
     * screen stays open with an alert.
     */
    private void onLogout() {

        showProgressDialog();
        ServiceFactory.getService(UserService.class).logout().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).
                subscribe(new Observer<WebServiceResult<User>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<User> result) {
                        if (handleError(result)) {
                            TeleApplication.notifyLogout();
                            TeleApplication teleApplication = new TeleApplication();
                            teleApplication.clearSharedPreference("accessToken");
                            teleApplication.clearSharedPreference("userName");
                            teleApplication.clearSharedPreference("userId");
                            teleApplication.clearSharedPreference("socialAccountInd");
                            teleApplication.clearSharedPreference("ScreenName");
                            AdditionalInformationActivity.this.finish();
                        }
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Back does not call the default handler, so it never closes the screen by itself. The
     * branches match ivBackOnClick, and the literal "screen" is the value of SCREEN.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getStringExtra("screen") != null) {
            if (getIntent().getStringExtra("screen").equals("Login")) {
                onLogout();
            }
        } else {
            finish();
            overridePendingTransition(0, R.anim.slide_out_reverse);
        }

    }
}
