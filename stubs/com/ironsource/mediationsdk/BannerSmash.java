// Stand-in for the ironSource SDK's banner instance type, as BannerListener names it.
package com.ironsource.mediationsdk;

public class BannerSmash {
}
