// Stand-in for Unity's UnityPlayerActivity (the engine is not rebuilt): a plain Activity on which
// the game's activities run; Unity's scripts are played by the test sources' UnityHostExample.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {}
