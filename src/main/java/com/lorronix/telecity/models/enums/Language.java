/*
 * Two lowercase constants, en and my, whose name() returns that lowercase text.
 */
package com.lorronix.telecity.models.enums;

public enum Language {
    en, my
}
