// Stand-in for the ironSource SDK's placement type, as RewardedVideoListener names it.
package com.ironsource.mediationsdk.model;

public class k_2 {
}
