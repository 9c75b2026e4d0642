package com.wy.tbcbuy.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Price {

    /** The price as a 2-decimal amount, e.g. 12.5f -> 12.50. */
    public static BigDecimal dis(AppSession session, float price) {
        return new BigDecimal(String.valueOf(price)).setScale(2, RoundingMode.HALF_UP);
    }
}
