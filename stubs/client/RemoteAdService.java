// Stand-in for Google Mobile Ads' remote rewarded ad service (IRewardedAd).
package client;

import android.os.RemoteException;

public interface RemoteAdService {

    void setContentCallback(RemoteContentCallback callback) throws RemoteException;
}
