/*
 * Shows outlets from a web service both as markers on a Google map and as a searchable list, and
 * opens a detail dialog when a marker or list row is tapped. onResume asks for the map, and each
 * onMapReady stores it and reloads the outlets, which refills the shared outletList, builds the
 * list adapter and redraws the markers. Location runs alongside: permissions are checked, the last
 * known fix is read or one fresh fix is requested, and onCurrentLocation then styles the map,
 * moves the camera and registers the marker click listener. onCurrentLocation does nothing until
 * the map is ready. The inflated view sits in a static field and is reused by later instances.
 */
package com.lorronix.telecity.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.adapters.OutletAdapter;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.Outlet;
import com.lorronix.telecity.models.OutletWrapper;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.models.enums.OutletType;
import com.lorronix.telecity.services.OutletService;
import com.lorronix.telecity.services.WebServiceResult;
import com.lorronix.telecity.utils.PermissionUtils;
import com.lorronix.telecity.utils.StringUtil;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OutletFragment extends BaseFragment implements OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback, LocationListener, GoogleMap.OnMarkerClickListener
{
    /**
     * Host activity captured in onAttach; the map fragment and the permission-denied dialog are
     * both reached through its support fragment manager.
     */
    FragmentActivity myContext;
    /**
     * Looked up by id in onResume; the map and list toggles show or hide its view, so they rely on
     * onResume having run.
     */
    SupportMapFragment mapFragment;

    FusedLocationProviderClient mFusedLocationClient;

    /**
     * Null until onMapReady. onCurrentLocation checks for null, while addMarkersToMap runs only
     * from the fetch that onMapReady starts.
     */
    GoogleMap mMap;
    /**
     * Markers of the latest fetch, rebuilt together with the map's markers in addMarkersToMap.
     */
    List<Marker> mMarkerOutlet = new ArrayList<>();

    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvList) TextView tvList;
    @BindView(R.id.tvMap) TextView tvMap;

    @BindView(R.id.rvOutletList) RecyclerView rvOutletList;
    @BindView(R.id.etSearch) EditText etSearch;
    @BindView(R.id.rlMain) RelativeLayout rlMain;

    /**
     * Shared by the fetch, the adapter and the markers: outletList() clears it and refills it from
     * the response, and the same list object is handed to the adapter.
     */
    private List<Outlet> outletList = new ArrayList<>();


    /**
     * Latest detail dialog. Row and marker taps open a new one only when this is null or no longer
     * showing, so repeated taps do not stack dialogs.
     */
    Dialog outletDetailOverlay;
    /**
     * Stored by onCurrentLocation. Each new OutletAdapter receives the value held when the adapter
     * is created, which is null if no fix has arrived yet.
     */
    Location currentLocation;

    // Request Code Constant
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    // View is also static
    private static View view;

    // Outlet list adapter
    private OutletAdapter outletAdapter;

    /**
     * The arguments bundle is empty and nothing in this class reads it.
     */
    public static OutletFragment newInstance() {
        OutletFragment fragment = new OutletFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A view can have only one parent, so the kept view is detached from its previous
        // container before it is returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }

        // If inflation throws, view still holds the earlier instance, and the bindings and
        // listeners below are applied to that one.
        try {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_outlet, container, false);
        } catch (InflateException e) {
            // map is already there, just return view as it is
        }

        // Binds the fields to whichever view is held, new or kept.
        ButterKnife.bind(this, view);

        // set default locale
        Locale.setDefault(Locale.US);

        // change font for every locale
        Typeface montserratFont = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Montserrat-Bold.ttf");
        Typeface quicksandFont = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Quicksand-Bold.ttf");
        Typeface myanmarFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        // With the Myanmar language, all three labels get the Pyidaungsu font. Other languages get
        // Montserrat for the title and Quicksand for the two toggles.
        if(TeleApplication.language.equals(Language.my.toString())){
            tvTitle.setTypeface(myanmarFont);
            tvMap.setTypeface(myanmarFont);
            tvList.setTypeface(myanmarFont);
        }else{
            tvTitle.setTypeface(montserratFont);
            tvMap.setTypeface(quicksandFont);
            tvList.setTypeface(quicksandFont);
        }

        // Map toggle: fills the map label green with white text, outlines the list label, shows
        // the map and hides the list. The list toggle below is its mirror image.
        tvMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvMap.setTextColor(getResources().getColor(android.R.color.white));
                tvMap.setBackground(getResources().getDrawable(R.drawable.green_background_green_border));

                tvList.setTextColor(getResources().getColor(R.color.green_400));
                tvList.setBackground(getResources().getDrawable(R.drawable.white_background_green_border));

                mapFragment.getView().setVisibility(View.VISIBLE);
                rvOutletList.setVisibility(View.GONE);
            }
        });

        tvList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvList.setTextColor(getResources().getColor(android.R.color.white));
                tvList.setBackground(getResources().getDrawable(R.drawable.green_background_green_border));

                tvMap.setTextColor(getResources().getColor(R.color.green_400));
                tvMap.setBackground(getResources().getDrawable(R.drawable.white_background_green_border));

                mapFragment.getView().setVisibility(View.GONE);
                rvOutletList.setVisibility(View.VISIBLE);
            }
        });


        // Filtering goes through the adapter's Filter. While the outlets are still loading there
        // is no adapter, so text typed then is applied later in outletList().
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // the list applies the search text itself once it has loaded
                if (outletAdapter != null) {
                    outletAdapter.getFilter().filter(s);
                }
            }
        });


        // Touching the search field switches to the list view with the same styling as the list
        // toggle. Returning false leaves the touch to the field itself, so it still takes focus
        // and places the cursor.
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                tvList.setTextColor(getResources().getColor(android.R.color.white));
                tvList.setBackground(getResources().getDrawable(R.drawable.green_background_green_border));

                tvMap.setTextColor(getResources().getColor(R.color.green_400));
                tvMap.setBackground(getResources().getDrawable(R.drawable.white_background_green_border));

                mapFragment.getView().setVisibility(View.GONE);
                rvOutletList.setVisibility(View.VISIBLE);

                return false;
            }
        });

        // On key down, Enter hides the keyboard and is consumed, so the field never receives it.
        // Every other key returns false and is handled normally.
        etSearch.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN ) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:

                            hideKeyBoard();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        // Keeps the search field from starting out focused.
        etSearch.clearFocus();

        // location related
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // This runs before the map exists. A fix that arrives now is skipped by onCurrentLocation
        // because mMap is null, and onMapReady asks for the location again.
        getLastLocation();
        return view;
    }

    /**
     * Loads all outlets, then builds the list adapter and the map markers from them. It is called
     * only from onMapReady, so mMap is set by the time addMarkersToMap runs.
     */
    private void outletList(){

        // clear outlet list, first
        outletList.clear();
        // Both onError and onNext dismiss this progress dialog. The request is subscribed on an io
        // thread and observed on the main thread, so those callbacks may touch views.
        showProgressDialog();

        // get outlet list
        ServiceFactory.getService(OutletService.class).outletListEnquiry().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<WebServiceResult<OutletWrapper>>() {
            @Override
            public void onCompleted() {

            }

            // A failed request ends here: the progress dialog closes and the exception text is
            // shown as an alert.
            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                showAlert(e.toString());
            }

            @Override
            public void onNext(WebServiceResult<OutletWrapper> result) {

                // The adapter and markers are built only when handleError accepts the result; the
                // progress dialog is dismissed either way.
                if(handleError(result)){

                    outletList.addAll(result.getResponse().getOutletList());
                    // Direction action for list rows: opens directions to the row's coordinates,
                    // labelled with the outlet's name.
                    OutletAdapter.customDirectionLayoutListener customDirectionLayoutListener = new OutletAdapter.customDirectionLayoutListener() {
                        @Override
                        public void onDirectionLayoutClickListener(Double latitude, Double longitude, String outletName) {
                                try {
                                    // Locale.ENGLISH keeps a dot as the decimal separator, and %f
                                    // prints six decimals. Latitude 16.8 and longitude 96.15 give
                                    // daddr=16.800000,96.150000 followed by the name in
                                    // parentheses.
                                    String geoLocation = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)",
                                            latitude, longitude, outletName);
                                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                            Uri.parse(geoLocation));
                                    // Targets the Maps app explicitly. If that app is missing,
                                    // startActivity throws ActivityNotFoundException and the catch
                                    // opens a plain query URL with any app that handles it.
                                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                                            Uri.parse("http://maps.google.com/?q=" + latitude + "," + longitude)));
                                }
                        }
                    };
                    // A new adapter is created on every fetch, holding the shared outletList plus
                    // the language and the location known at this moment.
                    outletAdapter = new OutletAdapter(getActivity(), outletList,TeleApplication.language,customDirectionLayoutListener,currentLocation);

                    // Setting Layout Manager
                    if(rvOutletList.getLayoutManager() == null){
                        // The RecyclerView can outlive a fetch, and with the static view even the
                        // fragment instance, so its layout manager is set only once.
                        rvOutletList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    }

                    rvOutletList.setAdapter(outletAdapter);
                    outletAdapter.notifyDataSetChanged();

                    // set recycler view item click
                    outletAdapter.setOnItemClickListener(new OutletAdapter.ClickListener() {
                        @Override
                        public void onItemClick(int position, View v) {

                            if(outletDetailOverlay == null){
                                outletDetail(outletAdapter.getItem(position).getId());
                            }else{
                                if(!outletDetailOverlay.isShowing()){
                                    outletDetail(outletAdapter.getItem(position).getId());
                                }
                            }
                        }

                        @Override
                        public void onItemLongClick(int position, View v) {
                        }
                    });

                    // filter if search text is not empty
                    if(!etSearch.getText().toString().equals("")){
                        // Applies search text typed before the adapter existed, which
                        // afterTextChanged could not filter.
                        outletAdapter.getFilter().filter(etSearch.getText().toString());
                    }

                    // Redraws the map markers from the outlets just loaded.
                    addMarkersToMap();
                }

                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a FragmentActivity.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // find map fragment and load map asynchronously
        mapFragment = (SupportMapFragment) myContext.getSupportFragmentManager().findFragmentById(R.id.mMap);
        // This runs on every resume. getMapAsync leads to onMapReady, which reloads the outlets,
        // so the list and markers are fetched again each time the fragment resumes.
        mapFragment.getMapAsync(this);
        // Here the location is read only if both permissions are already granted; asking for them
        // happens through getLastLocation from onCreateView or onMapReady.
        if (checkPermissions()) {
            getLastLocation();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;
        // The outlet fetch starts only once the map exists, because its result is drawn as
        // markers.
        outletList();

        // A fix read before the map was ready was dropped by onCurrentLocation, so it is read
        // again now that mMap is set.
        if (checkPermissions()) {
            getLastLocation();
        }
    }

    /**
     * Marker icons follow the outlet type; any type other than KIOSK, CORNER or PARTNER gets the
     * shop icon. Each marker's tag holds the outlet id, which onMarkerClick reads back as an
     * Integer. The markers of an earlier fetch are removed first: the map outlives the fetch (it
     * is asked for again on each resume, and the static view keeps it for the next instance).
     */
    private void addMarkersToMap(){

        mMap.clear();
        mMarkerOutlet.clear();

        // An empty list leaves the map cleared, with no markers.
        if(outletList.size() > 0){
            for(int i=0; i <= outletList.size()-1; i++){

                Marker marker = null;
                String name;
                // Marker titles follow the same language rule as the list: the Myanmar name when
                // the app language is Myanmar, otherwise the default name.
                if(TeleApplication.language.equals(Language.my.toString())){
                    name = outletList.get(i).getNameInMyanmar();
                }else{
                    name = outletList.get(i).getName();
                }

                // The outlet type arrives as a string and is compared with the enum constants'
                // names.
                if(outletList.get(i).getOutletType().equals(OutletType.KIOSK.toString())){
                    marker = mMap.addMarker(new MarkerOptions().position(new LatLng(outletList.get(i).getLatitude(), outletList.get(i).getLongitude())).title(name).icon(BitmapDescriptorFactory.fromResource(R.drawable.kisok_icon)));
                }else if(outletList.get(i).getOutletType().equals(OutletType.CORNER.toString())){
                    marker = mMap.addMarker(new MarkerOptions().position(new LatLng(outletList.get(i).getLatitude(), outletList.get(i).getLongitude())).title(name).icon(BitmapDescriptorFactory.fromResource(R.drawable.corner_icon)));
                }else if(outletList.get(i).getOutletType().equals(OutletType.PARTNER.toString())){
                    marker = mMap.addMarker(new MarkerOptions().position(new LatLng(outletList.get(i).getLatitude(), outletList.get(i).getLongitude())).title(name).icon(BitmapDescriptorFactory.fromResource(R.drawable.partner_icon)));
                }else{
                    marker = mMap.addMarker(new MarkerOptions().position(new LatLng(outletList.get(i).getLatitude(), outletList.get(i).getLongitude())).title(name).icon(BitmapDescriptorFactory.fromResource(R.drawable.shop_icon)));
                }
                // The outlet id is stored boxed as an Integer; onMarkerClick casts it back.
                marker.setTag(outletList.get(i).getId());
                mMarkerOutlet.add(marker);
            }
        }

    }

    /**
     * This is reached only after onCurrentLocation has registered the listener on a ready map.
     * Returning false keeps the map's default marker behaviour, which moves the camera to the
     * marker and shows its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        // show info window of the tagged marker

        if(marker.getTag() != null && !marker.getTag().equals("")){

            marker.showInfoWindow();

            // if outlet detail is not showing yet
            if (outletDetailOverlay == null) {
                // The Integer tag unboxes into outletDetail's int parameter.
                outletDetail((Integer) marker.getTag());
            }else{
                if(!outletDetailOverlay.isShowing()){
                    outletDetail((Integer) marker.getTag());
                }
            }
        }

        return false;
    }

    /**
     * Builds and shows a full-screen dialog at once, then fills it in when the detail request for
     * outletId returns. rlMain stays visible while the dialog is open and is hidden again by the
     * close icon or the back key.
     */
    private void outletDetail(int outletId){

        // set main outlet layout to be visible
        rlMain.setVisibility(View.VISIBLE);

        outletDetailOverlay = new Dialog(getActivity());

        // The no-title feature must be requested before setContentView, which comes later in this
        // method.
        outletDetailOverlay.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background with no dimming lets the fragment show through around the
        // overlay's content.
        outletDetailOverlay.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        outletDetailOverlay.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        outletDetailOverlay.getWindow().getAttributes().windowAnimations = R.style.OverlayDialogAnimation;
        WindowManager.LayoutParams wlmp = outletDetailOverlay.getWindow().getAttributes();

        wlmp.gravity = Gravity.CENTER;
        wlmp.x = 0;
        wlmp.y = 0;
        outletDetailOverlay.setCancelable(true);
        outletDetailOverlay.setContentView(R.layout.outlet_detail_overlay);
        // The window is stretched to the full screen after the content is set; the centre gravity
        // with zero offsets positions it.
        outletDetailOverlay.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        outletDetailOverlay.show();

        // These views are looked up in the dialog's content, not the fragment's view; the overlay
        // layout has its own tvTitle.
        ImageView ivClose = outletDetailOverlay.findViewById(R.id.ivClose);
        TextView tvOutletName = outletDetailOverlay.findViewById(R.id.tvOutletName);
        TextView tvOutletType = outletDetailOverlay.findViewById(R.id.tvOutletType);
        TextView tvOutletAddress = outletDetailOverlay.findViewById(R.id.tvOutletAddress);
        Button btnGetDirection = outletDetailOverlay.findViewById(R.id.btnGetDirection);
        TextView tvOpeningHours = outletDetailOverlay.findViewById(R.id.tvOpeningHours);
        TextView tvTelephone = outletDetailOverlay.findViewById(R.id.tvTelephone);
        RelativeLayout rlTelephone = outletDetailOverlay.findViewById(R.id.rlTelephone);
        TextView tvOverlayTitle = outletDetailOverlay.findViewById(R.id.tvTitle);

        // change font for every locale
        Typeface montserratFont = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Montserrat-Bold.ttf");
        Typeface quicksandFont = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Quicksand-Bold.ttf");
        Typeface myanmarFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        if(TeleApplication.language.equals(Language.my.toString())){
            tvOverlayTitle.setTypeface(myanmarFont);
            tvOutletName.setTypeface(myanmarFont);
            tvOutletType.setTypeface(myanmarFont);
            btnGetDirection.setTypeface(myanmarFont);
            tvOpeningHours.setTypeface(myanmarFont);
            tvTelephone.setTypeface(myanmarFont);
        }else{
            tvOverlayTitle.setTypeface(montserratFont);
            tvOutletName.setTypeface(quicksandFont);
            tvOutletType.setTypeface(quicksandFont);
            btnGetDirection.setTypeface(quicksandFont);
            tvOpeningHours.setTypeface(quicksandFont);
            tvTelephone.setTypeface(quicksandFont);
        }

        showProgressDialog();

        // get outlet detail
        ServiceFactory.getService(OutletService.class).outletDetailEnquiry(outletId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<WebServiceResult<Outlet>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                showAlert(e.toString());
            }

            @Override
            public void onNext(WebServiceResult<Outlet> result) {

                // Fields are filled only when handleError accepts the result. Otherwise the dialog
                // stays open with its layout's defaults.
                if(handleError(result)){

                    Outlet outlet = result.getResponse();

                    String name;
                    if(TeleApplication.language.equals(Language.my.toString())){
                        name = outlet.getNameInMyanmar();
                    }else{
                        name = outlet.getName();
                    }

                    tvOutletName.setText(name);
                    tvOutletType.setText(outlet.getOutletType());
                    tvOutletAddress.setText(outlet.getAddress());
                    // Opening and closing times are converted from the HHmmss pattern to the hh:mm
                    // aa pattern and joined with " - ".
                    String openingHours = StringUtil.parseInputOutputDate(outlet.getOpeningHour(),"HHmmss","hh:mm aa") + " - " + StringUtil.parseInputOutputDate(outlet.getClosingHour(),"HHmmss","hh:mm aa");
                    tvOpeningHours.setText(openingHours);
                    // Only the first phone number is shown; the call action below dials the same
                    // one.
                    tvTelephone.setText(outlet.getPhones()[0]);

                    // Captured as final so the direction listener can use it.
                    final String outletName = name;
                    // direction click listener
                    btnGetDirection.setOnClickListener(new View.OnClickListener() {
                        // Same two-step directions launch as for list rows, using the detail
                        // response's coordinates.
                        @Override
                        public void onClick(View v) {

                            try {
                                String geoLocation = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)",
                                        outlet.getLatitude(), outlet.getLongitude(), outletName);
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse(geoLocation));
                                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse("http://maps.google.com/?q=" + outlet.getLatitude() + "," + outlet.getLongitude())));
                            }
                        }
                    });

                    // telephone click listener
                    rlTelephone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user places the call.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:"+outlet.getPhones()[0]));
                            startActivity(callIntent);
                        }
                    });
                }

                dismissProgressDialog();
            }
        });

        // close listener
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing alone would leave rlMain visible, so both this handler and the
                // back-key handler also hide it.
                outletDetailOverlay.dismiss();
                rlMain.setVisibility(View.GONE);
            }
        });

        // Returns true for every key, so the dialog's own back handling never runs. Back dismisses
        // it here and hides rlMain, which a plain cancel would not do. Other keys are swallowed
        // while the dialog has focus.
        outletDetailOverlay.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    outletDetailOverlay.dismiss();
                    rlMain.setVisibility(View.GONE);
                }
                return true;
            }
        });
    }

    /**
     * Does nothing while mMap is null, so a fix that arrives before onMapReady is neither stored
     * nor shown. Otherwise it applies the map UI settings on every call, and for a non-null fix it
     * stores the location and moves the camera.
     */
    private void onCurrentLocation(Location location){

        // map should be initialized, first
        if(mMap != null){
            // The built-in my-location layer stays off.
            mMap.setMyLocationEnabled(false);

            // hiding the default compass can be useful if you are using a custom compass.
            mMap.getUiSettings().setCompassEnabled(false);

            // set normal map view
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mMap.getUiSettings().setMapToolbarEnabled(false);

            // hide zoom controls
            mMap.getUiSettings().setZoomControlsEnabled(false);

            // get current latitude and current longitude
            if(location != null){
                currentLocation = location;
                // Two camera animations start back to back. The second starts right away and gives
                // the final view: zoom 10, tilted 40 degrees, facing north.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13f));
                CameraPosition cameraPosition =
                        new CameraPosition.Builder()
                                .target(new LatLng(location.getLatitude(),location.getLongitude()))
                                .zoom(10f)
                                .bearing(0f)
                                .tilt(40f)
                                .build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }

            // set marker click listener
            mMap.setOnMarkerClickListener(this);
        }
    }

    private void showMissingPermissionError(){
        // Shows the shared permission-denied dialog in the host's fragment manager under the tag
        // "dialog".
        PermissionUtils.PermissionDeniedDialog.newInstance(true).show(myContext.getSupportFragmentManager(),"dialog");
    }

    /**
     * Three outcomes. Without both permissions it asks for them, and onRequestPermissionsResult
     * calls back here. With location services off it opens the system location settings. Otherwise
     * it reads the last known fix.
     */
    @SuppressWarnings({"ResultOfMethodCallIgnored", "MissingPermission"})
    private void getLastLocation() {

        if (checkPermissions()) {
            if (isLocationEnabled()) {
                mFusedLocationClient.getLastLocation().addOnCompleteListener(
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                // A failed task is treated the same as a missing fix.
                                Location location = task.isSuccessful() ? task.getResult() : null;
                                // The last known location can be null, for example when none has
                                // been recorded yet, or the task can fail, so one fresh fix is
                                // requested instead.
                                if (location == null) {
                                    requestNewLocationData();
                                } else {
                                    onCurrentLocation(location);
                                }
                            }
                        }
                );
            } else {
                // Opens the settings without waiting for a result; the next onResume retries when
                // permissions are granted.
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            requestPermissions();
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {
        // Asks for one high-accuracy fix with no interval between updates. setNumUpdates(1) ends
        // the request after that fix, which goes to mLocationCallback.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // Results arrive on the calling thread's looper; this method is called from a Task
        // completion listener, which runs on the main thread.
        mFusedLocationClient.requestLocationUpdates(
                mLocationRequest, mLocationCallback,
                Looper.myLooper()
        );
    }

    /**
     * Forwards the fix to onCurrentLocation, which copes with a null location.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            onCurrentLocation(locationResult.getLastLocation());
        }
    };

    /**
     * Both coarse and fine location must be granted. If either is missing this returns false, and
     * getLastLocation requests both again.
     */
    private boolean checkPermissions() {
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void requestPermissions() {
        // Both permissions go in one request with code 1, which onRequestPermissionsResult
        // answers.
        requestPermissions(new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        }, LOCATION_PERMISSION_REQUEST_CODE);
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager)getActivity(). getSystemService(Context.LOCATION_SERVICE);
        // Location counts as on when either the GPS or the network provider is enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the one for coarse location, is checked; getLastLocation then
        // checks both permissions again itself.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            }
        }
    }

    /**
     * The LocationListener callbacks are empty; location in this class comes through the fused
     * client.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
