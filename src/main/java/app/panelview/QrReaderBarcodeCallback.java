/*
 * Forwards each barcode that the Vision tracker reports as newly tracked to the static
 * PanelControllerQrReader.onBarcodeDetected, together with the controller given at construction.
 */
package app.panelview;

import com.google.android.gms.vision.barcode.Barcode;

final class QrReaderBarcodeCallback extends com.google.android.gms.vision.Tracker<Barcode> {

    private PanelControllerQrReader controller;

    QrReaderBarcodeCallback(PanelControllerQrReader controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void onNewItem(int id, Barcode barcode) {

        PanelControllerQrReader.onBarcodeDetected(controller, barcode);

    }

}
