/*
 * Callbacks that report whether sending the logs stored in the database succeeded or failed.
 */
package com.pelrivia.sdk.interfaces;

public interface LogDatabaseInterface {
    void onSendLogFromDatabaseSuccess();

    void onSendLogFromDatabaseError();
}
