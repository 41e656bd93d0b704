/*
 * Subclass of AQApplication that adds no members or overrides of its own.
 */
package com.xm.quarotix;

import com.a.q.aq.AQApplication;

public class QuarotixBaseApplication extends AQApplication {
}
