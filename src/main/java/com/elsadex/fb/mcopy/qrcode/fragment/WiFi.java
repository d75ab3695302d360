package com.elsadex.fb.mcopy.qrcode.fragment;

/**
 * This class implements necessary information data for building qrcode
 *
 */
class WiFi {

    /**
     * Serialized by Gson as the keys "sig" and "os".
     */
    private String sig;
    private String os;

    WiFi (String sig, String os) {
        this.sig = sig;
        this.os = os;
    }
}
