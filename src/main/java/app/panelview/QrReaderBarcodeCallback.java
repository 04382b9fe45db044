package app.panelview;

import com.google.android.gms.vision.barcode.Barcode;

final class QrReaderBarcodeCallback extends com.google.android.gms.vision.q {

    private PanelControllerQrReader controller;

    QrReaderBarcodeCallback(PanelControllerQrReader controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void a(int i, Object o) {

        Barcode barcode = (Barcode) o;

        controller.receiveBarCode(barcode);

    }

}
