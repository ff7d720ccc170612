// Stand-in for Google Mobile Ads' runtime singleton (the internal zzu/zzt holder) with its URI launcher.
package runtime;

import adtools.UriLauncher;

public final class AdRuntime {

    public static final AdRuntime instance = new AdRuntime();

    public final UriLauncher uriLauncher = new UriLauncher();
}
