/*
 * Chooses the concrete DFEService from appType: "01" gives PrintService, and "02" gives a scan
 * service, with serviceType "30" selecting PreScanService. Any other appType, null included,
 * throws IllegalArgumentException.
 */
package com.elsadex.fb.mcopy.dfe.core;

import com.elsadex.fb.mcopy.document.JukouDocument;

import java.util.ArrayList;

/** プリントサービスのインスタンスを生成するファクトリークラス **/
public class DFEServiceFactory {

    /**
     * プリントサービスのインスタンスを生成する。
     * @param documents プリント対象ドキュメントリスト
     * @param serviceEventListener プリントサービスが発するイベントを受け取るリスナー
     * @param appType アプリの種類（プリントor スキャン）
     * @param serviceType プリントサービスor スキャンサービスor 事前Noset読み込みサービス
     * @param connectionConfirmNumber 受付番号
     * @return 生成したサービス
     */
    public static DFEService createInstance(ArrayList<JukouDocument> documents, DFEServiceEventListener serviceEventListener,
        String appType, String serviceType, String connectionConfirmNumber) {

    	if("01".equals(appType)){
    		return new PrintService(documents, serviceEventListener, appType, serviceType, connectionConfirmNumber);
    	} else if ("02".equals(appType)) {
    	    if ("30".equals(serviceType)) {
                // The pre-scan service receives serviceType "03" in place of the "30" that
                // selected it.
                return new PreScanService(documents, serviceEventListener, appType, "03", connectionConfirmNumber);
    	    } else {
                return new ScanService(documents, serviceEventListener, appType, serviceType, connectionConfirmNumber);
    	    }
    	} else {
    		throw new IllegalArgumentException("unkown appType =>" + appType);
    	}

    }
}
