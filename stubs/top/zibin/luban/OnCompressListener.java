// Stand-in for the Luban image compression library (not served here): only the members this app calls.
package top.zibin.luban;

import java.io.File;

/**
 * Compression callbacks, all on the main thread.
 */
public interface OnCompressListener {

    void onStart();

    /** The compressed file, or the source file itself when it was small enough to keep. */
    void onSuccess(File file);

    void onError(Throwable e);
}
