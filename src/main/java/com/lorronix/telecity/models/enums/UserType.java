/*
 * Three user tiers, RETAIL, WHOLESALE and SPECIAL, using the same names as the sale tiers.
 */
package com.lorronix.telecity.models.enums;

public enum UserType {
    RETAIL, WHOLESALE, SPECIAL
}
