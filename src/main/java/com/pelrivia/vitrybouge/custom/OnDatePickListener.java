/*
 * Receives the date chosen in DatePickerFragment's dialog; month is zero-based, as in Calendar.
 */
package com.pelrivia.vitrybouge.custom;

public interface OnDatePickListener {
    void onDatePicked(int year, int month, int day);
}
