package com.app.youzhuang.views.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import kotlinx.android.synthetic.main.activity_login.*

/** Stand-in for sign-in, which is not rebuilt: it says so and closes; the user stays logged out. */
class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        btClose.setOnClickListener { finish() }
    }

    companion object {
        fun showClose(fragment: Fragment) {
            fragment.startActivity(Intent(fragment.requireContext(), LoginActivity::class.java))
        }
    }
}
