// Stand-in for the Egret Native runtime's player interface: only the named-message callback type.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
