package com.belviren;

public class Constants
{
    private static final boolean PRODUCTION = true;

    /**
     * The slots server's address. The system property "slots.server" overrides it, so that a
     * run can point the game at a local server.
     */
    private static final String SLOTS_SERVER = "https://slots.belviren.example";

    public static boolean isProduction()
    {
        return PRODUCTION;
    }

    /**
     * The default applies only when the property is unset; a property set to "" is returned as it
     * is.
     */
    public static String getSlotsServer()
    {
        return System.getProperty("slots.server", SLOTS_SERVER);
    }
}
