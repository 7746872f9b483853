package com.jalvadex.common.network.bean;

/**
 * EventBus event of the QR scanner; type 1 carries the scanned text in aliasId.
 */
public class AddFamiltResult {
    public int type;
    public String aliasId;

    /**
     * With this constructor, aliasId stays null.
     */
    public AddFamiltResult(int type) {
        this.type = type;
    }

    public AddFamiltResult(int type, String aliasId) {
        this.type = type;
        this.aliasId = aliasId;
    }
}
