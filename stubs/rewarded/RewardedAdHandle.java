// Stand-in for the rewarded ad a RewardedAdLoadCallback receives (a c3.a_2).
package rewarded;

import c3.a_2;

public abstract class RewardedAdHandle extends a_2 {
}
