// Stand-in for the Facebook audience setting of a sign-in.
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
