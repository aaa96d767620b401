/*
 * Three single-letter gender constants, M, F and N, with no other behavior.
 */
package com.lorronix.telecity.models.enums;

public enum Gender {
    M, F, N
}
