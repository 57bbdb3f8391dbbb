package com.elletra.ctrunk.outwards;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The barcode capture screen OutwardFragment's IntentIntegrator opens.
 */
public class ScanActivity extends CaptureActivity {
}
