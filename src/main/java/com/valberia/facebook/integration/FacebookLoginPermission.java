/*
 * Graph API login permission names, each with a required flag; toString yields the exact string
 * the SDK expects.
 */
package com.valberia.facebook.integration;

public enum FacebookLoginPermission
{
    USER_FRIENDS("user_friends", true),
    PUBLISH_ACTIONS("publish_actions", false);

    private final String value;
    private boolean required;

    FacebookLoginPermission(String value, boolean required)
    {
        this.value = value;
        this.required = required;
    }

    @Override
    public String toString()
    {
        return value;
    }
}
