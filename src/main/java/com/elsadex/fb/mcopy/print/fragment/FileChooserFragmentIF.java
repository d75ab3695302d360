package com.elsadex.fb.mcopy.print.fragment;

/**
 * ベンダ毎のファイル選択画面のインターフェース
 */
public interface FileChooserFragmentIF {
    /**
     * 外部デバイスがマウントされた時の処理を実行します。
     */
    void handleMountedEvent();

    /**
     * 外部デバイスがイジェクトされた時の処理を実行します。
     */
    void handleEjectEvent();

    /**
     * ファイル選択画面にフォーカスが当たった時の処理を実行します。
     */
    void refreshList();

    /**
     * 選択中のアイテムをコピーボタンがタップされた時の処理を実行します。
     */
    void startImportFileTask();
}
