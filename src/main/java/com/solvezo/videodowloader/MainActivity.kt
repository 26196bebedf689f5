package com.solvezo.videodowloader

import androidx.appcompat.app.AppCompatActivity

/**
 * The start: hosts the navigation graph, whose first destination is the home screen.
 */
class MainActivity : AppCompatActivity(R.layout.activity_main)
