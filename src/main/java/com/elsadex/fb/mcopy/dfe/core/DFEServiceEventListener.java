package com.elsadex.fb.mcopy.dfe.core;

import com.elsadex.fb.mcopy.app.DFEServiceMessageType;

/**
 * プリントサービス中に発生するイベントを受け取るためのリスナー
 */
public interface DFEServiceEventListener {

    /**
     * FlashAir 基本設定ファイル読み出し終了（終了フラグ）が出力された状態を通知する。
     */
    void onFinishInitializeSequence();

    /**
     * 鍵情報が FlashAir に出力された状態を通知する。
     */
    void onFinishKeyExchangeSequence();

    /**
     * 処理中、ファイルリストを含むファイルのダウンロードが完了した時コールされる。
     * @param totalFileCount ファイルの数
     * @param totalTransferFileSize 転送ファイルのサイズ
     */
    void onFinishFileListDownload(int totalFileCount, long totalTransferFileSize);

    /**
     * 通信中にファイル(ページ)単位の状況を通知する。<t/>
     * ただし現在の仕様では処理終了時(FileStatus='02')で転送処理が完了する。
     * @param transferCount 転送完了ファイル数
     * @param totalFileCount 全転送ファイル数
     */
    void onUpdateTransferFileCount(int transferCount, int totalFileCount);

    /**
     * 処理が終了したことを通知する。
     * @param messagetype 処理の終了理由
     */
    void onFinish(DFEServiceMessageType messagetype);
}
