/*
 * Runs a two-step password reset screen. The first form sends the trimmed username, with the
 * stored app version and device identifier, to ask for an OTP. The second form collects a
 * four-character OTP and a new password and submits them. Typing goes into one hidden field whose
 * text is copied character by character into four display boxes, and the otp field is set only
 * when that text reaches four characters. Both requests go through MessageResponseHandler with a
 * request code, and the listener installed just before each call either switches forms or opens
 * the login screen when the reply status is OK.
 */
package com.ralrizo.forgotpassword

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.ActionBar
import androidx.appcompat.content.res.AppCompatResources

import com.ralrizo.LoginActivity
import com.ralrizo.api.DmsApiService
import com.ralrizo.callbacks.PositionListener
import com.ralrizo.network.MessageResponseHandler
import com.ralrizo.util.PrefUtils
import com.ralrizo.util.RetrofitClient
import com.google.gson.JsonObject
import com.holland.R

import org.json.JSONException
import org.json.JSONObject

import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_forgot_password_send_o_t_p.*

class ForgotPasswordSendOTPActivity : AppCompatActivity(), View.OnClickListener {

    // Tracks whether the new password shows as plain text. The right-icon tap flips it and reads
    // it to choose the next icon and transformation. It starts false, which matches the masked
    // default.
    private var newPasswordVisible = false
    // Same role as newPasswordVisible, but for the confirm field, so the two fields toggle
    // independently.
    private var confirmPasswordVisible = false
    // Created in initViews, so updateProgress must not run before onCreate. It is not cancelable,
    // so the user cannot dismiss it while a request is pending.
    private lateinit var progressDialog: ProgressDialog
    private lateinit var delegate: ActionBar
    // Empty until the hidden field holds exactly four characters. onClick refuses a reset while it
    // is empty or shorter than four.
    private var otp: String = ""
    // Passed with the OTP request and compared in onResult to tell its reply apart from the reset
    // reply. It must stay different from resetPasswordRequestCode.
    private var sendOtpRequestCode: Int = 1
    private var resetPasswordRequestCode: Int = 2

    // Shows or hides the shared spinner. Any exception from show or dismiss is printed and not
    // rethrown, so callers never see a failure here.
    private fun updateProgress(value: Boolean) {
        try {
            if (value) {
                progressDialog.show()
            } else {
                progressDialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because the synthetic view properties used
        // there resolve against it.
        setContentView(R.layout.activity_forgot_password_send_o_t_p)

        initViews()
    }

    private fun initViews() {
        // One dialog is reused by both requests. It is shown in onClick and dismissed at the start
        // of every onResult.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait...")
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.isIndeterminate = true
        progressDialog.setCancelable(false)

        // The !! throws if the theme gives no action bar. The bar is hidden, and ivBack acts as
        // the back control instead.
        delegate = supportActionBar!!
        delegate.hide()

        // All three clicks go to onClick, which tells them apart by view identity.
        ivBack.setOnClickListener(this)
        btSendOtp.setOnClickListener(this)
        btResetPassword.setOnClickListener(this)

        // Starts with the closed-eye icon to match the masked default. Both toggle listeners reuse
        // and reassign this same variable.
        var mDrawableView3 = AppCompatResources.getDrawable(
            this,
            R.drawable.ic_eye_hide
        )

        etNewPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawableView3, null)
        // Only a tap reported at the RIGHT position toggles visibility. Every other position,
        // including null, falls into the empty else branch.
        etNewPassword.setDrawableClickListener(object : PositionListener {
            override fun onPositionChanged(target: PositionListener.Position?) {
                when (target) {
                    PositionListener.Position.RIGHT -> {
                        // A visible password is masked again with PasswordTransformationMethod and
                        // the closed-eye icon. A masked one gets the open-eye icon and no
                        // transformation, so its text shows plainly.
                        if (isNewPasswordVisible()) {
                            setNewPasswordVisible(false)
                            mDrawableView3 = AppCompatResources.getDrawable(
                                this@ForgotPasswordSendOTPActivity,
                                R.drawable.ic_eye_hide
                            )
                            etNewPassword.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                mDrawableView3,
                                null
                            )
                            etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance())
                        } else {
                            setNewPasswordVisible(true)
                            mDrawableView3 = AppCompatResources.getDrawable(
                                this@ForgotPasswordSendOTPActivity,
                                R.drawable.ic_password_eye
                            )
                            etNewPassword.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                mDrawableView3,
                                null
                            )
                            etNewPassword.setTransformationMethod(null)
                        }
                        // Puts the caret back at the end of the text after the display mode
                        // changes.
                        etNewPassword.setSelection(etNewPassword.getText()!!.length)
                    }
                    else -> {
                    }
                }
            }

        })

        // At this point mDrawableView3 still holds the closed-eye icon, because no tap handler has
        // run yet.
        etconfirmpassword.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawableView3, null)
        etconfirmpassword.setDrawableClickListener(object : PositionListener {
            override fun onPositionChanged(target: PositionListener.Position?) {
                when (target) {
                    PositionListener.Position.RIGHT -> {
                        // Same toggle as the new-password field, but it reads and writes
                        // confirmPasswordVisible.
                        if (isConfirmPasswordVisible()) {
                            setConfirmPasswordVisible(false)
                            mDrawableView3 = AppCompatResources.getDrawable(
                                this@ForgotPasswordSendOTPActivity,
                                R.drawable.ic_eye_hide
                            )
                            etconfirmpassword.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                mDrawableView3,
                                null
                            )
                            etconfirmpassword.setTransformationMethod(PasswordTransformationMethod.getInstance())
                        } else {
                            setConfirmPasswordVisible(true)
                            mDrawableView3 = AppCompatResources.getDrawable(
                                this@ForgotPasswordSendOTPActivity,
                                R.drawable.ic_password_eye
                            )
                            etconfirmpassword.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                mDrawableView3,
                                null
                            )
                            etconfirmpassword.setTransformationMethod(null)
                        }
                        etconfirmpassword.setSelection(etconfirmpassword.getText()!!.length)
                    }
                    else -> {
                    }
                }
            }
        })

        // The hidden field holds the typed OTP; the four boxes only show its digits.
        etHidden.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Handles delete on key-down, before the text changes. First the box for the last
                // character is cleared: with length 3, etOTP3 is emptied. Then one character is
                // cut from the end of the hidden text and the caret is moved to the end. Returning
                // true consumes the key, so the default delete does not remove a second character.
                if (event!!.getAction() == KeyEvent.ACTION_DOWN && v == etHidden && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (etHidden.getText()!!.length == 4) {
                        etOTP4.setText("")
                    } else if (etHidden.getText()!!.length == 3) {
                        etOTP3.setText("")
                    } else if (etHidden.getText()!!.length == 2) {
                        etOTP2.setText("")
                    } else if (etHidden.getText()!!.length == 1) {
                        etOTP1.setText("")
                    }
                    // The length check keeps subSequence from getting an end of -1 when the field
                    // is already empty.
                    if (etHidden.length() > 0) {
                        etHidden.setText(
                            etHidden.getText()!!.subSequence(0, etHidden.length() - 1)
                        )
                        etHidden.setSelection(etHidden.length())
                    }
                    return true
                }
                return false
            }
        })

        // Redraws the boxes from the hidden text after every change. Box n shows character n, and
        // the boxes past the text length are blanked. For example, "12" fills etOTP1 and etOTP2
        // and empties etOTP3 and etOTP4.
        etHidden.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Any text shorter than four characters clears otp, so a partly deleted code
                // cannot be submitted with its old value.
                if (s.length < 4) setOtp("")
                // Text longer than four characters matches no branch, so the boxes and otp keep
                // their previous values.
                if (s.length == 0) {
                    etOTP1.setText("")
                } else if (s.length == 1) {
                    etOTP1.setText("" + s[0].toString())
                    etOTP2.setText("")
                    etOTP3.setText("")
                    etOTP4.setText("")
                } else if (s.length == 2) {
                    etOTP1.setText("" + s[0].toString())
                    etOTP2.setText("" + s[1].toString())
                    etOTP3.setText("")
                    etOTP4.setText("")
                } else if (s.length == 3) {
                    etOTP1.setText("" + s[0].toString())
                    etOTP2.setText("" + s[1].toString())
                    etOTP3.setText("" + s[2].toString())
                    etOTP4.setText("")
                } else if (s.length == 4) {
                    etOTP1.setText("" + s[0].toString())
                    etOTP2.setText("" + s[1].toString())
                    etOTP3.setText("" + s[2].toString())
                    etOTP4.setText("" + s[3].toString())
                    // otp is assigned only here, at exactly four characters. Deleting characters
                    // afterwards clears it. Because the value is trimmed, it can be
                    // shorter than four, for example " 12 " becomes "12".
                    setOtp(etHidden.text.toString().trim())
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Focusing any display box sends focus to the hidden field and raises the keyboard, so
        // keystrokes always land in the one field the watcher reads. The three listeners below do
        // the same for the other boxes.
        etOTP1.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    focusEditText(etHidden)
                }
            }
        })

        etOTP2.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    focusEditText(etHidden)
                }
            }
        })

        etOTP3.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    focusEditText(etHidden)
                }
            }
        })

        etOTP4.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    focusEditText(etHidden)
                }
            }
        })
    }

    // A click from any view other than the three matched here does nothing.
    override fun onClick(v: View?) {
        when (v) {
            ivBack -> {
                onBackPressed()
            }
            btSendOtp -> {
                // Only a non-blank username starts a request. The spinner shown here is hidden by
                // the response listener.
                if (etUsername.text.toString().trim() != "") {
                    updateProgress(true)
                    this.requestOtp()
                } else {
                    Toast.makeText(this, "Username is a required field.", Toast.LENGTH_LONG).show()
                }
            }
            btResetPassword -> {
                // The checks run in order, and only the first one that fails shows its message. No
                // request is sent until every check passes.
                if (otp == "") {
                    Toast.makeText(this, "OTP is a required field.", Toast.LENGTH_LONG).show()
                } else if (otp.length < 4) {
                    Toast.makeText(this, "You have entered incorrect OTP. Please check once.", Toast.LENGTH_LONG).show()
                } else if (etNewPassword.text.toString().trim() == "") {
                    Toast.makeText(this, "New Password is a required field.", Toast.LENGTH_LONG).show()
                } else if (!this@ForgotPasswordSendOTPActivity.isValidPassword(etNewPassword.text.toString().trim())) {
                    Toast.makeText(this, "New Password should be minimum 8 characters. It should have one uppercase, one lowercase, one digit and one special character.", Toast.LENGTH_LONG).show()
                } else if (etconfirmpassword.text.toString().trim() == "") {
                    Toast.makeText(this, "Confirm Password is a required field.", Toast.LENGTH_LONG).show()
                } else if (etNewPassword.text.toString().trim() == etconfirmpassword.text.toString().trim()) {
                    updateProgress(true)
                    this.resetPassword()
                } else {
                    Toast.makeText(this, "New Password and Confirm Password should be same.", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    // Builds the OTP request body from the trimmed username and the two stored values, passing an
    // empty string as the default for each.
    private fun requestOtp() {
        val request: JsonObject = JsonObject()
        request.addProperty("username", etUsername.getText().toString().trim())
        request.addProperty("appVersion", PrefUtils.getString("VERSION_NO", ""))
        request.addProperty("imeiNumber", PrefUtils.getString("IMEI_NUMBER", ""))
        // The listener is installed before the call is enqueued. onResult compares its requestCode
        // with sendOtpRequestCode to choose the branch for this reply.
        this.setResponseHandler()
        MessageResponseHandler.enqueue(
            RetrofitClient.createDmsService(DmsApiService::class.java)
                .validateUserForForgetPassword(
                    request
                ), this.sendOtpRequestCode
        )
    }

    // Sends the username, the otp and both trimmed passwords. onClick has already checked that the
    // otp has four characters, that the new password matches the pattern and that both passwords
    // are equal.
    private fun resetPassword() {
        val request: JsonObject = JsonObject()
        request.addProperty("username", etUsername.getText().toString().trim())
        request.addProperty("otp", otp)
        request.addProperty("password", etNewPassword.getText().toString().trim())
        request.addProperty("confirmPassword", etconfirmpassword.getText().toString().trim())
        this.setResponseHandler()
        MessageResponseHandler.enqueue(
            RetrofitClient.createDmsService(DmsApiService::class.java)
                .validateOTPNumber(
                    request
                ), this.resetPasswordRequestCode
        )
    }

    // Installs a listener bound to this activity on MessageResponseHandler. Both requestOtp and
    // resetPassword call this right before enqueueing.
    private fun setResponseHandler() {
        MessageResponseHandler.setListener(object : MessageResponseHandler.Listener {
            override fun onResult(response: String?, message: String?, requestCode: Int) {
                try {
                    updateProgress(false)
                    // A response equal to "error" or to the network error string, ignoring case in
                    // both, or an empty response, counts as a failure. In that case only the
                    // message is shown and no form changes.
                    if (response.equals(
                            "error",
                            true
                        ) || response.equals(
                            this@ForgotPasswordSendOTPActivity.getResources().getString(
                                R.string.err_network_api_response
                            ),
                            true
                        ) || response == ""
                    ) {
                        Toast.makeText(this@ForgotPasswordSendOTPActivity, message, Toast.LENGTH_LONG)
                            .show()
                    } else {
                        // Any other response is parsed as JSON. If parsing fails or the status key
                        // is missing, a JSONException is thrown and caught below, so the spinner
                        // is already hidden and the screen stays as it was.
                        val jsonObject = JSONObject(response)
                        if (requestCode == getSendOtpRequestCode()) {
                            Toast.makeText(this@ForgotPasswordSendOTPActivity, message, Toast.LENGTH_LONG)
                                .show()
                            // Only a status of exactly "OK" swaps to the password form. Any other
                            // status leaves the username form showing along with the server
                            // message.
                            if (jsonObject.getString("status") == "OK") {
                                llPasswordForm.visibility = LinearLayout.VISIBLE
                                llSendOTPForm.visibility = LinearLayout.GONE
                            }
                        } else if (requestCode == getResetPasswordRequestCode()) {
                            Toast.makeText(this@ForgotPasswordSendOTPActivity, message, Toast.LENGTH_LONG)
                                .show()
                            if (jsonObject.getString("status") == "OK") {
                                // NEW_TASK together with CLEAR_TASK removes the current task's
                                // activities, so pressing back on the login screen cannot return
                                // to this flow.
                                val loginActivity: Intent = Intent(
                                    this@ForgotPasswordSendOTPActivity,
                                    LoginActivity::class.java
                                ).setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                )
                                startActivity(loginActivity)
                                finish()
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

        })
    }

    // Despite its name, this only ever asks the input method manager to show the keyboard for the
    // view. It never hides it.
    fun toggleSoftInput(ctx: Context, view: View) {
        val imm = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // This shows the keyboard for the view, and leaves it shown if it already is.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    // Makes the field focusable in both touch and non-touch modes before asking for focus, then
    // raises the keyboard. A null field is ignored.
    fun focusEditText(editText: EditText?) {
        if (editText == null) {
            return
        }
        editText.setFocusable(true)
        editText.setFocusableInTouchMode(true)
        editText.requestFocus()
        toggleSoftInput(this, editText)
    }

    // Called only from the hidden field's watcher: with "" for shorter text, and with the trimmed
    // text at four characters.
    fun setOtp(value: String) {
        otp = value
    }

    fun setNewPasswordVisible(value: Boolean) {
        newPasswordVisible = value
    }

    fun setConfirmPasswordVisible(value: Boolean) {
        confirmPasswordVisible = value
    }

    // Passes only when the whole string has at least one lowercase letter, one uppercase letter,
    // one digit and one of the listed symbols, and is eight or more characters long. For example,
    // "Abcdef1!" passes, while "abcdef1!" fails because it has no uppercase letter.
    fun isValidPassword(password: String): Boolean {
        var pattern: Pattern
        var matcher: Matcher? = null

        val PASSWORD_PATTERN = "^(?=.*?[a-z])(?=.*?[A-Z])(?=.*?[0-9])(?=.*?[!@#$%&*()+=-]).{8,}$"
        try {
            pattern = Pattern.compile(PASSWORD_PATTERN)
            matcher = pattern.matcher(password)
        } catch (e: Exception) {
        }
        return matcher!!.matches()
    }

    fun isNewPasswordVisible(): Boolean {
        return newPasswordVisible
    }

    fun isConfirmPasswordVisible(): Boolean {
        return confirmPasswordVisible
    }

    // Read in onResult to match a reply's requestCode to the OTP request.
    fun getSendOtpRequestCode(): Int {
        return sendOtpRequestCode
    }

    // Read in onResult to match a reply's requestCode to the reset request, which leads to the
    // login screen on an OK status.
    fun getResetPasswordRequestCode(): Int {
        return resetPasswordRequestCode
    }

    // Back on the password form returns to the username form without leaving the screen. Only from
    // the username form does the default back behaviour run, and if neither form is visible
    // nothing happens.
    override fun onBackPressed() {
        if (llPasswordForm.visibility == LinearLayout.VISIBLE) {
            llPasswordForm.visibility = LinearLayout.GONE
            llSendOTPForm.visibility = LinearLayout.VISIBLE
        } else if (llSendOTPForm.visibility == LinearLayout.VISIBLE) {
            super.onBackPressed()
        }
    }
}
