/*
 * Declares a Unity player activity whose behaviour comes entirely from BaseUnityPlayerfActivity.
 */
package com.velritra.rok.persia;

import com.lorrerix.rok.BaseUnityPlayerfActivity;

public class DefaultUnityPlayerActivity extends BaseUnityPlayerfActivity {

}
