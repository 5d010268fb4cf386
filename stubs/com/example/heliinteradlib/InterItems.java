/*
 * Stand-in for the "heliinteradlib" ad library (not served by any registry we reach; ad services
 * are not rebuilt): one item of a loaded ad list, which the stand-in never loads.
 */
package com.example.heliinteradlib;

public class InterItems {
}
