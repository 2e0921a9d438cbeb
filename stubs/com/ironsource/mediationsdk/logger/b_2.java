// Stand-in for the ironSource SDK's error type, as the ad listeners name it.
package com.ironsource.mediationsdk.logger;

public class b_2 {
}
