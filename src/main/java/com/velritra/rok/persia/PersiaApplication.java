/*
 * Declares an application class that inherits everything from AdjustApplication unchanged.
 */
package com.velritra.rok.persia;

import com.lorrerix.rok.AdjustApplication;

public class PersiaApplication extends AdjustApplication {
}
