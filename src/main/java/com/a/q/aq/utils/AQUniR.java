package com.a.q.aq.utils;

import com.xm.quarotix.library_base.QuarotixAQUniR;

/**
 * The SDK's name for the resource lookup of library_base.
 */
public class AQUniR extends QuarotixAQUniR {
}
