/*
 * Barcode capture activity inheriting all its behavior from the library's CaptureActivity.
 */
package com.pelrivia.vitrybouge.custom;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CapturePortraitActivity extends CaptureActivity {}
