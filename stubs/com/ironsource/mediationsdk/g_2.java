// Stand-in for the ironSource SDK's ad instance type, as InstanceStateListener names it.
package com.ironsource.mediationsdk;

public class g_2 {
}
