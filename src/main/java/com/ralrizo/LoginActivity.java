/*
 * Signs a user in from a screen with a banner pager, a username field and a password field whose
 * right-hand eye icon toggles visibility, and requests phone, storage and location permissions,
 * passing this activity as the Refreshable callback, whose refresh reads device info. Pressing
 * login checks the network, makes sure an FCM token is stored and validates the fields;
 * attemptLogin then posts the username, encrypted password, app version, Android ID and token
 * through a ReportRequest. On the success code, attachLoginListener copies the first JSON record
 * into many preference keys according to userType, opens MainActivity, finishes this screen and
 * may start AutoDownloadService. The fields fcmToken, imeiNumber and appVersion are shared state
 * filled by the token fetch and readDeviceInfo before a login sends them.
 */
package com.ralrizo;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.ralrizo.adapter.ImageSliderAdapter;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.callbacks.PositionListener;
import com.ralrizo.callbacks.Refreshable;
import com.ralrizo.forgotpassword.ForgotPasswordSendOTPActivity;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.security.PasswordEncryptor;
import com.ralrizo.services.AutoDownloadService;
import com.ralrizo.services.RegistrationIntentService;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.CustomEditText;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.ralrizo.view.CirclePageIndicator;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonObject;
import com.holland.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, Refreshable {
    private EditText usernameField;
    CustomEditText passwordField;
    Button loginButton;
    TextView forgotPasswordView;
    /**
     * Banner drawables handed to ImageSliderAdapter for the pager, shown in this order.
     */
    private final Integer[] XMEN = new Integer[]{R.drawable.banner_1, R.drawable.banner_2, R.drawable.banner_3};
    private ProgressDialog progressDialog = null;
    boolean isFirstLaunch = true;
    int statusPending = 1;
    int statusFailed = 2;
    /**
     * statusSuccess is passed to ReportRequest and compared against responseCode in the listener,
     * so both uses must agree.
     */
    int statusSuccess = 3;
    int codeA = 111111, codeB = 2222222;
    private ViewPager mPager;
    CirclePageIndicator indicator;
    float density;
    ActionBar actionBar;
    int requestCode;
    private int maxRetries = 12;
    String employeeId = "";
    private int pinLength = 4;
    /**
     * Sent as imeiNumber until readDeviceInfo replaces it with the Android ID.
     */
    String imeiNumber = "00";
    /**
     * Whether the password is currently shown as plain text; flipped by taps on the right
     * drawable.
     */
    boolean passwordVisible = false;
    /**
     * Empty until readDeviceInfo reads the package version name.
     */
    String appVersion = "";
    /**
     * Reloaded from the FCM_TOKEN preference before each login attempt; null there means no token
     * has been fetched yet.
     */
    String fcmToken = "";

    /**
     * Installs the reply handler on a login request; attemptLogin calls this before execute.
     */
    private void attachLoginListener(ReportRequest request) {
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String body, int responseCode) {
                setLoading(false);
                // Any other code only dismisses the spinner, leaving the user on this screen with
                // no message.
                if (responseCode == statusSuccess) {
                    MyHollandApplication.isLocationEnabled = false;
                    PrefUtils.putString("login_time_milliseconds", "" + System.currentTimeMillis());
                    try {
                        // The body must be a JSON array and only its first object is used; any
                        // missing required key throws JSONException, handled at the end.
                        JSONArray jsonArr = new JSONArray(body);
                        JSONObject jobject = jsonArr.getJSONObject(0);

                        PrefUtils.putString("CustomerId", jobject.getString("userCode"));
                        PrefUtils.putString("buCode", jobject.getString("buCode"));
                        PrefUtils.putString("CType", jobject.getString("userType"));
                        PrefUtils.putString("USER_CODE", jobject.getString("userType"));
                        // The token is saved with the Bearer prefix already attached, so readers
                        // need not add it.
                        PrefUtils.putString("securityToken", "Bearer " + jobject.getString("token"));
                        //update the CBU type
                        PrefUtils.putString("cbuType", "");
                        PrefUtils.putString("Name", jobject.getString("employeeName"));
                        // The email is optional: when it is absent or JSON null, any earlier Email
                        // value stays in place.
                        if (jobject.has("employeeEmailId") && !jobject.isNull("employeeEmailId"))
                            PrefUtils.putString("Email", jobject.getString("employeeEmailId"));

                        PrefUtils.putString("DEALER_CODE", jobject.getString("dealerCode"));
                        PrefUtils.putString("CBU_CODE", jobject.getString("cbuCode"));
                        PrefUtils.putBoolean("IsLogin", true);
                        PrefUtils.putString("DEALER_ID", jobject.getString("dealerCode"));
                        PrefUtils.putString("CType", jobject.getString("userType"));
                        // delaerId picks the Auto-prefixed preference that decides the
                        // auto-download service below; for types that match none of the branches
                        // it stays empty, so the key is just "Auto".
                        String delaerId = "";
                        PrefUtils.putString("LOGIN_TYPE_CODE", "" + jobject.getString("userType"));
                        // Type "40" stores the dealer identity, marks the login person as dealer
                        // and resets the session alarms.
                        if (jobject.getString("userType").equalsIgnoreCase("40")) {
                            PrefUtils.putString("DEALER_ID", jobject.getString("dealerCode"));
                            delaerId = jobject.getString("dealerCode");
                            PrefUtils.putString(AppConstants.KEY_LOGIN_PERSON, "dealer");
                            PrefUtils.putString("CURRENT_LOGIN_ID", "" + jobject.getString("dealerCode"));
                            PrefUtils.putBoolean("SHOULD_HIDE_DEALER", true);

                            resetSessionData();
                        }
                        // Type "37" records the CBU ids, clears the hide-dealer flag and sets the
                        // CBU flag.
                        if (jobject.getString("userType").equalsIgnoreCase("37")) {
                            PrefUtils.putString(AppConstants.KEY_LOGIN_PERSON, "cbu");
                            PrefUtils.putString("CBU_ID", "" + jobject.getString("cbuCode"));
                            PrefUtils.putString("CBU_USER_ID", "" + jobject.getString("userCode"));
                            PrefUtils.putString("CURRENT_LOGIN_ID", "" + jobject.getString("userCode"));
                            delaerId = "" + jobject.getString("userCode");
                            PrefUtils.putBoolean("SHOULD_HIDE_DEALER", false);
                            PrefUtils.putBoolean(AppConstants.KEY_IS_CBU, true);
                        }

                        // Both "3113" and "3115" take the login person from the stored
                        // USER_LOGIN_NAME preference and mark the login type as SM.
                        if (jobject.getString("userType").equalsIgnoreCase("3113")
                                || jobject.getString("userType").equalsIgnoreCase("3115")) {
                            PrefUtils.putString(AppConstants.KEY_LOGIN_PERSON, PrefUtils.getString("USER_LOGIN_NAME", ""));
                            PrefUtils.putString("USER_ID", jobject.getString("userCode"));
                            PrefUtils.putString("CURRENT_LOGIN_ID", jobject.getString("userCode"));
                            PrefUtils.putString("LOGIN_TYPE", "SM");
                            PrefUtils.putString("SALESMAN_NAME", jobject.getString("employeeName"));
                            PrefUtils.putString("DEALER_LOC", jobject.getString("dealerLocation"));
                            PrefUtils.putString("DEALERSHIP_LOC", jobject.getString("dealerName"));
                            PrefUtils.putBoolean("SHOULD_HIDE_DEALER", true);
                            PrefUtils.putString("DEALER_ID", jobject.getString("dealerCode"));
                            // The Auto flag is keyed by USER_ID, as BrochureActivity writes it.
                            delaerId = jobject.getString("userCode");
                        }

                        // "3114" fixes LOGIN_TYPE to SM, while "3117" takes it from jobType; the
                        // navigation branch below reads that value back.
                        if (jobject.getString("userType").equalsIgnoreCase("3114")) {
                            resetSessionData();
                            PrefUtils.putString(AppConstants.KEY_LOGIN_PERSON, "salesman");
                            PrefUtils.putString("LOGIN_TYPE", "SM");
                            PrefUtils.putString("MOBILE_NUM", jobject.getString("employeeMobileNumber"));
                            PrefUtils.putString("SALESMAN_NAME", jobject.getString("employeeName"));
                            // empId is read as an int, so a non-numeric value throws
                            // JSONException.
                            PrefUtils.putString("USER_ID", String.valueOf(jobject.getInt("empId")));

                        } else if (jobject.getString("userType").equalsIgnoreCase("3117")) {
                            resetSessionData();
                            PrefUtils.putString(AppConstants.KEY_LOGIN_PERSON, "Installer/Technician");
                            PrefUtils.putString("MOBILE_NUM", jobject.getString("employeeMobileNumber"));
                            PrefUtils.putString("SALESMAN_NAME", jobject.getString("employeeName"));
                            PrefUtils.putString("LOGIN_TYPE", jobject.getString("jobType"));
                        }

                        // Exactly one of these branches runs for any user type, and each one
                        // starts MainActivity and finishes this activity.
                        if (jobject.getString("userType").equalsIgnoreCase("3113")) {
                            // Only type "3113" stores the demonstrator id, and it stores it as an
                            // int.
                            PrefUtils.putInt("DEMONSTARTOR_ID", jobject.getInt("empId"));
                            Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(mainActivityIntent);
                            finish();
                        } else if (jobject.getString("userType").equalsIgnoreCase("3115")) {
                            Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(mainActivityIntent);
                            finish();
                        } else if (jobject.getString("userType").equalsIgnoreCase("3114") ||
                                jobject.getString("userType").equalsIgnoreCase("3117")) {
                            // Completes the salesman and installer profile with dealer, location
                            // and CBU data; some keys repeat earlier writes with the same values,
                            // such as USER_ID from empId for "3114".
                            PrefUtils.putString("DEALER_ID", jobject.getString("dealerCode"));
                            PrefUtils.putString("USER_ID", String.valueOf(jobject.getInt("empId")));
                            PrefUtils.putString("CURRENT_LOGIN_ID", jobject.getString("userCode"));
                            PrefUtils.putString("SALESMAN_NAME", jobject.getString("employeeName"));
                            PrefUtils.putString("DEALER_LOC", jobject.getString("dealerLocation"));

                            PrefUtils.putString("DEALERSHIP_LOC", jobject.getString("dealerName"));
                            PrefUtils.putString("CBU_ID", jobject.getString("cbuCode"));
                            PrefUtils.putBoolean("SHOULD_HIDE_DEALER", true);

                            // The Auto flag is keyed by USER_ID (empId), as BrochureActivity writes it.
                            delaerId = String.valueOf(jobject.getInt("empId"));

                            // Both outcomes open MainActivity, so the value of LOGIN_TYPE does not
                            // change the destination.
                            String loginType = PrefUtils.getString("LOGIN_TYPE", "");
                            // AutoDownloadService is started once, below the user-type branches.
                            if (loginType.equalsIgnoreCase("SM") ||
                                    loginType.equalsIgnoreCase("INSTALLER")) {
                                Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(mainActivityIntent);
                            } else {
                                Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(mainActivityIntent);
                            }
                            finish();
                        } else {
                            Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(mainActivityIntent);
                            finish();
                        }

                        //check weather the Auto Downloading enabled or disabled
                        boolean isEnabled = PrefUtils.getBoolean("Auto" + delaerId, false);
                        // The flag is read under "Auto" plus delaerId, for example Auto5021 for
                        // empId 5021; finish only requests the close, so this check still runs
                        // afterwards.
                        if (isEnabled) {
                            Intent myService = new Intent(getApplicationContext(), AutoDownloadService.class);
                            startService(myService);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply clears IsLogin again, but keys written before the
                        // failing read stay in preferences.
                        PrefUtils.putBoolean("IsLogin", false);
                        AppUtils.showToast(getApplicationContext(), "Unable to process login response");
                    }
                }
            }

            @Override
            public void onError(String error, int responseCode) {
                // The error text from ReportRequest is shown to the user as is.
                setLoading(false);
                AppUtils.showToast(getApplicationContext(), error);
            }
        });
    }

    /**
     * Exceptions from the dialog are logged rather than thrown, including a NullPointerException
     * if this runs before setupViews has created progressDialog.
     */
    private void setLoading(boolean loading) {
        try {
            if (loading) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passwords of five or more characters pass, for example "abcd" fails and "abcde" passes.
     */
    private boolean isValidPassword(String password) {
        return password.length() > 4;
    }

    /**
     * Firebase returns the token asynchronously: on success it is saved as FCM_TOKEN, the spinner
     * is hidden and the registration service is started, and on failure the spinner is hidden and
     * the error logged. Nothing retries, so a later login press is what triggers another fetch.
     */
    private void registerFcmToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                fcmToken = instanceIdResult.getToken();
                PrefUtils.putString("FCM_TOKEN", fcmToken);
                setLoading(false);
                Log.e("LoginActivity", "FCM Registration Token: " + fcmToken);
                startRegistrationService();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                setLoading(false);
                Log.e("LoginActivity", "FCM token fetch failed: " + e.getMessage());
            }
        });
    }

    /**
     * Builds the spinner, hides the action bar, logs a login analytics event and then binds the
     * views; onCreate calls this once, after starting the token fetch.
     */
    private void setupViews() {
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the back key cannot close it while a request runs; only
        // setLoading(false) does.
        progressDialog.setCancelable(false);
        actionBar = getSupportActionBar();
        actionBar.hide();
        Bundle params2 = new Bundle();
        params2.putString("item_name", "user");
        MyHollandApplication.analytics.logEvent("login", params2);
        bindViews();
    }

    private void bindViews() {
        loginButton = (Button) findViewById(R.id.login_button);
        mPager = (ViewPager) findViewById(R.id.pager);
        usernameField = (EditText) findViewById(R.id.etUsername);
        passwordField = (CustomEditText) findViewById(R.id.password);
        forgotPasswordView = (TextView) findViewById(R.id.tvForgotPassword);
        String title = "<u>Forgot Password?</u> ";
        forgotPasswordView.setText(Html.fromHtml(title));
        loginButton.setTypeface(MyHollandApplication.helveticaNeue);
        usernameField.setTypeface(MyHollandApplication.helveticaNeue);
        passwordField.setTypeface(MyHollandApplication.helveticaNeue);
        mPager.setAdapter(new ImageSliderAdapter(this, XMEN));
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator radius is 8 dp in pixels, for example 8 × 3.0 = 24 px on a screen of
        // density 3.0.
        density = getResources().getDisplayMetrics().density;
        indicator.setRadius(8 * density);
        indicator.setViewPager(mPager);

        Drawable img = AppCompatResources.getDrawable(LoginActivity.this, R.drawable.ic_eye_hide);
        passwordField.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
        // handle the clicks on the drawable
        passwordField.setDrawableClickListener(new PositionListener() {
            @Override
            public void onPositionChanged(PositionListener.Position position) {
                switch (position) {
                    case RIGHT:
                        if (passwordVisible) {
                            passwordVisible = false;
                            Drawable img = AppCompatResources.getDrawable(LoginActivity.this, R.drawable.ic_eye_hide);
                            passwordField.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        } else {
                            passwordVisible = true;
                            Drawable img = AppCompatResources.getDrawable(LoginActivity.this, R.drawable.ic_password_eye);
                            passwordField.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                            passwordField.setTransformationMethod(null);
                        }

                        // Puts the cursor back at the end of the text after the transformation
                        // change.
                        passwordField.setSelection(passwordField.getText().length());
                        break;

                    default:
                        break;
                }
            }
        });

        setListeners();

    }

    /**
     * Both views route clicks to onClick; the permission request passes this activity as the
     * Refreshable that receives the result.
     */
    private void setListeners() {
        loginButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);

        AppUtils appUtils = new AppUtils(this);
        appUtils.requestPermissionsWithCallback(new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, this);
    }

    /**
     * Every check runs before the decision, so focus goes to the last failing one: an empty
     * username beats a missing token, which beats a short password.
     */
    private void attemptLogin() {
        usernameField.setError(null);
        passwordField.setError(null);
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        boolean cancel = false;
        View focusView = null;

        if (!TextUtils.isEmpty(password) && !isValidPassword(password)) {
            passwordField.setError(getString(R.string.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        }
        // A missing token cancels this attempt and starts a fetch with the spinner showing; the
        // user must press login again once the token is stored.
        fcmToken = PrefUtils.getString("FCM_TOKEN", null);

        if (fcmToken == null) {
            setLoading(true);
            Toast.makeText(this, "Device token reading is in process", Toast.LENGTH_SHORT).show();
            registerFcmToken();
            focusView = loginButton;
            cancel = true;
        }
        if (TextUtils.isEmpty(username)) {
            usernameField.setError(getString(R.string.error_field_required));
            focusView = usernameField;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            Log.e("LoginActivity", "attemptLogin: " + fcmToken);
            // USERNAME and the encrypted PASSWORD are saved before the request is sent, so they
            // stay stored even if the login then fails.
            PrefUtils.putString("USERNAME", username);
            // The password is kept only in the form sent to the server, for ReLoginOffline.
            PrefUtils.putString("PASSWORD", new PasswordEncryptor().encrypt(password));
            setLoading(true);


            DmsApiService dmsApiService = RetrofitClient.createDmsService(DmsApiService.class);

            JsonObject params = new JsonObject();
            params.addProperty("username", username);
            params.addProperty("password", new PasswordEncryptor().encrypt(password));
            // appVersion and imeiNumber keep their defaults, empty and "00", when readDeviceInfo
            // has not filled them.
            params.addProperty("appVersion", appVersion);
            params.addProperty("imeiNumber", imeiNumber);
            // The FCM token is sent under the DeviceId key.
            params.addProperty("DeviceId", fcmToken);

            Call<JsonObject> postAuthCall = dmsApiService.postAuth(params);

            // The listener treats only a responseCode equal to this statusSuccess as a successful
            // login.
            ReportRequest loginRequest = new ReportRequest(postAuthCall,
                    statusSuccess);

            attachLoginListener(loginRequest);

            loginRequest.execute();
        }
    }

    /**
     * Cancels the secondary alarm and schedules the daily one through SessionHelper; used for the
     * "40", "3114" and "3117" user types.
     */
    private void resetSessionData() {
        SessionHelper.cancelSecondaryAlarm(this);
        SessionHelper.scheduleDailyAlarm(this);
    }

    /**
     * Returns true only when Play Services are available; a resolvable problem shows the platform
     * error dialog with request code 9000, and an unresolvable one finishes the activity.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        9000).show();
            } else {
                Log.i("LoginActivity", "This device is not supported by Google Play Services.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void refresh() {
        readDeviceInfo();
    }

    /**
     * Returns without changes when telephony exists but READ_PHONE_STATE is not granted; otherwise
     * it stores the Android ID as IMEI_NUMBER and the version name as VERSION_NO.
     */
    void readDeviceInfo() {
        TelephonyManager telephonyManager;
        telephonyManager = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));

        if (telephonyManager != null) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        // Reading ANDROID_ID does not itself require the phone permission, yet this line is
        // reached only after the check above.
        imeiNumber = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        PrefUtils.putString("IMEI_NUMBER", imeiNumber);

        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            appVersion = info.versionName;
            PrefUtils.putString("VERSION_NO", appVersion);
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The service is started only when checkPlayServices succeeds; otherwise that method has
     * already shown a dialog or finished the activity.
     */
    public void startRegistrationService() {
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_button:
                AppUtils.hideKeyboard(LoginActivity.this, loginButton);
                requestCode = statusSuccess;
                if (AppUtils.isNetworkAvailable(this)) {
                    // A missing token starts a fetch here; attemptLogin then reads FCM_TOKEN again
                    // and, since the asynchronous fetch has not yet stored it, cancels with a
                    // notice.
                    fcmToken = PrefUtils.getString("FCM_TOKEN", null);

                    if (fcmToken == null) {
                        setLoading(false);
                        registerFcmToken();
                        Log.e("LoginActivity", "onCreate: null" + fcmToken);

                    }
                    attemptLogin();

                } else
                    Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();

                break;

            case R.id.tvForgotPassword:
                Intent forgotPassIntent = new Intent(this, ForgotPasswordSendOTPActivity.class);
                startActivity(forgotPassIntent);
                break;
        }
    }

    /**
     * The token fetch starts before the views exist, so the token can arrive while the user fills
     * in the form; setupViews then creates the spinner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);

        //request an FCM token if none is stored yet
        try {
            fcmToken = PrefUtils.getString("FCM_TOKEN", null);

            if (fcmToken == null) {
                registerFcmToken();
                Log.e("LoginActivity", "onCreate1:" + fcmToken);
            }
        } catch (Exception e) {
            Log.e("LoginActivity", "onCreate: " + e.getMessage());
        }

        setupViews();
    }

    /**
     * Forwards permission results to a new AppUtils, given this activity twice as its arguments,
     * so it can call back into refresh.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        AppUtils appUtils = new AppUtils(this, this);
        appUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
