/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package net.rallania.samar;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="net.rallania.samar.permission.C2D_MESSAGE";
    }
}
