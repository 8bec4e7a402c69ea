/*
 * Activity subclass that takes all of its behavior from BaseUnityPlayerfActivity without changes.
 */
package com.lorrerix.rok;

public class DefaultUnityPlayerActivity extends BaseUnityPlayerfActivity {}
