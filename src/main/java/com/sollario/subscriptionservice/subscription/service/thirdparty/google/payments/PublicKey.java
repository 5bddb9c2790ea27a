/*
 * Keeps one key string, joined from literal pieces, in a public static field that any class can
 * read.
 */
package com.sollario.subscriptionservice.subscription.service.thirdparty.google.payments;

public class PublicKey {

        /**
         * Not final, so it is no constant variable: readers fetch the current value, which any
         * code may replace at run time.
         */
        public static String GOOGLE_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1/Lvi2GC2hZ5xZP5RJHV"
                + "MXgL2YBI8meZaCty/jbePqJV6VeW/yHIewOQutFkuUfnzzF4lpThUxo7EsY7"
                + "V+jYxydUshuLmPrSAyud0bhLUnZioLuAKvyjHeqk/DfaWKq10o7wP2AyQBo6"
                + "us2EZDTXTBvJsiHe3ckB8xCH6ltwnV+JPdz/6QYMjPGxU0VMp/gRPZukSLO5"
                + "xjyYdvUDHhDHMBHEpJ+5j3SyOcFUjbtP9M5nO3/XW+zRHwXthJXzuAYBLV2c"
                + "PoRI67qlwIKdiW8iJOtCYSpZFtgsSHqP4uyuQAYbdr0lr5lRYo34rgI6Ct88"
                + "Yn801xXF2Ikb5WmrPJwIzwIDAQAB";
}
