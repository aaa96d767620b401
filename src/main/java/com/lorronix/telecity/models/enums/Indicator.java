/*
 * Two single-letter flag constants, Y and N, carrying no extra data.
 */
package com.lorronix.telecity.models.enums;

public enum Indicator {
    Y, N
}
