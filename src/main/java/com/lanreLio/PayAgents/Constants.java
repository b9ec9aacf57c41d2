/*
 * Holds the API level threshold that decides where certificate info is read from.
 */
package com.lanreLio.PayAgents;

public class Constants {
    /**
     * From this HMS SDK API level on, the certificate (real-name) info comes from the games support.
     */
    public static final int HMS_SDK_GET_CERTIFICATE_INFO_API_VERSION = 20500300;
}
