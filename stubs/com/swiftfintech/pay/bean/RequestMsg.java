// Stand-in for the wap pay plugin's RequestMsg: the prepay token and the trade type of one payment.
package com.swiftfintech.pay.bean;

import java.io.Serializable;

public class RequestMsg implements Serializable {

    private String tokenId;
    private String tradeType;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
