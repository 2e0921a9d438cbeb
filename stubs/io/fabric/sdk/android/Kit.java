// Stand-in for Fabric's Kit: one part that Fabric starts.
package io.fabric.sdk.android;

/**
 * Fabric's Kit declares abstract methods, but this one declares none.
 */
public abstract class Kit {
}
