package com.velritra.rok;

import com.amazonaws.unity.BaseIntentService;

/**
 * Declares a push intent service that adds nothing to BaseIntentService's inherited behaviour.
 */
public class GCMIntentService extends BaseIntentService {

}
