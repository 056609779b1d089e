// Plain stand-in for the AndroidPdfViewer library (not served here): it lets the code run and does no
// more. Only the members this app calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    /** positionOffset runs from 0 (top of the document) to 1 (its end). */
    void onPageScrolled(int page, float positionOffset);
}
