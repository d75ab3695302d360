/*
 * Defines one shared constant table of 32 rows of six floats each, set out as eight blocks of four
 * rows, with no methods that read or build it.
 */
package com.elsadex.fb.mcopy.print.models;

/**
 * Only a static holder for the table below, with no state of its own.
 */
public class PlainTogetherPrintLayout {

    /**
     * Rows are ordered block by block, and the first value is the same for all four rows of a
     * block: 7, 57, 107, 158, 208, 259, 309, 359, so steps are 50 or 51. Within a block, the third
     * value runs 14, 64, 114, 165, and the fourth is 14 only on that last row, else 0. The second
     * value is 7 only in the final block. The last two values are 46 in every row. Final fixes
     * only the reference, so any code writing into these rows changes them for every reader.
     */
    public static final float[][] PLAIN_TOGETHER_PRINT_LAYOUT = {
            // Column 1
            {
                    7,          0,  14,  0,   46,  46  // Col 1
            },  {
                    7,          0,  64,  0,   46,  46  // Col 1
            },  {
                    7,          0,  114, 0,   46,  46  // Col 1
            },  {
                    7,          0,  165, 14,  46,  46  // Col 1
            },
            // Column 2
            {
                    57,         0,  14,  0,   46,  46  // Col 2
            },  {
                    57,         0,  64,  0,   46,  46  // Col 2
            },  {
                    57,         0,  114, 0,   46,  46  // Col 2
            },  {
                    57,         0,  165, 14,  46,  46  // Col 2
            },
            // Column 3
            {
                    107,        0,  14,  0,   46,  46  // Col 3
            },  {
                    107,        0,  64,  0,   46,  46  // Col 3
            },  {
                    107,        0,  114, 0,   46,  46  // Col 3
            },  {
                    107,        0,  165, 14,  46,  46  // Col 3
            },
            // Column 4
            {
                    158,        0,  14,  0,   46,  46  // Col 4
            },  {
                    158,        0,  64,  0,   46,  46  // Col 4
            },  {
                    158,        0,  114, 0,   46,  46  // Col 4
            },  {
                    158,        0,  165, 14,  46,  46  // Col 4
            },
            // Column 5
            {
                    208,        0,  14,  0,   46,  46  // Col 5
            },  {
                    208,        0,  64,  0,   46,  46  // Col 5
            },  {
                    208,        0,  114, 0,   46,  46  // Col 5
            },  {
                    208,        0,  165, 14,  46,  46  // Col 5
            },
            // Column 6
            {
                    259,        0,  14,  0,   46,  46  // Col 6
            },  {
                    259,        0,  64,  0,   46,  46  // Col 6
            },  {
                    259,        0,  114, 0,   46,  46  // Col 6
            },  {
                    259,        0,  165, 14,  46,  46  // Col 6
            },
            // Column 7
            {
                    309,        0,  14,  0,   46,  46  // Col 7
            },  {
                    309,        0,  64,  0,   46,  46  // Col 7
            },  {
                    309,        0,  114, 0,   46,  46  // Col 7
            },  {
                    309,        0,  165, 14,  46,  46  // Col 7
            },
            // Column 8
            {
                    359,        7,  14,  0,   46,  46  // Col 8
            },  {
                    359,        7,  64,  0,   46,  46  // Col 8
            },  {
                    359,        7,  114, 0,   46,  46  // Col 8
            },  {
                    359,        7,  165, 14,  46,  46  // Col 8
            }
    };
}
