// Stand-in for the Facebook sign-in behaviour setting.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
