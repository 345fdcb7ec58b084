/*
 * Subclasses the barcode scanner's CaptureActivity, adding and overriding nothing.
 */
package com.pelrivia.sdk;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CapturePortraitActivity extends CaptureActivity {
}
