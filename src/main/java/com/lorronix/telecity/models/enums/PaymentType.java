/*
 * Holds a single payment option, COD, as its only constant.
 */
package com.lorronix.telecity.models.enums;

public enum PaymentType {
    COD
}
