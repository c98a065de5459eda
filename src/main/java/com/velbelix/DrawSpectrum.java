/*
 * Declares an empty class with no fields or methods here.
 */
package com.velbelix;

public class DrawSpectrum {
}
