// Stand-in for the device's built-in printer service (woyou.aidlservice.jiuiv5): answers only what
// ActivityBLTO calls.
package woyou.aidlservice.jiuiv5;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * printText collects text in a buffer; commitPrinterBuffer prints the collected text as one item
 * and empties the buffer (an empty buffer prints nothing). The callback is called synchronously,
 * outside the lock.
 */
public class PrinterStandIn extends IWoyouService.Stub {
    private final StringBuilder buffer = new StringBuilder();
    private final List<String> printed = new ArrayList<>();

    /** What has been printed so far, one item per commit, oldest first. */
    public synchronized List<String> printed() {
        return List.copyOf(printed);
    }

    @Override
    public void printText(String text, ICallback callback) throws RemoteException {
        synchronized (this) {
            buffer.append(text);
        }
        if (callback != null) {
            callback.onRunResult(true);
        }
    }

    @Override
    public synchronized void commitPrinterBuffer() {
        if (buffer.length() > 0) {
            printed.add(buffer.toString());
            buffer.setLength(0);
        }
    }
}
