/*
 * Shows the Compose UI after initialising storage, and on every resume opens the blocker screen
 * whenever Store reports focus as active.
 */
package fr.alsatec.lifeos

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() { override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState); Store.init(this); setContent { UI() } }
 
override fun onResume() { super.onResume(); if (Store.focusActive()) startActivity(Intent(this, BlockerActivity::class.java)) } }
