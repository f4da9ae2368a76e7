package com.dalvetra.utilities;

/**
 * Values shared between screens for the life of the process.
 */
public class VariableConstants {

    /**
     * Message of a push notification waiting to be shown; SplashActivity shows it once and clears
     * it back to "".
     */
    public static String PUSH_MESSAGE = "";

    /**
     * Page index sent as ent_page_index by the booking and wallet history requests; the first page
     * is 0 and the booking list adds one for each further page.
     */
    public static int COUNTER = 0;
}
