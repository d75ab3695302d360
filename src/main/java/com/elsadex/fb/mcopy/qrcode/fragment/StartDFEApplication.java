/*
 * Carries the fields Gson turns into the QR payload: an App code, an argument string and Options.
 */
package com.elsadex.fb.mcopy.qrcode.fragment;

/**
 * This class implements necessary data
 * for building data of QRCode.
 *
 */
class StartDFEApplication {

    enum App {

        /**
         * UNKNOWN (0) makes buildQRString return an empty string, so no QR code is drawn.
         */
        UNKNOWN (0),
        PRINT_PLAIN_PAPER (1),
        PRINT_POSTCARD (2),
        PRINT_PHOTO (3),
        SCAN (4);

        private final int app;
        App(int app) { this.app = app; }
        public int getInt() { return app; }
    }
    private int app;
    private String args;
    private Options opts;

    StartDFEApplication (int app, String args, Options opts) {
        this.app = app;
        this.args = args;
        this.opts = opts;
    }
}
