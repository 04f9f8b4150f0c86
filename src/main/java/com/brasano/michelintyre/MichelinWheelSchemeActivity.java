package com.brasano.michelintyre;

import com.dalnetix.assistance.core.xml.custom.WheelSchemeActivity;

/**
 * Tyre scheme screen of the claim form, opened by NotifyClaimActivity. The core screen's layouts,
 * dialog and theme serve the app as they are.
 */
public class MichelinWheelSchemeActivity extends WheelSchemeActivity {
}
