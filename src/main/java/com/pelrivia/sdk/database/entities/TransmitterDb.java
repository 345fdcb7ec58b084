package com.pelrivia.sdk.database.entities;

/**
 * Row of the TransmitterDb table (PelriviaDatabase).
 */
public class TransmitterDb {
    /**
     * The id is the only column this row class holds.
     */
    public int id;
}
