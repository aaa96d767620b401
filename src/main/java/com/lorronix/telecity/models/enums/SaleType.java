/*
 * Three sale tiers, RETAIL, WHOLESALE and SPECIAL, as plain constants.
 */
package com.lorronix.telecity.models.enums;

public enum SaleType {
    RETAIL, WHOLESALE, SPECIAL
}
