/*
 * Shows a location-permission screen and asks for fine location when its accept button is tapped.
 * onCreate first writes true to the KEY_ANY_EVENT_PERFORMED flag in MyTinyDb, the same key
 * SplashScreen writes. The system's answer arrives in onRequestPermissionsResult: a grant opens
 * MainActivity and closes this screen, and a denial leaves the user here with one of two toasts.
 */
package com.example.routetracker.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.example.routetracker.R
import com.example.routetracker.utils.Constants
import com.example.routetracker.utils.MyTinyDb

class LocationPermissionActivity : AppCompatActivity() {

    companion object{
        /**
         * Matched in onRequestPermissionsResult so that results from any other permission request
         * are ignored.
         */
        private const val PERMISSION_REQUEST_CODE = 1
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_location_permission_screen)

        setIsEventPerformed(true)
        setListeners()

    }

    private fun setListeners() {
        findViewById<TextView>(R.id.btn_accept_permission).setOnClickListener {
            requestPermissions()
        }
    }

    /**
     * Only one permission is requested, so its result is always at index 0 of grantResults.
     */
    private fun requestPermissions() {
        ActivityCompat.requestPermissions(
            this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            PERMISSION_REQUEST_CODE
        )
    }

    private fun setIsEventPerformed(isPerformed: Boolean) {
        MyTinyDb.getInstance(this).putBoolean(Constants.KEY_ANY_EVENT_PERFORMED, isPerformed)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // grantResults can be empty when the request is interrupted, so it is checked for size
            // before index 0 is read. finish() removes this screen from the back stack.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(Intent(this@LocationPermissionActivity, MainActivity::class.java))
                finish()
            } else {
                // Permission denied, show a message
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    Toast.makeText(
                        this,
                        "Permission denied, Please Go to Settings and Grant the permission otherwise some features may not work.",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        this,
                        "Allow Location Permission to work App feature properly.",
                        Toast.LENGTH_LONG
                    ).show()
                }

            }
        }
    }


}
