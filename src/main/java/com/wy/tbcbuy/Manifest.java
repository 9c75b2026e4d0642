/*
 * Holds the custom push-message permission name as a string constant for code references.
 */
package com.wy.tbcbuy;

public final class Manifest
{
    public static final class permission
    {

        public static final String JPUSH_MESSAGE = "com.choukj.wyboard.permission.JPUSH_MESSAGE";

    }


    public Manifest()
    {
    }
}
