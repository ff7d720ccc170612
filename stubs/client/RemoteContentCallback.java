// Stand-in for Google Mobile Ads' remote wrapper of a FullScreenContentCallback (support.ViewUtils here).
package client;

import support.ViewUtils;

public final class RemoteContentCallback {

    public final ViewUtils callback;

    public RemoteContentCallback(ViewUtils callback) {
        this.callback = callback;
    }
}
