/*
 * Activity subclass that takes all of its behavior from BaseUnityPlayerfActivity without changes.
 */
package com.alririo.molook;

import com.lorrerix.rok.BaseUnityPlayerfActivity;

public class DefaultUnityPlayerActivity extends BaseUnityPlayerfActivity {}
