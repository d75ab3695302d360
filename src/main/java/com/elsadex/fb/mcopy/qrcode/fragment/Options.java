/*
 * Package-private holder that keeps the WiFi object passed to its constructor.
 */
package com.elsadex.fb.mcopy.qrcode.fragment;

class Options {
    private WiFi wiFi;

    Options(WiFi wiFi) {
        this.wiFi = wiFi;
    }
}
