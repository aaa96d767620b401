/*
 * Lists the two discount kinds, INSTANT and PERCENTAGE, as plain constants.
 */
package com.lorronix.telecity.models.enums;

public enum DiscountType {
    INSTANT, PERCENTAGE
}
