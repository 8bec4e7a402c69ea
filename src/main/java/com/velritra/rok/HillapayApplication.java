/*
 * Declares an application class that inherits everything from AdjustApplication unchanged.
 */
package com.velritra.rok;

import com.lorrerix.rok.AdjustApplication;

public class HillapayApplication extends AdjustApplication {
}
