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

    WiFi (String sg, String o) {
        this.sig = sg;
        this.os = o;
    }
}
