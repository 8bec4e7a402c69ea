/*
 * Makes the base push-message intent service available here by inheriting BaseIntentService
 * unchanged.
 */
package com.alririo.molook;

import com.amazonaws.unity.BaseIntentService;

public class GCMIntentService extends BaseIntentService {}
