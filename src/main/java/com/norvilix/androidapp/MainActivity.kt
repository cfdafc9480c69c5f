/*
 * Shows NorvilixDemoScreen as this activity's Compose content once onCreate has run the base
 * setup.
 */
package com.norvilix.androidapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { NorvilixDemoScreen() }
    }
}
