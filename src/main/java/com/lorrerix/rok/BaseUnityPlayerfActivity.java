/*
 * Unity player activity whose only addition is a debug log line after each pause.
 */
package com.lorrerix.rok;

import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class BaseUnityPlayerfActivity extends UnityPlayerActivity {
  private static final String TAG = "default_unity_Activity";

  @Override
  protected void onPause() {
    super.onPause();
    Log.d(TAG, "onPause");
  }
}
