// Stand-in for the aggregator SDK's money value: an amount of RMB held in fen.
package com.belsanex.cn.ganga.base;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SFMoney {
    private static final BigDecimal FEN_PER_YUAN = new BigDecimal(100);
    private final BigDecimal fen;

    private SFMoney(BigDecimal fen) {
        this.fen = fen;
    }

    public static SFMoney createFromRMBFen(BigDecimal fen) {
        return new SFMoney(fen);
    }

    public SFMoney multiply(BigDecimal factor) {
        return new SFMoney(fen.multiply(factor));
    }

    public BigDecimal valueOfRMBYuan() {
        return fen.divide(FEN_PER_YUAN, 2, RoundingMode.HALF_UP);
    }
}
