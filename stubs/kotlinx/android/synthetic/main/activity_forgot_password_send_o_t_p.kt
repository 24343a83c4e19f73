/*
 * Stand-in for the Kotlin Android Extensions synthetic view accessors of layout activity_forgot_password_send_o_t_p
 * (the Kotlin compiler under Maven can't generate them): each finds its view by id in the Activity.
 */
package kotlinx.android.synthetic.main.activity_forgot_password_send_o_t_p

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.holland.R
import com.ralrizo.util.CustomEditText

val Activity.ivBack get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.btSendOtp get() = findViewById<Button>(R.id.btSendOtp)!!
val Activity.btResetPassword get() = findViewById<Button>(R.id.btResetPassword)!!
val Activity.etUsername get() = findViewById<EditText>(R.id.etUsername)!!
val Activity.etHidden get() = findViewById<EditText>(R.id.etHidden)!!
val Activity.etOTP1 get() = findViewById<EditText>(R.id.etOTP1)!!
val Activity.etOTP2 get() = findViewById<EditText>(R.id.etOTP2)!!
val Activity.etOTP3 get() = findViewById<EditText>(R.id.etOTP3)!!
val Activity.etOTP4 get() = findViewById<EditText>(R.id.etOTP4)!!
val Activity.etNewPassword get() = findViewById<CustomEditText>(R.id.etNewPassword)!!
val Activity.etconfirmpassword get() = findViewById<CustomEditText>(R.id.etconfirmpassword)!!
val Activity.llSendOTPForm get() = findViewById<LinearLayout>(R.id.llSendOTPForm)!!
val Activity.llPasswordForm get() = findViewById<LinearLayout>(R.id.llPasswordForm)!!
