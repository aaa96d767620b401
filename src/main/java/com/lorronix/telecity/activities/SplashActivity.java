/*
 * Starts the app from a splash screen. It makes sure a language is stored, then on each resume
 * checks the channel version with the server, if a network is available. After a good response it
 * either fetches and saves a Firebase device token (no access token stored) or sends the saved
 * token to the user service (access token present). Every path that leaves goes through
 * showMainActivity, which waits three seconds, then opens MainActivity and finishes this screen.
 * Without Play Services the token work is skipped and the main screen opens directly.
 */
package com.lorronix.telecity.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.Channel;
import com.lorronix.telecity.models.User;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.services.ChannelService;
import com.lorronix.telecity.services.UserService;
import com.lorronix.telecity.services.WebServiceResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BasedActivity {

    /**
     * Shared by getDeviceToken and registerDeviceToken: it is set from the Firebase result, or
     * from the "deviceToken" preference just before registerDeviceToken reads it.
     */
    String deviceToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The null test comes first so equals is never called on null; a null or empty language
        // becomes English.
        if(TeleApplication.language == null || TeleApplication.language.equals("")){
            TeleApplication.saveLanguage(Language.en.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no network the version check is skipped and only the delayed move to the main
        // screen happens.
        if(isNetWorkAvailable()) {
            // subscribeOn runs the request on the io scheduler wherever it sits in the chain, and
            // observeOn delivers the callbacks on the main thread so they can show alerts and
            // start activities.
            ServiceFactory.getService(ChannelService.class).validateChannelVersion("ANDROID", Double.parseDouble("1.0"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<WebServiceResult<Channel>>() {
                        @Override
                        public void onCompleted() {

                        }

                        // A failed check is shown and, as without a network, the main screen
                        // still opens.
                        @Override
                        public void onError(Throwable e) {
                            showAlert(e.toString());
                            showMainActivity();
                        }

                        @Override
                        public void onNext(WebServiceResult<Channel> response) {
                            // The rest runs only when handleError returns true; otherwise this
                            // method starts no navigation.
                            if (handleError(response)) {
                                // A null or empty access token leads to fetching a fresh Firebase
                                // token; a stored one leads to re-registering the token saved in
                                // preferences.
                                if (TeleApplication.accessToken == null || TeleApplication.accessToken.equals("")) {
                                    if (isGooglePlayServicesAvailable(SplashActivity.this)) {
                                        getDeviceToken();
                                    } else {
                                        showMainActivity();
                                    }
                                } else {
                                    if (isGooglePlayServicesAvailable(SplashActivity.this)) {
                                        TeleApplication application = (TeleApplication) getApplication();
                                        deviceToken = application.getStringSharedPreference("deviceToken");
                                        registerDeviceToken();
                                    } else {
                                        showMainActivity();
                                    }
                                }
                            }
                        }
                    });
        }
        else
        {
            showMainActivity();
        }
    }

    /**
     * Fetches the Firebase instance token and saves it under "deviceToken". A failed lookup is
     * logged under tag "Telecity" and goes on to the main screen.
     */
    private void getDeviceToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.v("Telecity", "getInstanceId failed", task.getException());
                    showMainActivity();
                    return;
                }

                // getResult is read only after the success check above, so a failed task never
                // reaches it.
                deviceToken = task.getResult().getToken();
                TeleApplication application = (TeleApplication) getApplication();
                application.saveStringSharedPreference("deviceToken",deviceToken);

                showMainActivity();
            }
        });
    }

    /**
     * Sends the current deviceToken to the user service; an error or a response accepted by
     * handleError both go on to the main screen.
     */
    private void registerDeviceToken(){
        ServiceFactory.getService(UserService.class).registerDeviceToken(deviceToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<User>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showMainActivity();
                    }

                    @Override
                    public void onNext(WebServiceResult<User> response) {
                        if(handleError(response)) {
                            showMainActivity();
                        }
                    }
                });
    }

    /**
     * The Handler is built on the calling thread's looper; callers here run on the main thread, so
     * the Runnable runs there after 3000 ms (3 s). finish removes the splash from the back stack,
     * so Back does not return to it.
     */
    private void showMainActivity(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 3000);
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For a status the user can resolve it also
     * shows Google's error dialog with request code 2404, but it still returns false, so the
     * caller heads to the main screen.
     */
    public boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if(status != ConnectionResult.SUCCESS) {
            if(googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(activity, status, 2404).show();
            }
            return false;
        }
        return true;
    }
}
