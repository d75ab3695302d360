package com.elsadex.fb.mcopy.dfe.core;

import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.models.BasePrintOptions;

import java.util.ArrayList;

/** プリントサービスのインスタンスを生成するファクトリークラス **/
public class EisaiDFEServiceFactory {

    /**
     * プリントサービスのインスタンスを生成する。
     * @param documents プリント対象ドキュメントリスト
     * @param basePrintOptions プリントオプション
     * @param managerDocuments プリントサービスに渡すドキュメントリスト
     * @param serviceEventListener プリントサービスが発するイベントを受け取るリスナー
     * @param appType アプリの種類（プリントor スキャン）
     * @param serviceType スキャンurリスト取得 or スキャン実行
     * @param savedPrintIndex プリントサービスに渡す保存済みプリントの番号
     * @return 生成したサービス
     */
    public static EisaiDFEService createInstance(ArrayList<JukouDocument> documents,
            ArrayList<BasePrintOptions> basePrintOptions,
            ArrayList<JukouDocument> managerDocuments,
            EisaiDFEServiceEventListener serviceEventListener,
            String appType, String serviceType, int savedPrintIndex) {

    	// Only EisaiPrintService receives the documents, options and saved print index. For "02",
    	// serviceType "30" selects EisaiPreScanService and is passed through unchanged, not
    	// rewritten to "03" as in DFEServiceFactory. Any other appType, null included, throws
    	// IllegalArgumentException.
    	if("01".equals(appType)){
    		return new EisaiPrintService(documents, basePrintOptions, managerDocuments, serviceEventListener, savedPrintIndex);
    	} else if ("02".equals(appType)) {
            if ("30".equals(serviceType)) {
                return new EisaiPreScanService(serviceEventListener, serviceType);
            } else {
                return new EisaiScanService(serviceEventListener, serviceType);
            }
    	} else {
    		throw new IllegalArgumentException("unkown appType =>" + appType);
    	}

    }
}
