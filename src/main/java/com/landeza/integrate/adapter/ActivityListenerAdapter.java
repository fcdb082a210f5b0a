/*
 * Gives every activity and permission callback an empty body, so a subclass registered through
 * SDKZY.setActivityCallback overrides only the events it needs. ZYSDK forwards back, resume,
 * pause, destroy, activity-result and new-intent events to it; the other methods are not called
 * from ZYSDK.
 */
package com.landeza.integrate.adapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle listener with empty defaults; override only the events of interest.
 */
public class ActivityListenerAdapter {

    public ActivityListenerAdapter() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onBackPressed() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
