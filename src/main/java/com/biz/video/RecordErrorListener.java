/*
 * Callback that receives two integer codes, what and extra, for a recording error.
 */
package com.biz.video;

public interface RecordErrorListener {
    void error(int what, int extra);
}
