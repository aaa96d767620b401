/*
 * Four outlet kinds as plain constants: SHOP, CORNER, KIOSK and PARTNER.
 */
package com.lorronix.telecity.models.enums;

public enum OutletType {
    SHOP, CORNER, KIOSK, PARTNER
}
