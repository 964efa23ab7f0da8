/*
 * Runnables driving a fault-code scan for a FaultLogView, selected by kind. Kind 0 queues a kind-3
 * task on the view's handler, empties the fault list and requests codes. Kind 1 sets the overlay's
 * request message. Kind 2 merges the six code groups from AppState.faultStore into the adapter.
 * Any other value resets the title. Every branch except the title reset catches and logs its own
 * errors.
 */
package unnamed;

import java.util.HashSet;
import java.util.Vector;

import org.soltetec.torque.faultlog.FaultLogView;

public final class FaultLogTask implements Runnable {
    public final int kind;
    public final FaultLogView view;

    public FaultLogTask(FaultLogView faultLogView, int n) {
        this.kind = n;
        this.view = faultLogView;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                FaultLogView faultLogView = this.view;
                try {
                    // Kind 3 reaches the default branch, so the title reset is queued on the
                    // view's handler rather than done directly.
                    faultLogView.uiHandler.post(new FaultLogTask(faultLogView, 3));
                    FaultListAdapter faultListAdapter = faultLogView.faultAdapter;
                    faultListAdapter.items = new Vector<>();
                    faultListAdapter.notifyDataSetChanged();
                    // The list is emptied before the request, so entries from an earlier scan
                    // don't mix with the new ones.
                    faultLogView.requestFaultCodes();
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
            }
            case 1:
                try {
                    LoadingOverlay loadingOverlay = this.view.statusView;
                    if (loadingOverlay != null) {
                        loadingOverlay.setMessage(Translator.translate("Requesting fault codes"));
                    }
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
            case 2: {
                FaultLogView faultLogView = this.view;
                try {
                    String[] currentCodes = AppState.faultStore.getFaultCodes();
                    String[] pendingCodes = AppState.faultStore.getPendingCodes();
                    String[] historicCodes = AppState.faultStore.getHistoricCodes();
                    String[] permanentCodes = AppState.faultStore.getManufacturer13Codes();
                    String[] evapCodes = AppState.faultStore.getManufacturer18Codes();
                    String[] manufacturerCodes = AppState.faultStore.getManufacturer19Codes();
                    // Each group is tagged with a type number from 1 to 6, in the order the arrays
                    // were read, and all are merged into one set.
                    HashSet faults = FaultLogView.faultSetFromCodes(currentCodes, 1);
                    faults.addAll(FaultLogView.faultSetFromCodes(pendingCodes, 2));
                    faults.addAll(FaultLogView.faultSetFromCodes(historicCodes, 3));
                    faults.addAll(FaultLogView.faultSetFromCodes(permanentCodes, 4));
                    faults.addAll(FaultLogView.faultSetFromCodes(evapCodes, 5));
                    faults.addAll(FaultLogView.faultSetFromCodes(manufacturerCodes, 6));
                    if (faults.size() > 0) {
                        // Add each fault code only once
                        HashSet seenCodes = new HashSet<>();
                        // HashSet iteration order is unspecified, so when a code appears in
                        // several groups, which tagged entry reaches the adapter is not fixed.
                        for (FaultCodeEntry fault : (HashSet<FaultCodeEntry>) faults) {
                            if (!seenCodes.contains(fault.code)) {
                                faultLogView.faultAdapter.addItem(fault);
                                seenCodes.add(fault.code);
                            }
                        }
                    }
                    LoadingOverlay loadingOverlay = faultLogView.statusView;
                    // The overlay call is made only when faults were found and the overlay is
                    // showing; an empty scan leaves it unchanged.
                    if (faults.size() > 0 && loadingOverlay != null && loadingOverlay.getShowing()) {
                        loadingOverlay.setVisibilityAsync(true);
                    }
                } catch (Throwable throwable) {
                    ErrorReporter.logThrowable(throwable);
                }
                return;
            }
            default: {
                String title = Translator.translate("Fault Log Manager");
                this.view.setTitle(title);
                return;
            }
        }
    }
}
