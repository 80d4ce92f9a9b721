/*
 * Callback the host implements to hear that a signature was added.
 */
package ca.dortaro.safetymanager.ui.dynamicforms.components.signatureview;

public interface OnSignatureAdded {
    void SignatureAdded();
}
