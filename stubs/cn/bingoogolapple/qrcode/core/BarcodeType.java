// Plain stand-in for the BGAQRCode scanner library (not served here): it lets the code run and does no
// more. Only the members this app calls.
package cn.bingoogolapple.qrcode.core;

/**
 * Which codes the scanner looks for.
 */
public enum BarcodeType {
    ONLY_QR_CODE
}
